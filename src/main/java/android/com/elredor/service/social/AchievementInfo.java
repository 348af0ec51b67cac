package android.com.elredor.service.social;

/**
 * An achievement of the application: its id, title, description, image URL and points.
 */
public class AchievementInfo {

	private String achievementID;

	private String title;

	private String description;

	private String imageURL;

	/**
	 * Points are a double, not a whole count.
	 */
	private double points;

	public AchievementInfo(String achievementID, String title, String description, String imageURL, double points) {
		this.achievementID = achievementID;
		this.title = title;
		this.description = description;
		this.imageURL = imageURL;
		this.points = points;
	}

	/**
	 * Only the id has an accessor; the other fields are only stored.
	 */
	public String getAchievementID() {
		return achievementID;
	}
}
