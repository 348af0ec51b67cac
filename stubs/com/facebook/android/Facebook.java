/*
 * Stand-in: the Facebook SDK's session (com.facebook.android.Facebook), only the members the
 * social service calls. authorize signs in at once; dialogs complete at once ("feed" with a
 * post_id); Graph requests (through AsyncFacebookRunner) are answered from the in-memory graph
 * that its caller fills. A POST of a user's score puts it in the user's and the app's scores; a
 * POST or DELETE of a user's achievement adds or removes it in the user's achievements. Every
 * request, dialog and authorize callback is recorded in sent. No network.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {

		this.appId = appId;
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

		// The SDK opens the Facebook app or a login dialog and answers later; here permissions and
		// activityCode are ignored.
		accessToken = "token";
		accessExpires = System.currentTimeMillis() + 3600 * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {

		// Only records; the SDK passes the login activity's result on to the authorize listener.
		sent.add("authorizeCallback " + requestCode);
	}

	/**
	 * The token of this stand-in needs no extending.
	 */
	public void extendAccessTokenIfNeeded(Context context, Object serviceListener) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {

		// Nothing is shown, unlike the SDK's web dialog.
		sent.add("dialog " + action);
		Bundle values = new Bundle();
		if (action.equals("feed"))
			values.putString("post_id", "42_1");
		listener.onComplete(values);
	}

	/**
	 * Records the request, writes a POST or DELETE to the graph and answers from the graph; a path
	 * the graph lacks gives a FacebookError.
	 */
	String request(String graphPath, Bundle parameters, String httpMethod) {

		StringBuilder params = new StringBuilder();
		for (String key : parameters.keySet())
			params.append(params.length() == 0 ? " {" : ", ").append(key).append('=').append(parameters.get(key));
		sent.add(httpMethod + " " + graphPath + (params.length() == 0 ? "" : params + "}"));
		if (!httpMethod.equals("GET"))
			write(graphPath, parameters, httpMethod);

		String response = graph.get(graphPath);
		if (response == null)
			throw new FacebookError("Unknown path components: /" + graphPath);
		return response;
	}

	/**
	 * A score ("<user>/scores") puts or replaces the user's entry, named after the graph's user
	 * object, in the user's and the app's scores; an achievement url ("<user>/achievements") adds
	 * the app's achievement with that url on a POST and removes it on a DELETE.
	 */
	private void write(String graphPath, Bundle parameters, String httpMethod) {

		String user = graphPath.substring(0, graphPath.indexOf('/'));
		try {
			if (parameters.containsKey("score")) {
				String name = new JSONObject(graph.containsKey(user) ? graph.get(user) : "{}").optString("name", user);
				JSONObject entry = new JSONObject().put("user", new JSONObject().put("id", user).put("name", name))
						.put("score", Double.parseDouble(parameters.getString("score")));
				put(graphPath, "user", "id", user, entry);
				put(appId + "/scores", "user", "id", user, entry);
			} else if (parameters.containsKey("achievement")) {
				String url = parameters.getString("achievement");
				JSONObject entry = null;
				JSONArray achievements = list(appId + "/achievements");
				for (int i = 0; i < achievements.length(); i++)
					if (httpMethod.equals("POST") && achievements.getJSONObject(i).getString("url").equals(url))
						entry = new JSONObject().put("achievement", achievements.getJSONObject(i));
				put(graphPath, "achievement", "url", url, entry);
			}
		} catch (JSONException e) {
			throw new FacebookError(e.getMessage());
		}
	}

	/**
	 * The "data" list at that path, empty when the graph lacks it.
	 */
	private static JSONArray list(String path) throws JSONException {

		return new JSONObject(graph.containsKey(path) ? graph.get(path) : "{'data':[]}").getJSONArray("data");
	}

	/**
	 * Stores the list at that path without the entries whose object under key has that field
	 * value, then with entry when there is one.
	 */
	private static void put(String path, String key, String field, String value, JSONObject entry) throws JSONException {

		JSONArray old = list(path), data = new JSONArray();
		for (int i = 0; i < old.length(); i++)
			if (!old.getJSONObject(i).getJSONObject(key).getString(field).equals(value))
				data.put(old.get(i));
		graph.put(path, new JSONObject().put("data", entry == null ? data : data.put(entry)).toString());
	}

	void logout() {

		sent.add("logout");
		accessToken = null;
		accessExpires = 0;
	}
}
