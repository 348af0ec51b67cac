/*
 * Declares the operations a social platform backend offers: initialization with an activity, login
 * and logout, lookups of users, friends and image URLs, and publishing through a dialog; results
 * are reported to listeners that are added and removed.
 */
package android.com.elredor.service.social;

/**
 * SocialService interface for operations involving social platforms.
 */
public interface SocialService {
	public enum ImageSizeType {
		IMAGE_SIZE_THUMB,
		IMAGE_SIZE_SMALL,
		IMAGE_SIZE_MEDIUM,
		IMAGE_SIZE_LARGE;
	}

	void addSocialServiceListener(SocialServiceListener listener);
	
	UserInfo getLoggedInUserInfo();

	boolean isInitialized();

	boolean isLoggedIn();

	void removeSocialServiceListener(SocialServiceListener listener);

	void requestInitialization(Object activity);

	void requestLogin();

	void requestLogout();

	void requestMessagePublicationWithDialog(Message message);
	
	void requestUserFriendsUserInfos(String userId);
	
	void requestUserImageURL(ImageSizeType size, String userId);

	void requestUserInfo(String userId);
}
