package android.com.elredor.service.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The activity that plays the YuMe pre-roll in its own views; instance is set while it lives.
 */
public class AndroidYumeActivity extends Activity {

	/**
	 * Static: it is set in onCreate and cleared in onDestroy only if it still holds that activity.
	 */
	public static AndroidYumeActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		FrameLayout frameLayout = new FrameLayout(this);
		VideoView videoView = new VideoView(this);
		// The controller is not added to the layout; it is only handed to the SDK.
		MediaController mediaController = new MediaController(this);
		// The video fills the frame.
		frameLayout.addView(videoView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(frameLayout);

		// The views must reach the SDK before displayAd, which plays into them.
		YuMeSDKInterface yumeSDKInterface = YuMeSDKInterface.getYuMeSDKInterface();
		yumeSDKInterface.setParentView(frameLayout, videoView, mediaController);
		yumeSDKInterface.displayAd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The SDK is told of the back key, and the key still goes to the default handling
			// afterwards.
			YuMeSDKInterface.getYuMeSDKInterface().backKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// A new pre-roll's activity may be created before the old one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
