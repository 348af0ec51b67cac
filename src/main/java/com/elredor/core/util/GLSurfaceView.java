/*
 * Wraps the platform GLSurfaceView with a renderer that only fits the viewport to the surface and
 * clears the color buffer on each frame. Events queued on the view run on its GL thread.
 */
package com.elredor.core.util;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface. Its GL thread runs the events queued for the engine.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {

		super(context);
		setRenderer(new Renderer() {

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {

				// Runs on every size change, so after a rotation to 1920 by 1080 the viewport
				// becomes 0, 0, 1920, 1080.
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {

				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
	}
}
