package android.com.elredor.service.social;

/**
 * A user's score in a leaderboard, with the user's name and picture URL.
 */
public class UserScoreInfo {

	private String userID;

	private double score;

	private String username;

	private String pictureURL;

	private String leaderboardID;

	/**
	 * Arguments in order are userID, score, username, pictureURL, leaderboardID; only the id and
	 * score are read back.
	 */
	public UserScoreInfo(String userID, double score, String username, String pictureURL, String leaderboardID) {
		this.userID = userID;
		this.score = score;
		this.username = username;
		this.pictureURL = pictureURL;
		this.leaderboardID = leaderboardID;
	}

	public String getUserID() {
		return userID;
	}

	public double getScore() {
		return score;
	}
}
