/*
 * Adapts the Facebook Android SDK to the social gaming service contract, and reports every outcome
 * through the superclass's notify methods rather than return values. Calls must follow an order:
 * init stores the app key and permissions, requestInitialization builds the Facebook and
 * AsyncFacebookRunner pair and may restore a saved session, and the request methods then work only
 * once a session is valid. Login, whether restored or from the authorize dialog, goes through
 * requestLoginListener, which loads the user's info and then the app's achievement catalog before
 * it reports success. Most request methods share one shape: synchronous guard checks, resolution
 * of a null, empty or "me" user ID to the logged-in user, then a Graph request started on the UI
 * thread whose listener parses the "data" array. handleContent routes the login activity result
 * back into the SDK.
 */
package android.com.elredor.service.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import com.elredor.core.util.Service;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An implementation class of the social gaming service using Facebook.
 * @see SocialService
 */
public class AndroidSocialGamingServiceFacebook extends AbstractSocialGamingService {
	/**
	 * The Facebook instance.
	 */
	private Facebook facebook;
	/**
	 * The application ID.
	 */
	private String applicationID;
	/**
	 * The Facebook permissions.
	 */
	private String[] permissions;
	/**
	 * The Facebook asynchronous runner.
	 */
	private AsyncFacebookRunner asyncFacebookRunner;
	/**
	 * The logged in user information.
	 */
	private UserInfo loggedInUserInfo;
	/**
	 * The hash map between achievement IDs and achievement info of all the application
	 * achievements.
	 */
	private HashMap<String, FacebookAchievementInfo> allAchievements;
	/**
	 * The android activity using this service.
	 */
	private Activity activity;
	/**
	 * A special Facebook request code to identify incoming requests.
	 */
	private int facebookRequestCode = this.getClass().hashCode();
	/**
	 * Hands the activity's results to handleContent between init and end, as a Service would.
	 */
	private Service activityResultListener;
	/**
	 * Listener class that defines the behavior of the methods once a Facebook
	 * login has been called, either triggered by a login dialog or by using previously
	 * stored credentials if were found.
	 */
	private RequestListener requestLoginListener = new RequestListener() {
		/**
		 * Notifies when event occurs due to a malformed request.
		 */
		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			// Each of the four error callbacks ends the login attempt with only the exception
			// message; the state argument is ignored here and in every listener in this class.
			notifyOnRequestLoginFailed(e.getMessage());
		}

		/**
		 * Notifies when event occurs due to an I/O problem.
		 */
		@Override
		public void onIOException(IOException e, Object state) {
			notifyOnRequestLoginFailed(e.getMessage());
		}

