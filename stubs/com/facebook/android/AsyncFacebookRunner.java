/*
 * Stand-in: the Facebook SDK's asynchronous Graph runner, only the members the social service
 * calls. Requests and logout run in order on one background thread and answer their listener
 * there, from the session stand-in's in-memory graph; no network.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncFacebookRunner {

	public interface RequestListener {

		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	/**
	 * The SDK starts a thread per request; here requests run in order.
	 */
	private static final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "facebook");
		thread.setDaemon(true);
		return thread;
	});

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {

		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {

		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener) {

		request(graphPath, parameters, "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {

		background.execute(() -> {
			String response;
			try {
				response = facebook.request(graphPath, parameters, httpMethod);
			} catch (FacebookError e) {
				// The SDK hands Graph error bodies to onComplete.
				listener.onFacebookError(e, state);
				return;
			}
			listener.onComplete(response, state);
		});
	}

	/**
	 * Ends the session and answers "true".
	 */
	public void logout(Context context, RequestListener listener) {

		background.execute(() -> {
			facebook.logout();
			listener.onComplete("true", null);
		});
	}
}
