/*
 * Exercises the Facebook social service against a fake Facebook class, whose static graph map
 * answers the service's requests and whose static sent list records each request in order.
 * SocialTestSupport fills the graph and collects the listener events that every assertion reads,
 * by name and arguments. The tests cover the validation of init and requestInitialization, logging
 * in and restoring a stored session, requests that are refused before initialisation or login, and
 * user, achievement and score requests with their exact graph calls. They also cover the
 * unimplemented views and the forwarding of activity results.
 */
package android.com.elredor.service.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.facebook.android.Facebook;

import device.AppRunner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

@RunWith(AppRunner.class)
public class AndroidSocialGamingServiceFacebookTest {

	private SocialTestSupport s;
	private AndroidSocialGamingServiceFacebook service;

	@Before
	public void setUp() throws Exception {

		s = new SocialTestSupport();
		service = s.service;
	}

	/**
	 * Listener events that carry a user pass it as an Object argument; this cast reads its ID.
	 */
	private static String userID(Object userInfo) {

		return ((UserInfo)userInfo).getUserID();
	}

	@Test
	public void initAndRequestInitialization() {

		// init fails fast with an IllegalArgumentException naming the missing FbAppKey property.
		try {
			service.init(s.activity, SocialTestSupport.map("permissions", new String[0]));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("FbAppKey"));
		}
		// Without a successful init, a request for initialisation fails even with a matching
		// applicationID.
		service.requestInitialization(SocialTestSupport.map("applicationID", "app1"));
		assertTrue(s.names().toString(), s.names().get(0).startsWith("onRequestInitializationFailed"));
		s.events.clear();

		service.init(s.activity, SocialTestSupport.map("FbAppKey", "app1"));
		// The three requests fail in order: a plain string instead of a map, a map without an
		// applicationID, and an applicationID (app2) that differs from the FbAppKey (app1); none
		// of them initialises the service.
		service.requestInitialization("app1");
		service.requestInitialization(SocialTestSupport.map("id", "app1"));
		service.requestInitialization(SocialTestSupport.map("applicationID", "app2"));
		assertTrue(s.names().toString(), s.names().get(0).contains("not a hashmap"));
		assertTrue(s.names().get(1).contains("No applicationID"));
		assertTrue(s.names().get(2).contains("does not match"));
		assertFalse(service.isInitialized());
		s.initialized(service);
		assertTrue(service.isInitialized());
		assertFalse(service.isLoggedIn());

