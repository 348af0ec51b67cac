package com.elredor.core.framework;

import com.elredor.core.util.GLSurfaceView;

/**
 * The engine's side of the running application: the surface whose GL thread runs its events.
 */
public class NativeApplication {

	/**
	 * This is created lazily by getInstance.
	 */
	private static NativeApplication instance = null;

	private GLSurfaceView glSurfaceView = null;

	/**
	 * Synchronized so that threads calling it at once share one instance.
	 */
	public static synchronized NativeApplication getInstance() {

		if (instance == null)
			instance = new NativeApplication();

		return instance;
	}

	public void start(GLSurfaceView glSurfaceView) {

		this.glSurfaceView = glSurfaceView;
	}

	public GLSurfaceView getGLSurfaceView() {

		return glSurfaceView;
	}

	/**
	 * Runs the event on the GL thread, where the engine runs.
	 */
	public void processEvent(Runnable runnable) {

		// start must have run first. Until then glSurfaceView is null.
		glSurfaceView.queueEvent(runnable);
	}
}