		/**
		 * Notifies when event occurs when a file could not be found.
		 */
		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			notifyOnRequestLoginFailed(e.getMessage());
		}

		/**
		 * Notifies when event occurs due to a Facebook error.
		 */
		@Override
		public void onFacebookError(FacebookError e, Object state) {
			notifyOnRequestLoginFailed(e.getMessage());
		}

		/**
		 * Notifies when event has successfully completed.
		 */
		@Override
		public void onComplete(String response, Object state) {
			// Login runs in two stages: parse the "me" response, then fetch the app's achievement
			// catalog. Success is reported only after both stages succeed, so callers never see a
			// logged-in user without the catalog in the normal path.
			try {
				JSONObject json= new JSONObject(response);
				// Stored before the catalog request starts, so if the second stage fails
				// loggedInUserInfo stays set while allAchievements may still be null. Methods that
				// check only loggedInUserInfo then pass their guards, while the achievement
				// methods still fail theirs.
				loggedInUserInfo = FacebookUtils.fromFacebookUserInfoJSONToUserInfo(json);
				// The path uses the application ID, so this is the app-wide list of defined
				// achievements, not those any user has earned.
				asyncFacebookRunner.request(applicationID + "/achievements", new RequestListener() {
							/**
							 * Notifies when event occurs due to a malformed request.
							 */
							@Override
							public void onMalformedURLException(MalformedURLException e, Object state) {
								// Failures in the catalog stage are still reported as login
								// failures, although the user info from the first stage has
								// already been stored.
								notifyOnRequestLoginFailed(e.getMessage());
							}

							/**
							 * Notifies when event occurs due to an I/O problem.
							 */
							@Override
							public void onIOException(IOException e, Object state) {
								notifyOnRequestLoginFailed(e.getMessage());
							}

							/**
							 * Notifies when event occurs when a file could not be found.
							 */
							@Override
							public void onFileNotFoundException(FileNotFoundException e, Object state) {
								notifyOnRequestLoginFailed(e.getMessage());
							}

							/**
							 * Notifies when event occurs due to a Facebook error.
							 */
							@Override
							public void onFacebookError(FacebookError e, Object state) {
								notifyOnRequestLoginFailed(e.getMessage());
							}

							/**
							 * Notifies when event has successfully completed.
							 */
							@Override
							public void onComplete(String response, Object state) {
								try {
									// The response must be an object holding a "data" array; a
									// missing key raises JSONException and the login fails below.
									JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
									// A fresh map replaces any earlier catalog. If two entries
									// share an achievement ID, the later one overwrites the
									// earlier.
									allAchievements = new HashMap<String, FacebookAchievementInfo>();

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = (JSONObject)jsonArray.get(i);
										FacebookAchievementInfo facebookAchievementInfo = FacebookUtils
												.fromFacebookAchievementInfoJSONToFacebookAchievementInfo(jsonObject);
										allAchievements.put(facebookAchievementInfo.getAchievementID(), facebookAchievementInfo);
									}

									// Passes the user info parsed in the first stage; the catalog
									// itself is reachable only through the achievement request
									// methods.
									notifyOnRequestLoginSucceed(loggedInUserInfo);
								} catch (JSONException e) {
									notifyOnRequestLoginFailed(e.getMessage());
								}
							}
						});
			} catch (JSONException e) {
				// Covers a "me" response that is not a JSON object; in that case no catalog
				// request is made.
				notifyOnRequestLoginFailed(e.getMessage());
			}
		}
	};

	/**
	 * Initializes the service with the given activity and properties. The Facebook
	 * instance and the asynchronous runner are reset until the initialization is requested.
	 */
	public void init(Activity activity, HashMap properties) {
		// properties is a raw map. "FbAppKey" is required and "permissions" is optional; both are
		// read by key.
		applicationID = (String)properties.get("FbAppKey");

		// Unlike requestInitialization, init throws on bad input instead of calling a failure
		// notifier, so callers must handle the exception themselves.
		if (applicationID == null) {
			throw new IllegalArgumentException("No FbAppKey was provided in the initialization of the service.");
		}

		permissions = (String[])properties.get("permissions");
		// A missing permissions entry becomes an empty array, so authorize in requestLogin always
		// receives a non-null array.
		permissions = (permissions != null) ? permissions : new String[0];

		this.activity = activity;
		// Clearing both objects makes isInitialized and isLoggedIn return false until
		// requestInitialization succeeds, even when init is called again on a service that was
		// already running.
		this.facebook = null;
		this.asyncFacebookRunner = null;

		// The anonymous subclass only delegates to this class's handleContent, so the wrapper's
		// result handling and the Facebook request-code check stay in one place.
		activityResultListener = new Service(activity, null) {
			@Override
			public boolean handleContent(int requestCode, int resultCode, Intent data) {
				return AndroidSocialGamingServiceFacebook.this.handleContent(requestCode, resultCode, data);
			}
		};
		activityResultListener.init(0);
	}

	/**
	 * Ends the service, releasing its Facebook resources.
	 */
	public void end() {
		// Dereferences the listener built in init, so end expects init to have run first.
		// Afterwards facebook is null, and every request method fails its first guard with the
		// "not been initialized" message.
		activityResultListener.end();
		facebook = null;
		applicationID = null;
		permissions = null;
		asyncFacebookRunner = null;
	}

	/**
	 * @return the facebook
	 */
	public Facebook getFacebook() {
		return facebook;
	}

	/**
	 * {@inheritDoc #getLoggedInUserInfo()}
	 */
	@Override
	public UserInfo getLoggedInUserInfo() {
		return loggedInUserInfo;
	}

	/**
	 * {@inheritDoc #isInitialized()}
	 */
	@Override
	public boolean isInitialized() {
		// True from the moment requestInitialization creates the Facebook instance until end or a
		// new init clears it; a valid session is not required.
		return facebook != null;
	}

	/**
	 * {@inheritDoc #isLoggedIn()}
	 */
	@Override
	public boolean isLoggedIn() {
		// Adds the SDK's session check. loggedInUserInfo can still be null at this point while a
		// restored login is loading, which is why most request methods check it separately.
		return facebook != null && facebook.isSessionValid();
	}

	/**
	 * {@inheritDoc #requestInitialization(Object)}
	 */
	@Override
	public void requestInitialization(Object data) {
		// Every validation and setup failure in this block is caught below and reported through
		// notifyOnRequestInitializationFailed with the exception message, so nothing is thrown to
		// the caller. For example, a map whose "applicationID" is "123" when init got "456"
		// produces a failure notice.
		try {
			if(!(data instanceof HashMap)) {
				throw new IllegalArgumentException("The given data is not a hashmap.");
			}

			HashMap dataHashMap = (HashMap)data;
			String applicationID = (String)dataHashMap.get("applicationID");

			if (applicationID == null) {
				throw new IllegalArgumentException("No applicationID was provided in the request initialization.");
			}

			// Relies on init having set this.applicationID. Without it, the exception raised here
			// is caught below and reported as an initialization failure.
			if (!(this.applicationID.equals(applicationID))) {
				throw new IllegalArgumentException("The given application id does not match the application id of the " +
						"service configuration.");
			}

			// Each call builds a new pair and replaces any earlier instance and runner, so the
			// session is taken only from SessionStore and not from the previous objects.
			facebook = new Facebook(applicationID);
			asyncFacebookRunner = new AsyncFacebookRunner(facebook);
			// When a stored session is restored, login starts at once without a dialog. Its
			// outcome comes later through requestLoginListener, usually after the initialization
			// success below has already been reported.
			if (SessionStore.restore(facebook, activity)) {
				Bundle params = new Bundle();
				// Restricts the "me" response to the id and username fields that the user info
				// conversion reads.
				params.putString("fields", "id, username");
				asyncFacebookRunner.request("me", params, requestLoginListener);
			}
			// Runs whether or not a session was restored; no listener is passed, so its outcome is
			// not reported.
			facebook.extendAccessTokenIfNeeded(activity, null);

			// Reported even when no stored session existed; in that case the caller must still
			// call requestLogin.
			notifyOnRequestInitializationSucceed(data);
		} catch(Exception e) {
			notifyOnRequestInitializationFailed(data, e.getMessage());
		}
	}

	/**
	 * {@inheritDoc #requestLogin()}
	 */
	@Override
	public void requestLogin() {
		// The authorize dialog is started from the UI thread. Any result that comes back through
		// the activity is routed by handleContent to authorizeCallback.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// facebookRequestCode tags the authorize activity so that handleContent can tell
				// this result apart from other activity results.
				facebook.authorize(activity, permissions, facebookRequestCode, new DialogListener() {
					/**
					 * Notifies when a Facebook error occurs within a dialog request.
					 */
					@Override
					public void onFacebookError(FacebookError e) {
						notifyOnRequestLoginFailed(e.getMessage());
					}

					/**
					 * Notifies when an error occurs within a dialog request.
					 */
					@Override
					public void onError(DialogError e) {
						notifyOnRequestLoginFailed(e.getMessage());
					}

					/**
					 * Notifies when the dialog request has completed successfully.
					 */
					@Override
					public void onComplete(Bundle values) {
						// Saves the new session first, so a later requestInitialization can
						// restore it without showing the dialog.
						SessionStore.save(facebook, activity);

						Bundle params = new Bundle();
						params.putString("fields", "id, username");
						// Reuses the same listener as the restore path, so both login routes load
						// the user and the catalog before success is reported.
						asyncFacebookRunner.request("me", params, requestLoginListener);
					}

					/**
					 * Notifies when the dialog request has been cancelled.
					 */
					@Override
					public void onCancel() {
						// A cancelled dialog is reported as a login failure, using the same
						// callback as network errors.
						notifyOnRequestLoginFailed("The user cancelled the login dialog.");
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #requestLogout()}
	 */
	@Override
	public void requestLogout() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				asyncFacebookRunner.logout(activity, new RequestListener() {
					// Only completion has an effect. The four error callbacks are empty, so a
					// logout that fails sends no notification and leaves the cached user and
					// catalog in place.
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
					}

					@Override
					public void onIOException(IOException e, Object state) {
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
					}

					@Override
					public void onComplete(String response, Object state) {
						// Clearing the stored session stops the next requestInitialization from
						// restoring it. Nulling the catalog and user info makes the user and
						// achievement methods fail their guards until the next login.
						SessionStore.clear(activity);

						allAchievements = null;
						loggedInUserInfo = null;

						// Reported only after the runner's logout completes and the local state
						// has been cleared.
						notifyOnLogout();
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #requestMessagePublicationWithDialog(Message)}
	 */
	@Override
	public void requestMessagePublicationWithDialog(final Message message) {
		// Guard failures are reported synchronously on the caller's thread, while success and
		// later failures come from dialog or request callbacks.
		if (facebook == null) {
			notifyOnRequestMessagePublicationFailed(message, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		// Only a valid session is needed here; loggedInUserInfo is not checked because the feed
		// dialog does not use a user ID.
		if (!isLoggedIn()) {
			notifyOnRequestMessagePublicationFailed(message, "The user is not logged in the Facebook social gaming service");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// FacebookUtils turns the Message into the feed dialog's parameter bundle; the
				// bundle is built inside the runnable on the UI thread.
				Bundle params = FacebookUtils.fromMessageToFacebookBundle(message);
				facebook.dialog(activity, "feed", params, new DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
						notifyOnRequestMessagePublicationFailed(message, e.getMessage());
					}

					@Override
					public void onError(DialogError e) {
						notifyOnRequestMessagePublicationFailed(message, e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						// The dialog can complete without publishing anything; only a "post_id"
						// key in the result counts as a published message, and any other
						// completion is reported as a cancellation.
						if (values.containsKey("post_id")) {
							notifyOnRequestMessagePublicationSucceed(message);
						} else {
							notifyOnRequestMessagePublicationFailed(message, "Message publication cancelled by the user");
						}
					}

					@Override
					public void onCancel() {
						notifyOnRequestMessagePublicationFailed(message, "The user cancelled the dialog.");
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #requestUserFriendsUserInfos(String)}
	 */
	@Override
	public void requestUserFriendsUserInfos(String userID) {
		if (facebook == null) {
			notifyOnRequestUserFriendsUserInfosFailed(userID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnRequestUserFriendsUserInfosFailed(userID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		// Null, empty or "me" all resolve to the logged-in user's ID, so the failure callbacks
		// below always get a concrete ID. loggedInUserInfo is null while a restored login is
		// still loading, so the check above reports that as not logged in.
		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();

		// The request is started on the UI thread. The listener's notify calls report under
		// finalUserID, the resolved ID, and not the raw argument.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("fields", "id, username");
				// Requests the resolved user's friends, limited to id and username, the same
				// fields used for the logged-in user.
				asyncFacebookRunner.request(finalUserID + "/friends", params, new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnRequestUserFriendsUserInfosFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnRequestUserFriendsUserInfosFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnRequestUserFriendsUserInfosFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnRequestUserFriendsUserInfosFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						try {
							JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
							// The array length matches the "data" length, so a user with no
							// friends gets a success with an empty array and not a failure.
							UserInfo[] friendsInfo = new UserInfo[jsonArray.length()];

							for (int i = 0; i < jsonArray.length(); i++) {
								friendsInfo[i] = FacebookUtils.fromFacebookUserInfoJSONToUserInfo(jsonArray.getJSONObject(i));
							}

							notifyOnRequestUserFriendsUserInfosSucceed(finalUserID, friendsInfo);
						} catch (JSONException e) {
							notifyOnRequestUserFriendsUserInfosFailed(finalUserID, e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #requestUserImageURL(SocialService.ImageSizeType, String)}
	 */
	@Override
	public void requestUserImageURL(SocialService.ImageSizeType imageSize, String userID) {
		// Builds the image URL locally with no network call, so both the guards and the success
		// notice run synchronously on the caller's thread.
		if (facebook == null) {
			notifyOnRequestUserImageURLFailed(userID, "The Facebook social gaming service has not been initialized yet.");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnRequestUserImageURLFailed(userID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		// For example, a null, "" or "me" argument becomes loggedInUserInfo.getUserID(); any other
		// string is used unchanged.
		userID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();
		// The size part comes from FacebookUtils' mapping of ImageSizeType; the URL is reported as
		// is and is not checked for existence.
		notifyOnRequestUserImageURLSucceed(userID, "http://graph.facebook.com/" + userID + "/picture?type="
				+ FacebookUtils.fromImageSizeTypeToFacebookImageSizeString(imageSize));
	}

	/**
	 * {@inheritDoc #requestUserInfo(String)}
	 */
	@Override
	public void requestUserInfo(String userID) {
		if (facebook == null) {
			notifyOnRequestUserInfoFailed(userID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnRequestUserInfoFailed(userID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("fields", "id, username");
				// The path is the bare user ID, which fetches that user's profile object limited
				// to id and username.
				asyncFacebookRunner.request(finalUserID, params, new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnRequestUserInfoFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnRequestUserInfoFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnRequestUserInfoFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnRequestUserInfoFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						try {
							JSONObject json = new JSONObject(response);
							UserInfo userInfo = FacebookUtils.fromFacebookUserInfoJSONToUserInfo(json);
							// Success carries the parsed UserInfo, while the failure notices carry
							// the resolved ID.
							notifyOnRequestUserInfoSucceed(userInfo);
						} catch (JSONException e) {
							notifyOnRequestUserInfoFailed(finalUserID, e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #requestAchievementInfo(String)}
	 */
	@Override
	public void requestAchievementInfo(final String achievementID) {
		// Achievement info is served from the catalog cached at login, so no Graph request is
		// made.
		if (facebook == null) {
			notifyOnRequestAchievementInfoFailed(achievementID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		// allAchievements is null before the catalog stage of login completes and after logout,
		// and both cases are reported as not logged in.
		if (!isLoggedIn() || allAchievements == null) {
			notifyOnRequestAchievementInfoFailed(achievementID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An unknown or null ID finds no entry and is reported as a failure; the lookup
				// runs on the UI thread.
				AchievementInfo achievementInfo = allAchievements.get(achievementID);
				if (achievementInfo != null) {
					notifyOnRequestAchievementInfoSucceed(achievementInfo);
				} else {
					notifyOnRequestAchievementInfoFailed(achievementID, "Could not find the achievement info for the given achievement id.");
				}
			}
		});
	}

	/**
	 * {@inheritDoc #requestAllAchievements()}
	 */
	@Override
	public void requestAllAchievements() {
		if (facebook == null) {
			notifyOnRequestAllAchievementsFailed("The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || allAchievements == null) {
			notifyOnRequestAllAchievementsFailed("The user is not logged in the Facebook social gaming service");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The array is sized to the map, and its order follows HashMap iteration, not the
				// order of the catalog response.
				AchievementInfo[] achievements = new AchievementInfo[allAchievements.size()];
				achievements = allAchievements.values().toArray(achievements);

				notifyOnRequestAllAchievementsSucceed(achievements);
			}
		});
	}

	/**
	 * {@inheritDoc #requestUserAchievements(String)}
	 */
	@Override
	public void requestUserAchievements(final String userID) {
		if (facebook == null) {
			notifyOnRequestUserAchievementsFailed(userID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		// Needs loggedInUserInfo for ID resolution and allAchievements to map earned achievement
		// IDs to catalog entries.
		if (!isLoggedIn() || loggedInUserInfo == null || allAchievements == null) {
			notifyOnRequestUserAchievementsFailed(userID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fetches the achievements the resolved user has earned; each entry is mapped
				// against the cached catalog below.
				asyncFacebookRunner.request(finalUserID + "/achievements", new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnRequestUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnRequestUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnRequestUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnRequestUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						try {
							JSONArray userAchievementsJSONArray = new JSONObject(response).getJSONArray("data");
							AchievementInfo[] userAchievements = new AchievementInfo[userAchievementsJSONArray.length()];

							for (int i = 0; i < userAchievementsJSONArray.length(); i++) {
								// Each entry nests the earned achievement under "achievement". Its
								// "id" is looked up in the catalog, so an ID missing from the
								// catalog leaves a null element. For example, three earned entries
								// with one unknown ID give an array of length 3 containing one
								// null.
								String userAchievementID = userAchievementsJSONArray.getJSONObject(i)
																					.getJSONObject("achievement").getString("id");
								AchievementInfo achievementInfo = allAchievements.get(userAchievementID);
								userAchievements[i] = achievementInfo;
							}

							notifyOnRequestUserAchievementsSucceed(finalUserID, userAchievements);
						} catch (JSONException e) {
							notifyOnRequestUserAchievementsFailed(finalUserID, e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #requestUserAndFriendsScores(String, String)}
	 */
	@Override
	public void requestUserAndFriendsScores(final String leaderboardID, String userID) {
		if (facebook == null) {
			notifyOnRequestUserAndFriendsScoresFailed(userID, leaderboardID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnRequestUserAndFriendsScoresFailed(userID, leaderboardID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The path uses the application ID, so the query returns app-wide scores;
				// finalUserID appears only in the failure notices.
				asyncFacebookRunner.request(applicationID + "/scores", new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnRequestUserAndFriendsScoresFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnRequestUserAndFriendsScoresFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnRequestUserAndFriendsScoresFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnRequestUserAndFriendsScoresFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						try {
							JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
							UserScoreInfo[] scores = new UserScoreInfo[jsonArray.length()];

							for (int i = 0; i < jsonArray.length(); i++) {
								// leaderboardID is not sent in the request; it is only attached to
								// each parsed entry.
								scores[i] = FacebookUtils.fromFacebookUserScoreInfoJSONToUserScoreInfo(jsonArray.getJSONObject(i), leaderboardID);
							}
							// An empty "data" array gives a success with an empty array.
							notifyOnRequestUserAndFriendsScoresSucceed(scores);
						} catch (JSONException e) {
							notifyOnRequestUserAndFriendsScoresFailed(finalUserID, leaderboardID, e.getMessage());
						}
					}
				});
			}
		 });
	}

	/**
	 * {@inheritDoc #requestUserScore(String, String)}
	 */
	@Override
	public void requestUserScore(final String leaderboardID, String userID) {
		if (facebook == null) {
			notifyOnRequestUserScoreFailed(userID, leaderboardID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnRequestUserScoreFailed(userID, leaderboardID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fetches the resolved user's scores; the loop below keeps the entry whose user ID
				// matches.
				asyncFacebookRunner.request(finalUserID + "/scores", new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						try {
							JSONArray jsonArray = new JSONObject(response).getJSONArray("data");

							// An empty list means the user has no score yet, and this is reported
							// as a failure, not as a zero score.
							if (jsonArray != null && jsonArray.length() != 0) {
								UserScoreInfo userScoreInfo = null;
								// Scans for the entry that belongs to finalUserID. If none
								// matches, the user has no score yet, as with an empty list.
								for (int i = 0; userScoreInfo == null && i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject)jsonArray.get(i);
									userScoreInfo = FacebookUtils.fromFacebookUserScoreInfoJSONToUserScoreInfo(jsonObject, leaderboardID);

									// For example, with data [user A, user B] and finalUserID B,
									// A's entry is dropped, B's is kept, and the loop stops
									// because userScoreInfo is no longer null.
									if (!userScoreInfo.getUserID().equals(finalUserID)) {
										userScoreInfo = null;
									}
								}
								if (userScoreInfo != null) {
									notifyOnRequestUserScoreSucceed(userScoreInfo);
								} else {
									notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, "No score has been submitted yet for the user.");
								}
							} else {
								notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, "No score has been submitted yet for the user.");
							}
						} catch (JSONException e) {
							notifyOnRequestUserScoreFailed(finalUserID, leaderboardID, e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #resetUserAchievements(String)}
	 */
	@Override
	public void resetUserAchievements(final String userID) {
		if (facebook == null) {
			notifyOnResetUserAchievementsFailed(userID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnResetUserAchievementsFailed(userID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		// Reset is done in two steps: list the user's earned achievements, then issue one DELETE
		// per entry.
		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				asyncFacebookRunner.request(finalUserID + "/achievements", new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						try {
							JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
							// Stored in a final local so the shared delete listener can compare
							// its counter against it.
							final int achievementCount = jsonArray.length();

							// Nothing to delete, so no delete request will ever report completion
							if (achievementCount == 0) {
								notifyOnResetUserAchievementsSucceed(finalUserID);
								return;
							}

							// Reports success once every delete request has completed
							RequestListener deleteRequestListener = new RequestListener() {
								// One listener instance serves every DELETE, so counter counts
								// completions across all of them, and the synchronized onComplete
								// keeps concurrent increments from being lost. For example, with
								// three achievements, success is reported on the third completion.
								private int counter = 0;

								@Override
								public void onMalformedURLException(MalformedURLException e, Object state) {
									// A failed DELETE reports its own failure and never calls
									// onComplete, so the counter cannot reach achievementCount and
									// no success follows.
									notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
								}

								@Override
								public void onIOException(IOException e, Object state) {
									notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
								}

								@Override
								public void onFileNotFoundException(FileNotFoundException e, Object state) {
									notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
								}

								@Override
								public void onFacebookError(FacebookError e, Object state) {
									notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
								}

								@Override
								public synchronized void onComplete(String response, Object state) {
									counter++;

									if (counter >= achievementCount) {
										notifyOnResetUserAchievementsSucceed(finalUserID);
									}
								}
							};

							for (int i = 0; i < jsonArray.length(); i++) {
								// Deletion targets the achievement's URL, not its ID; each entry
								// must have achievement.url or the whole reset fails with
								// JSONException before any DELETE is sent.
								String url = jsonArray.getJSONObject(i).getJSONObject("achievement").getString("url");
								Bundle params = new Bundle();
								params.putString("achievement", url);
								// Each DELETE gets a fresh state object, which the listener
								// ignores.
								asyncFacebookRunner.request(finalUserID + "/achievements", params, "DELETE", deleteRequestListener, new Object());
							}
						} catch (JSONException e) {
							notifyOnResetUserAchievementsFailed(finalUserID, e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #submitUserAchievement(String, String)}
	 */
	@Override
	public void submitUserAchievement(final String achievementID, String userID) {
		if (facebook == null) {
			notifyOnSubmitUserAchievementFailed(userID, achievementID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null || allAchievements == null) {
			notifyOnSubmitUserAchievementFailed(userID, achievementID, "The user is not logged in the Facebook social gaming service");
			return;
		}

		userID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();
		// The catalog lookup happens before any network call; an unknown ID takes the else branch
		// below.
		final FacebookAchievementInfo facebookAchievementInfo = allAchievements.get(achievementID);

		if (facebookAchievementInfo != null) {
			final String finalUserID = userID;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle params = new Bundle();
					// The POST identifies the achievement by its catalog URL, as the reset does
					// for DELETE.
					params.putString("achievement", facebookAchievementInfo.getURL());
					asyncFacebookRunner.request(finalUserID + "/achievements", params, "POST", new RequestListener() {
						@Override
						public void onMalformedURLException(MalformedURLException e, Object state) {
							notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, e.getMessage());
						}

						@Override
						public void onIOException(IOException e, Object state) {
							notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, e.getMessage());
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException e, Object state) {
							notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, e.getMessage());
						}

						@Override
						public void onFacebookError(FacebookError e, Object state) {
							notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, e.getMessage());
						}

						@Override
						public void onComplete(String response, Object state) {
							try {
								JSONArray jsonArray = new JSONObject(response).getJSONArray("data");

								// Success requires a non-empty "data" array in the POST response;
								// an empty or missing array is treated as a failed submission.
								if (jsonArray != null && jsonArray.length() > 0) {
									notifyOnSubmitUserAchievementSucceed(finalUserID, achievementID);
								} else {
									notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, "Could not submit the user achievement.");
								}
							} catch (JSONException e) {
								notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, e.getMessage());
							}
						}
					}, new Object());
				}
			});
		} else {
			final String finalUserID = userID;
			// This failure is posted to the UI thread, unlike the synchronous guard failures
			// above, so it arrives after this method returns.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyOnSubmitUserAchievementFailed(finalUserID, achievementID, "The given achievement id is not among the application achievements");
				}
			});

		}
	}

	/**
	 * {@inheritDoc #submitUserScore(double, String, String)}
	 */
	@Override
	public void submitUserScore(final double score, final String leaderboardID, String userID) {
		if (facebook == null) {
			notifyOnSubmitUserScoreFailed(userID, leaderboardID, score, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn() || loggedInUserInfo == null) {
			notifyOnSubmitUserScoreFailed(userID, leaderboardID, score, "The user is not logged in the Facebook social gaming service");
			return;
		}

		final String finalUserID = (userID != null && !userID.equals("") && !userID.equals("me")) ? userID : loggedInUserInfo.getUserID();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Submission first reads the user's current scores and only posts when the new
				// score is not lower.
				asyncFacebookRunner.request(finalUserID + "/scores", new RequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state) {
						notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
					}

					@Override
					public void onIOException(IOException e, Object state) {
						notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state) {
						notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
					}

					@Override
					public void onComplete(String response, Object state) {
						// Stays 0 when the user has no score entry, so a first submission of a
						// negative score is not posted; for example, -5 against 0 takes the
						// success branch and reports 0.
						double previousScore = 0;

						try {
							JSONArray jsonArray = new JSONObject(response).getJSONArray("data");

							if (jsonArray != null && jsonArray.length() > 0) {
								UserScoreInfo userScoreInfo = null;
								for (int i = 0; userScoreInfo == null && i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject)jsonArray.get(i);
									userScoreInfo = FacebookUtils.fromFacebookUserScoreInfoJSONToUserScoreInfo(jsonObject, leaderboardID);

									if (!userScoreInfo.getUserID().equals(finalUserID)) {
										userScoreInfo = null;
									}
								}

								// Reached only when the data array is non-empty; if no entry
								// belongs to finalUserID, the user has no score yet.
								if (userScoreInfo != null) {
									previousScore = userScoreInfo.getScore();
								}
							}

							// The higher score is kept: with a previous score of 120, submitting
							// 100 reports success with 120 and posts nothing, while 150 is posted.
							// An equal score is not greater, so it is posted again.
							if (previousScore > score) {
								notifyOnSubmitUserScoreSucceed(finalUserID, leaderboardID, previousScore);
							} else {
								Bundle params = new Bundle();
								// String.valueOf on a double always includes a decimal point; for
								// example, 150 is sent as "150.0".
								params.putString("score", String.valueOf(score));
								asyncFacebookRunner.request(finalUserID + "/scores", params, "POST", new RequestListener() {
									@Override
									public void onMalformedURLException(MalformedURLException e, Object state) {
										notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
									}

									@Override
									public void onIOException(IOException e, Object state) {
										notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score,e.getMessage());
									}

									@Override
									public void onFileNotFoundException(FileNotFoundException e, Object state) {
										notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score,e.getMessage());
									}

									@Override
									public void onFacebookError(FacebookError e, Object state) {
										notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score,e.getMessage());
									}

									@Override
									public void onComplete(String response, Object state) {
										try {
											JSONArray jsonArray = new JSONObject(response).getJSONArray("data");

											if (jsonArray != null && jsonArray.length() > 0) {
												// Success reports the submitted score, while the
												// branch above reports the previous, higher one.
												notifyOnSubmitUserScoreSucceed(finalUserID, leaderboardID, score);
											} else {
												notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, "Could not submit the score for the user.");
											}
										} catch (JSONException e) {
											notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
										}
									}
								}, new Object());
							}
						} catch (JSONException e) {
							notifyOnSubmitUserScoreFailed(finalUserID, leaderboardID, score, e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * {@inheritDoc #showLeaderboardView(String)}
	 */
	@Override
	public void showLeaderboardView(final String leaderboardID) {
		// The same guards as the other methods, both reporting synchronously before anything is
		// posted to the UI thread.
		if (facebook == null) {
			notifyOnLeaderboardViewFailed(leaderboardID, "The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn()) {
			notifyOnLeaderboardViewFailed(leaderboardID, "Leaderboards are only available if logged in Facebook");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyOnLeaderboardViewFailed(leaderboardID, "The Android leaderboard view has not been implemented yet.");
			}
		});
	}

	/**
	 * {@inheritDoc #showUserAchievementsView(String)}
	 */
	@Override
	public void showUserAchievementsView(String userID) {
		// showUserAchievementsView does not use userID in any branch.
		if (facebook == null) {
			notifyOnAchievementsViewFailed("The Facebook social gaming service has not been initialized yet");
			return;
		}

		if (!isLoggedIn()) {
			notifyOnAchievementsViewFailed("Achievements are only available if logged in Facebook");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyOnAchievementsViewFailed("The Android achievement view has not been implemented yet.");
			}
		});
	}

	/**
	 * Called by the Service wrapper built in init with each activity result. Returns true only for
	 * the login request code, and then hands the result to the SDK, which goes on to call the
	 * DialogListener passed to authorize in requestLogin.
	 */
	public boolean handleContent(final int requestCode, final int resultCode, final Intent data) {
		boolean handledContent = false;

		// facebookRequestCode is the class's hashCode, so every instance of this class uses the
		// same code; other codes return false, which tells the caller the result was not consumed
		// here.
		if (requestCode == facebookRequestCode) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread because authorize was started there. It uses the
					// facebook instance built by requestInitialization, which a matching request
					// code implies exists.
					facebook.authorizeCallback(requestCode, resultCode, data);
				}
			});

			handledContent = true;
		}

		return handledContent;
	}
}
