/*
 * Stand-in: the Facebook SDK's session (com.facebook.android.Facebook), only the members the
 * social service calls. authorize signs in at once; dialogs complete at once ("feed" with a
 * post_id); Graph requests (through AsyncFacebookRunner) are answered from the in-memory graph
 * that its caller fills. Every request, dialog and authorize callback is recorded in sent. No
 * network.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Facebook {

	/**
	 * The Graph: a path (such as "me" or "42/scores") to the JSON text it answers.
	 */
	public static final Map<String, String> graph = new ConcurrentHashMap<String, String>();

	/**
	 * What the SDK was asked, in order: "GET me", "POST 42/scores {score=9.0}", "dialog feed",
	 * "authorizeCallback 7".
	 */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
	}

	/**
	 * A session is valid with a token that has not expired (an expiry of 0 never does).
	 */
	public boolean isSessionValid() {

		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {

		return accessToken;
	}

	public void setAccessToken(String accessToken) {

		this.accessToken = accessToken;
	}

	public long getAccessExpires() {

		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {

		this.accessExpires = accessExpires;
	}

	/**
	 * Signs in at once with a token valid for an hour.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {

		accessToken = "token";
		accessExpires = System.currentTimeMillis() + 3600 * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {

		sent.add("authorizeCallback " + requestCode);
	}

	/**
	 * The token of this stand-in needs no extending.
	 */
	public void extendAccessTokenIfNeeded(Context context, Object serviceListener) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {

		sent.add("dialog " + action);
		Bundle values = new Bundle();
		if (action.equals("feed"))
			values.putString("post_id", "42_1");
		listener.onComplete(values);
	}

	/**
	 * Records the request and answers it from the graph; a path the graph lacks gives a
	 * FacebookError.
	 */
	String request(String graphPath, Bundle parameters, String httpMethod) {

		StringBuilder params = new StringBuilder();
		for (String key : parameters.keySet())
			params.append(params.length() == 0 ? " {" : ", ").append(key).append('=').append(parameters.get(key));
		sent.add(httpMethod + " " + graphPath + (params.length() == 0 ? "" : params + "}"));

		String response = graph.get(graphPath);
		if (response == null)
			throw new FacebookError("Unknown path components: /" + graphPath);
		return response;
	}

	void logout() {

		sent.add("logout");
		accessToken = null;
		accessExpires = 0;
	}
}
