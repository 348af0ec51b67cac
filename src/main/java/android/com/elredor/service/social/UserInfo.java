package android.com.elredor.service.social;

/**
 * A user of the social platform: its id and username.
 */
public class UserInfo {

	private String userID;

	private String username;

	/**
	 * Both values are kept as given; only the id has an accessor.
	 */
	public UserInfo(String userID, String username) {
		this.userID = userID;
		this.username = username;
	}

	public String getUserID() {
		return userID;
	}
}
