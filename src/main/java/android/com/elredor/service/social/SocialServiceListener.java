package android.com.elredor.service.social;

/**
 * Receives the results of the requests made to a SocialService.
 */
public interface SocialServiceListener {
	/**
	 * Called when the initialization requested with the given data succeeded.
	 */
	void onRequestInitializationSucceed(Object data);

	/**
	 * Called when the initialization requested with the given data failed.
	 */
	void onRequestInitializationFailed(Object data, String error);

	/**
	 * Called when the user logged in.
	 */
	void onRequestLoginSucceed(UserInfo userInfo);

	/**
	 * Called when the login failed.
	 */
	void onRequestLoginFailed(String error);

	/**
	 * Called when the user logged out.
	 */
	void onLogout();

	/**
	 * Called when the message was published.
	 */
	void onRequestMessagePublicationSucceed(Message message);

	/**
	 * Called when the message was not published.
	 */
	void onRequestMessagePublicationFailed(Message message, String error);

	/**
	 * Called when the user's friends came.
	 */
	void onRequestUserFriendsUserInfosSucceed(String userID, UserInfo[] friendsInfo);

	/**
	 * Called when the user's friends could not be read.
	 */
	void onRequestUserFriendsUserInfosFailed(String userID, String error);

	/**
	 * Called when the user's image URL came.
	 */
	void onRequestUserImageURLSucceed(String userID, String imageURL);

	/**
	 * Called when the user's image URL could not be built.
	 */
	void onRequestUserImageURLFailed(String userID, String error);

	/**
	 * Called when the user's information came.
	 */
	void onRequestUserInfoSucceed(UserInfo userInfo);

	/**
	 * Called when the user's information could not be read.
	 */
	void onRequestUserInfoFailed(String userID, String error);

	/**
	 * Called when the achievement's information came.
	 */
	void onRequestAchievementInfoSucceed(AchievementInfo achievementInfo);

	/**
	 * Called when the achievement's information could not be found.
	 */
	void onRequestAchievementInfoFailed(String achievementID, String error);

	/**
	 * Called when the application's achievements came.
	 */
	void onRequestAllAchievementsSucceed(AchievementInfo[] achievements);

	/**
	 * Called when the application's achievements could not be read.
	 */
	void onRequestAllAchievementsFailed(String error);

	/**
	 * Called when the user's achievements came.
	 */
	void onRequestUserAchievementsSucceed(String userID, AchievementInfo[] achievements);

	/**
	 * Called when the user's achievements could not be read.
	 */
	void onRequestUserAchievementsFailed(String userID, String error);

	/**
	 * Called when the scores of the user and friends came.
	 */
	void onRequestUserAndFriendsScoresSucceed(UserScoreInfo[] scores);

	/**
	 * Called when the scores of the user and friends could not be read.
	 */
	void onRequestUserAndFriendsScoresFailed(String userID, String leaderboardID, String error);

	/**
	 * Called when the user's score came.
	 */
	void onRequestUserScoreSucceed(UserScoreInfo userScoreInfo);

	/**
	 * Called when the user's score could not be read.
	 */
	void onRequestUserScoreFailed(String userID, String leaderboardID, String error);

	/**
	 * Called when the user's achievements were reset.
	 */
	void onResetUserAchievementsSucceed(String userID);

	/**
	 * Called when the user's achievements could not be reset.
	 */
	void onResetUserAchievementsFailed(String userID, String error);

	/**
	 * Called when the achievement was submitted for the user.
	 */
	void onSubmitUserAchievementSucceed(String userID, String achievementID);

	/**
	 * Called when the achievement could not be submitted.
	 */
	void onSubmitUserAchievementFailed(String userID, String achievementID, String error);

	/**
	 * Called when the score was submitted, or a higher stored one kept; score is the user's score now.
	 */
	void onSubmitUserScoreSucceed(String userID, String leaderboardID, double score);

	/**
	 * Called when the score could not be submitted.
	 */
	void onSubmitUserScoreFailed(String userID, String leaderboardID, double score, String error);

	/**
	 * Called when the leaderboard view could not be shown.
	 */
	void onLeaderboardViewFailed(String leaderboardID, String error);

	/**
	 * Called when the achievements view could not be shown.
	 */
	void onAchievementsViewFailed(String error);
}