		// A stored session: the next service logs in in the background.
		service.requestLogin();
		// This first login event must be consumed here, so that the await below can only match the
		// event raised by the next instance.
		s.await("onRequestLoginSucceed");
		// next is never asked to log in; its success event comes from the session that the first
		// login stored.
		AndroidSocialGamingServiceFacebook next = s.listened(new AndroidSocialGamingServiceFacebook());
		s.initialized(next);
		assertEquals("42", userID(s.await("onRequestLoginSucceed")[0]));
		assertTrue(next.isLoggedIn());
	}

	@Test
	public void loginAndLogout() {

		s.initialized(service);
		service.requestLogin();
		assertEquals("42", userID(s.await("onRequestLoginSucceed")[0]));
		assertEquals("42", service.getLoggedInUserInfo().getUserID());
		// Logging in reads the user's id and username and then the application's achievements, in
		// that order.
		assertEquals(Arrays.asList("GET me {fields=id, username}", "GET app1/achievements"), Facebook.sent);

		service.requestLogout();
		s.await("onLogout");
		assertFalse(service.isLoggedIn());
		assertNull(service.getLoggedInUserInfo());
		AndroidSocialGamingServiceFacebook next = s.listened(new AndroidSocialGamingServiceFacebook());
		// Logging out discarded the stored session, so a new instance starts logged out.
		s.initialized(next);
		assertFalse(next.isLoggedIn());

		Facebook.graph.remove("app1/achievements");
		// Login depends on loading the application's achievements; without them it fails, and the
		// reason names the missing graph path.
		service.requestLogin();
		assertTrue(s.await("onRequestLoginFailed")[0].toString().contains("app1/achievements"));
	}

	/**
	 * Issues 14 requests, one for each user-facing operation, each of which first checks
	 * initialisation and login.
	 */
	private void requestAll() {

		service.requestMessagePublicationWithDialog(new Message("m", null, null, null, null));
		service.requestUserFriendsUserInfos("me");
		service.requestUserInfo("me");
		service.requestUserImageURL(SocialService.ImageSizeType.IMAGE_SIZE_SMALL, "me");
		service.requestAchievementInfo("a1");
		service.requestAllAchievements();
		service.requestUserAchievements("me");
		service.submitUserAchievement("a1", "me");
		service.resetUserAchievements("me");
		service.requestUserAndFriendsScores("board", "me");
		service.requestUserScore("board", "me");
		service.submitUserScore(1, "board", "me");
		service.showLeaderboardView("board");
		service.showUserAchievementsView("me");
	}

	@Test
	public void requestsBeforeInitializationAndLogin() {

		// The first pass runs before initialisation, and each of the 14 requests must fail with
		// the initialisation message; the second pass runs initialised but not logged in, and each
		// must fail with the login message. Neither pass may touch the graph.
		for (String expected : new String[] { "has not been initialized yet", "logged in" }) {
			requestAll();
			assertEquals(s.names().toString(), 14, s.names().size());
			for (String event : s.names())
				assertTrue(event, event.contains("Failed") && event.contains(expected));
			s.events.clear();
			s.initialized(service);
		}
		assertTrue(Facebook.sent.isEmpty());
	}

	@Test
	public void userRequests() {

		s.loggedIn();
		Message message = new Message("m", "http://game/m.png", "http://game", "Play", "Now");
		service.requestMessagePublicationWithDialog(message);
		assertEquals(message, s.await("onRequestMessagePublicationSucceed")[0]);
		// Publishing with a dialog opens a feed dialog instead of sending a graph request.
		assertEquals("dialog feed", Facebook.sent.get(0));

		for (String user : new String[] { "me", "7" }) {
			// "me" resolves to the logged-in user 42, so each result is expected under the
			// resolved ID; 42's friend is 7, and 7's friend is 42.
			String id = user.equals("me") ? "42" : "7";
			service.requestUserFriendsUserInfos(user);
			Object[] friends = s.await("onRequestUserFriendsUserInfosSucceed");
			assertEquals(id, friends[0]);
			assertEquals(id.equals("42") ? "7" : "42", userID(((UserInfo[])friends[1])[0]));
			service.requestUserInfo(user);
			assertEquals(id, userID(s.await("onRequestUserInfoSucceed")[0]));
			service.requestUserImageURL(SocialService.ImageSizeType.IMAGE_SIZE_THUMB, user);
			// A thumb image is the graph picture URL of that ID with type=square.
			assertArrayEquals(new Object[] { id, "http://graph.facebook.com/" + id + "/picture?type=square" },
					s.await("onRequestUserImageURLSucceed"));
		}
		String[] types = { "square", "small", "normal", "large" };
		for (SocialService.ImageSizeType size : SocialService.ImageSizeType.values()) {
			service.requestUserImageURL(size, null);
			// The types array is indexed by ordinal; ordinal 0 expects square, which matches the
			// thumb case above. A null user also gets a URL.
			assertTrue(s.await("onRequestUserImageURLSucceed")[1].toString().endsWith("=" + types[size.ordinal()]));
		}
	}

	@Test
	public void achievements() {

		s.loggedIn();
		service.requestAchievementInfo("a1");
		assertEquals("a1", ((AchievementInfo)s.await("onRequestAchievementInfoSucceed")[0]).getAchievementID());
		service.requestAchievementInfo("zz");
		// An unknown achievement fails, and the failure carries the requested ID.
		assertEquals("zz", s.await("onRequestAchievementInfoFailed")[0]);
		service.requestAllAchievements();
		assertEquals(2, ((AchievementInfo[])s.await("onRequestAllAchievementsSucceed")[0]).length);
		service.requestUserAchievements("me");
		AchievementInfo[] mine = (AchievementInfo[])s.await("onRequestUserAchievementsSucceed")[1];
		assertEquals("a2", mine[1].getAchievementID());

		service.submitUserAchievement("zz", "me");
		assertEquals("zz", s.await("onSubmitUserAchievementFailed")[1]);
		service.submitUserAchievement("a2", null);
		// A null user means the logged-in user 42; success carries the user ID and the achievement
		// ID.
		assertArrayEquals(new Object[] { "42", "a2" }, s.await("onSubmitUserAchievementSucceed"));
		// Submitting first reads the user's achievements; with that read removed, only the POST
		// remains, and it identifies the achievement by its URL.
		Facebook.sent.remove("GET 42/achievements");
		assertEquals(Arrays.asList("POST 42/achievements {achievement=http://game/a2}"), Facebook.sent);

		Facebook.sent.clear();
		service.resetUserAchievements("me");
		s.await("onResetUserAchievementsSucceed");
		// A reset reads the user's achievements and then deletes each one by URL, in list order.
		assertEquals(Arrays.asList("GET 42/achievements", "DELETE 42/achievements {achievement=http://game/a1}",
				"DELETE 42/achievements {achievement=http://game/a2}"), Facebook.sent);
		Facebook.graph.put("7/achievements", "{'data':[]}");
		service.resetUserAchievements("7");
		assertEquals("7", s.await("onResetUserAchievementsSucceed")[0]);
		assertTrue(s.names().isEmpty());
		// Resetting user 7's empty list succeeds with no other event, and its only request is the
		// fourth entry, a single GET.
		assertEquals("GET 7/achievements", Facebook.sent.get(3));

		// The reset left none; a new player's first achievement is stored.
		service.requestUserAchievements("me");
		// The fake graph reflects the earlier deletes, so 42 now owns none.
		assertEquals(0, ((AchievementInfo[])s.await("onRequestUserAchievementsSucceed")[1]).length);
		service.submitUserAchievement("a1", "7");
		assertArrayEquals(new Object[] { "7", "a1" }, s.await("onSubmitUserAchievementSucceed"));
		service.requestUserAchievements("7");
		assertEquals("a1", ((AchievementInfo[])s.await("onRequestUserAchievementsSucceed")[1])[0].getAchievementID());
	}

	@Test
	public void scores() {

		s.loggedIn();
		service.requestUserAndFriendsScores("board", "me");
		UserScoreInfo[] scores = (UserScoreInfo[])s.await("onRequestUserAndFriendsScoresSucceed")[0];
		// Entries come in the graph's order: 7 (score 20) first, then 42 with 10.
		assertEquals("7", scores[0].getUserID());
		assertEquals(10, scores[1].getScore(), 0);
		service.requestUserScore("board", null);
		UserScoreInfo mine = (UserScoreInfo)s.await("onRequestUserScoreSucceed")[0];
		assertEquals("42", mine.getUserID());
		assertEquals(10, mine.getScore(), 0);

		Facebook.sent.clear();
		service.submitUserScore(5, "board", "me");
		// A lower score (5) than the stored 10 is not posted; success reports the kept 10.0, and
		// only the read was sent.
		assertArrayEquals(new Object[] { "42", "board", 10.0 }, s.await("onSubmitUserScoreSucceed"));
		assertEquals(Arrays.asList("GET 42/scores"), Facebook.sent);
		service.submitUserScore(12, "board", "me");
		assertArrayEquals(new Object[] { "42", "board", 12.0 }, s.await("onSubmitUserScoreSucceed"));
		// A higher score is posted: after the clear, sent holds the GET from submitting 5, then
		// the GET and the POST from submitting 12, so the POST is at index 2.
		assertEquals("POST 42/scores {score=12.0}", Facebook.sent.get(2));

		// A new player's first score is stored.
		Facebook.graph.put("7/scores", "{'data':[]}");
		// With an empty score list, the first score (3) is posted and can then be read back.
		service.submitUserScore(3, "board", "7");
		assertArrayEquals(new Object[] { "7", "board", 3.0 }, s.await("onSubmitUserScoreSucceed"));
		service.requestUserScore("board", "7");
		assertEquals(3, ((UserScoreInfo)s.await("onRequestUserScoreSucceed")[0]).getScore(), 0);

		// A list that holds only another player's score holds none of this one's.
		Facebook.graph.put("8/scores", "{'data':[{'user':{'id':'42','name':'ann'},'score':10}]}");
		// User 8's list holds only 42's score, so reading 8's score fails with the ID 8, and
		// submitting 4 for 8 succeeds as a first score.
		service.requestUserScore("board", "8");
		assertEquals("8", s.await("onRequestUserScoreFailed")[0]);
		service.submitUserScore(4, "board", "8");
		assertArrayEquals(new Object[] { "8", "board", 4.0 }, s.await("onSubmitUserScoreSucceed"));
	}

	@Test
	public void requestsBeforeTheRestoredLoginHasLoaded() {

		s.loggedIn();
		// With "me" missing, the restored session cannot load its user, so the new instance
		// reports a login failure while still counting as logged in.
		Facebook.graph.remove("me");
		service = s.listened(new AndroidSocialGamingServiceFacebook());
		s.initialized(service);
		s.await("onRequestLoginFailed");
		assertTrue(service.isLoggedIn());
		s.events.clear();

		// These five requests need the loaded user and fail as not logged in; an empty user string
		// is refused in the same way as null.
		service.requestUserInfo(null);
		service.requestAchievementInfo("a1");
		service.requestAllAchievements();
		service.submitUserAchievement("a1", "42");
		service.submitUserScore(5, "board", "");
		for (String event : s.names())
			assertTrue(event, event.contains("Failed") && event.contains("not logged in"));
		assertEquals(s.names().toString(), 5, s.names().size());
	}

	@Test
	public void viewsAndActivityResults() {

		s.loggedIn();
		service.showLeaderboardView("board");
		// Both views fail as not implemented; the message is the second argument for the
		// leaderboard and the first for achievements.
		assertTrue(s.await("onLeaderboardViewFailed")[1].toString().contains("not been implemented"));
		service.showUserAchievementsView("me");
		assertTrue(s.await("onAchievementsViewFailed")[0].toString().contains("not been implemented"));

		// The service matches activity results by its class's hashCode as the request code, so
		// code + 1 is ignored.
		int code = AndroidSocialGamingServiceFacebook.class.hashCode();
		Shadows.shadowOf(s.activity).callOnActivityResult(code + 1, Activity.RESULT_OK, null);
		Shadows.shadowOf(s.activity).callOnActivityResult(code, Activity.RESULT_OK, null);
		service.end();
		Shadows.shadowOf(s.activity).callOnActivityResult(code, Activity.RESULT_OK, null);
		// Only the matching result, delivered before end(), is forwarded to the Facebook authorize
		// callback; after end() nothing is forwarded.
		assertEquals(Arrays.asList("authorizeCallback " + code), Facebook.sent);
	}
}
