/*
 * Converts JSON objects returned by Facebook into the program's own value types: user info,
 * leaderboard score entries and achievement info. It also turns a Message into a Bundle of post
 * parameters and maps SocialService.ImageSizeType to a Facebook image size word. All methods are
 * static and keep no state. The JSON key names and the picture URL pieces are private constants at
 * the foot of the class. Each JSON reader throws JSONException when a required key is missing;
 * only the username has a fallback.
 */
package android.com.elredor.service.social;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {
	
	/**
	 * The "id" key is required, so a missing id throws JSONException to the caller.
	 */
	public static UserInfo fromFacebookUserInfoJSONToUserInfo(JSONObject facebookUserInfoJSONObject) throws JSONException {
		
		String id = facebookUserInfoJSONObject.getString(FACEBOOK_USER_INFO_ID);
		
		String username = "";
		
        // The "username" key is optional. When getString throws, username keeps its empty-string
        // default instead of failing the whole conversion.
        try {
        	username = facebookUserInfoJSONObject.getString(FACEBOOK_USER_INFO_USERNAME);
        }
        catch(JSONException ex) {
        	// Allowed to return an empty string if username does not exist
        }
        return new UserInfo(id, username);
	}
	
	public static UserScoreInfo fromFacebookUserScoreInfoJSONToUserScoreInfo(JSONObject facebookUserScoreInfoJSONObject, String leaderboardID) throws JSONException {
		// The player's id and name are read from the nested "user" object, while the score is read
		// from the outer object; a missing key in either throws JSONException.
		JSONObject user = facebookUserScoreInfoJSONObject.getJSONObject(FACEBOOK_USER_SCORE_INFO_USER);
		
		String scoreUserID = user.getString(FACEBOOK_USER_SCORE_INFO_USER_ID);

		double score = facebookUserScoreInfoJSONObject.getDouble(FACEBOOK_USER_SCORE_INFO_SCORE);
		
		String scoreUsername = user.getString(FACEBOOK_USER_SCORE_INFO_USER_NAME);
		
		// Built as prefix + user id + suffix; for user id 42 the result is the prefix, then 42,
		// then the suffix that asks for the small picture.
		String scoreUserPictureURL = FACEBOOK_USER_SCORE_INFO_USER_PICTURE_URL_PREFIX + user.getString(FACEBOOK_USER_SCORE_INFO_USER_ID) + FACEBOOK_USER_SCORE_INFO_USER_PICTURE_URL_SUFFIX;
		
		return new UserScoreInfo(scoreUserID, score, scoreUsername, scoreUserPictureURL, leaderboardID);
}
	
	public static FacebookAchievementInfo fromFacebookAchievementInfoJSONToFacebookAchievementInfo(JSONObject facebookAchievementInfoJSONObject) throws JSONException {
		JSONObject data = facebookAchievementInfoJSONObject.getJSONObject(FACEBOOK_ACHIEVEMENT_INFO_DATA);
		JSONArray images = facebookAchievementInfoJSONObject.getJSONArray(FACEBOOK_ACHIEVEMENT_INFO_IMAGE);
		
		String displayID = facebookAchievementInfoJSONObject.getString(FACEBOOK_ACHIEVEMENT_INFO_ID);
		String facebookTitle = facebookAchievementInfoJSONObject.getString(FACEBOOK_ACHIEVEMENT_INFO_TITLE);
		String facebookDescription = facebookAchievementInfoJSONObject.getString(FACEBOOK_ACHIEVEMENT_INFO_DESCRIPTION);
		String facebookImageURL = images.getJSONObject(0).getString(FACEBOOK_ACHIEVEMENT_INFO_IMAGE_URL);
		// Points come from the nested "data" object, not from the top level.
		double facebookPoints = data.getDouble(FACEBOOK_ACHIEVEMENT_INFO_DATA_POINTS);
		// This reads the top-level "url" key. The image entry also has a "url" key, but it was
		// read from a different object.
		String facebookURL = facebookAchievementInfoJSONObject.getString(FACEBOOK_ACHIEVEMENT_INFO_URL);
		
		return new FacebookAchievementInfo(displayID, facebookTitle, facebookDescription, facebookImageURL, facebookPoints, facebookURL);
	}

	/**
	 * Each Message getter fills one key: the media URL goes under "source" and the message text
	 * under "description".
	 */
	public static Bundle fromMessageToFacebookBundle(Message message) {
		Bundle params = new Bundle();
		params.putString("source", message.getMediaURL());
		params.putString("link", message.getLinkURL());
		params.putString("name", message.getLinkText());
		params.putString("caption", message.getLinkCaption());
		params.putString("description", message.getMessage());
		
		return params;
	}

	/**
	 * Thumb maps to "square" and medium to "normal"; null is returned only when no case matches. A
	 * null size throws NullPointerException at the switch.
	 */
	public static String fromImageSizeTypeToFacebookImageSizeString(SocialService.ImageSizeType size) {
		String facebookSize = null;
		
		switch (size) {
			case IMAGE_SIZE_THUMB:
				facebookSize = "square";
				break;
			case IMAGE_SIZE_SMALL:
				facebookSize = "small";
				break;
			case IMAGE_SIZE_MEDIUM:
				facebookSize = "normal";
				break;
			case IMAGE_SIZE_LARGE:
				facebookSize = "large";
				break;
			default:
				break;
		}
		
		return facebookSize;
	}

    /**
     * General SocialService tags
     */
    private static final String FACEBOOK_USER_INFO_ID = "id";
    private static final String FACEBOOK_USER_INFO_USERNAME = "username";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_ID = "id";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_TITLE = "title";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_DESCRIPTION = "description";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_IMAGE = "image";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_IMAGE_URL = "url";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_DATA = "data";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_DATA_POINTS = "points";
    private static final String FACEBOOK_ACHIEVEMENT_INFO_URL = "url";
    
    /**
     * Leaderboard tags
     */
    private static final String FACEBOOK_USER_SCORE_INFO_USER = "user";
    private static final String FACEBOOK_USER_SCORE_INFO_USER_NAME = "name";
    private static final String FACEBOOK_USER_SCORE_INFO_USER_ID = "id";
    private static final String FACEBOOK_USER_SCORE_INFO_SCORE = "score";
    private static final String FACEBOOK_USER_SCORE_INFO_USER_PICTURE_URL_PREFIX = "http://graph.facebook.com/";
    private static final String FACEBOOK_USER_SCORE_INFO_USER_PICTURE_URL_SUFFIX = "/picture?type=small";
    
    /**
     * Public constructor
     */
    public FacebookUtils() {
        // Does nothing	
	}
}
