package com.elredor.core.framework;

import android.os.Bundle;
import android.view.ViewGroup;

import com.elredor.core.util.AbstractActivity;
import com.elredor.core.util.GLSurfaceView;
import com.jn.qmz.R;

/**
 * The activity of the native application: it shows layout main with the game's surface in it and
 * hands that surface to NativeApplication.
 */
public abstract class NativeApplicationActivity extends AbstractActivity {

	private GLSurfaceView glSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The root of layout main is the first child of the content frame, and the surface goes
		// into it.
		setContentView(R.layout.main);
		ViewGroup layout = (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

		glSurfaceView = new GLSurfaceView(this);
		layout.addView(glSurfaceView);

		// Handed over in onCreate, so processEvent works from then on.
		NativeApplication.getInstance().start(glSurfaceView);
	}

	@Override
	public void onPause() {

		super.onPause();

		// The surface's GL thread pauses and resumes only when the activity passes these calls on.
		glSurfaceView.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		glSurfaceView.onResume();
	}
}
