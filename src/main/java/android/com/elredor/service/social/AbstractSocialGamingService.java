/*
 * Keeps the listeners of one social gaming service and passes each request's outcome on to all of
 * them. The achievement, score and view requests are left to subclasses. The protected notify
 * methods are the only way in this class to reach the listeners. Each one calls the listener
 * method of the same name on every registered listener, in the order they were added, on whatever
 * thread called notify. Listeners may be added or removed at any time, and every request of the
 * instance shares the one list.
 */
package android.com.elredor.service.social;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the social gaming services: it keeps the listeners and hands each result to every
 * one of them, and declares the gaming requests (achievements, scores and their views).
 */
public abstract class AbstractSocialGamingService implements SocialService {
	/**
	 * Copied on change, so results coming on other threads reach the listeners safely.
	 */
	private CopyOnWriteArrayList<SocialServiceListener> listeners = new CopyOnWriteArrayList<SocialServiceListener>();

	/**
	 * add appends without checking for duplicates, so a listener added twice gets each result
	 * twice. For example, adding A, then B, then A gives the list A, B, A, and notifyOnLogout then
	 * calls A, B and A in that order.
	 */
	@Override
	public void addSocialServiceListener(SocialServiceListener listener) {
		listeners.add(listener);
	}

	/**
	 * remove drops only the first equal entry, so removing A from A, B, A leaves B, A and A still
	 * hears every result once. Removing a listener that was never added changes nothing.
	 */
	@Override
	public void removeSocialServiceListener(SocialServiceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * These requests return nothing, so their outcome must reach the caller some other way, such
	 * as the notify methods below.
	 */
	public abstract void requestAchievementInfo(String achievementID);

	public abstract void requestAllAchievements();

	public abstract void requestUserAchievements(String userID);

	/**
	 * The request takes the leaderboard first and the user second, while the failure notify at 637
	 * takes the user first.
	 */
	public abstract void requestUserAndFriendsScores(String leaderboardID, String userID);

	public abstract void requestUserScore(String leaderboardID, String userID);

	public abstract void resetUserAchievements(String userID);

	public abstract void submitUserAchievement(String achievementID, String userID);

	/**
	 * The order here is score, leaderboardID, userID, but both submit-score notifies take userID,
	 * leaderboardID, score, so the arguments must be reordered when they are passed on.
	 */
	public abstract void submitUserScore(double score, String leaderboardID, String userID);

	public abstract void showLeaderboardView(String leaderboardID);

	public abstract void showUserAchievementsView(String userID);

	/**
	 * Every notify loop walks a snapshot of the list taken as the loop starts. A listener added or
	 * removed during the loop, even by a listener itself, only affects later results. A listener
	 * that throws ends the loop, and the listeners after it miss that result. With no listeners
	 * the result is simply dropped.
	 */
	protected void notifyOnRequestInitializationSucceed(Object data) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestInitializationSucceed(data);
		}
	}

	protected void notifyOnRequestInitializationFailed(Object data, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestInitializationFailed(data, error);
		}
	}

	protected void notifyOnRequestLoginSucceed(UserInfo userInfo) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestLoginSucceed(userInfo);
		}
	}

	protected void notifyOnRequestLoginFailed(String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestLoginFailed(error);
		}
	}

	protected void notifyOnLogout() {
		for (SocialServiceListener listener : listeners) {
			listener.onLogout();
		}
	}

	protected void notifyOnRequestMessagePublicationSucceed(Message message) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestMessagePublicationSucceed(message);
		}
	}

	protected void notifyOnRequestMessagePublicationFailed(Message message, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestMessagePublicationFailed(message, error);
		}
	}

	protected void notifyOnRequestUserFriendsUserInfosSucceed(String userID, UserInfo[] friendsInfo) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserFriendsUserInfosSucceed(userID, friendsInfo);
		}
	}

	protected void notifyOnRequestUserFriendsUserInfosFailed(String userID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserFriendsUserInfosFailed(userID, error);
		}
	}

	protected void notifyOnRequestUserImageURLSucceed(String userID, String imageURL) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserImageURLSucceed(userID, imageURL);
		}
	}

	protected void notifyOnRequestUserImageURLFailed(String userID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserImageURLFailed(userID, error);
		}
	}

	protected void notifyOnRequestUserInfoSucceed(UserInfo userInfo) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserInfoSucceed(userInfo);
		}
	}

	protected void notifyOnRequestUserInfoFailed(String userID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserInfoFailed(userID, error);
		}
	}

	protected void notifyOnRequestAchievementInfoSucceed(AchievementInfo achievementInfo) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestAchievementInfoSucceed(achievementInfo);
		}
	}

	protected void notifyOnRequestAchievementInfoFailed(String achievementID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestAchievementInfoFailed(achievementID, error);
		}
	}

	protected void notifyOnRequestAllAchievementsSucceed(AchievementInfo[] achievements) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestAllAchievementsSucceed(achievements);
		}
	}

	protected void notifyOnRequestAllAchievementsFailed(String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestAllAchievementsFailed(error);
		}
	}

	protected void notifyOnRequestUserAchievementsSucceed(String userID, AchievementInfo[] achievements) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserAchievementsSucceed(userID, achievements);
		}
	}

	protected void notifyOnRequestUserAchievementsFailed(String userID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserAchievementsFailed(userID, error);
		}
	}

	/**
	 * Success carries only the score array and no user or leaderboard id. Each UserScoreInfo holds
	 * its own userID and leaderboardID instead.
	 */
	protected void notifyOnRequestUserAndFriendsScoresSucceed(UserScoreInfo[] scores) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserAndFriendsScoresSucceed(scores);
		}
	}

	protected void notifyOnRequestUserAndFriendsScoresFailed(String userID, String leaderboardID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserAndFriendsScoresFailed(userID, leaderboardID, error);
		}
	}

	protected void notifyOnRequestUserScoreSucceed(UserScoreInfo userScoreInfo) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserScoreSucceed(userScoreInfo);
		}
	}

	protected void notifyOnRequestUserScoreFailed(String userID, String leaderboardID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onRequestUserScoreFailed(userID, leaderboardID, error);
		}
	}

	protected void notifyOnResetUserAchievementsSucceed(String userID) {
		for (SocialServiceListener listener : listeners) {
			listener.onResetUserAchievementsSucceed(userID);
		}
	}

	protected void notifyOnResetUserAchievementsFailed(String userID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onResetUserAchievementsFailed(userID, error);
		}
	}

	protected void notifyOnSubmitUserAchievementSucceed(String userID, String achievementID) {
		for (SocialServiceListener listener : listeners) {
			listener.onSubmitUserAchievementSucceed(userID, achievementID);
		}
	}

	protected void notifyOnSubmitUserAchievementFailed(String userID, String achievementID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onSubmitUserAchievementFailed(userID, achievementID, error);
		}
	}

	/**
	 * The score passed here is whatever the caller gives. It can differ from the score given to
	 * submitUserScore, so listeners should read this value rather than reuse their own.
	 */
	protected void notifyOnSubmitUserScoreSucceed(String userID, String leaderboardID, double score) {
		for (SocialServiceListener listener : listeners) {
			listener.onSubmitUserScoreSucceed(userID, leaderboardID, score);
		}
	}

	protected void notifyOnSubmitUserScoreFailed(String userID, String leaderboardID, double score, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onSubmitUserScoreFailed(userID, leaderboardID, score, error);
		}
	}

	/**
	 * For the two views only failure is reported, because the listener has no success callback for
	 * showing a view.
	 */
	protected void notifyOnLeaderboardViewFailed(String leaderboardID, String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onLeaderboardViewFailed(leaderboardID, error);
		}
	}

	protected void notifyOnAchievementsViewFailed(String error) {
		for (SocialServiceListener listener : listeners) {
			listener.onAchievementsViewFailed(error);
		}
	}
}
