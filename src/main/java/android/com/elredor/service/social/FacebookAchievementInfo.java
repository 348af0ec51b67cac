package android.com.elredor.service.social;

/**
 * A Facebook achievement: an achievement with the URL of its Graph object, which identifies it
 * when it is posted to or deleted from a user.
 */
public class FacebookAchievementInfo extends AchievementInfo {

	private String url;

	public FacebookAchievementInfo(String achievementID, String title, String description, String imageURL, double points, String url) {
		super(achievementID, title, description, imageURL, points);
		// The URL is stored as given, with no check; it may be null.
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
