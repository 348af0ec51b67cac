/*
 * Hosts a transparent Android web view on top of the native GL surface for a native engine object
 * identified by nativePtr, and relays page events and script messages back to that engine. Every
 * change to the view runs on the UI thread through runOnUiThread, while calls into the engine go
 * through NativeApplication.processEvent, except CocoonJSMessageForResult, which calls native code
 * directly. init, loadURL and loadFromPath each discard the current view and build a new one with
 * the same settings, the same bridge object, the stored rectangle and the stored visibility, so
 * rect, visibility and currentURL carry state across rebuilds. evaluateJSScriptForResult blocks
 * its caller on condition until the page calls CocoonJSResult or the wait times out.
 */
package com.elredor.core.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.Condition;
import com.elredor.core.util.Condition.Timed_out;
import com.elredor.core.util.GLSurfaceView;
import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

public class WebView
{

	private ViewGroup parentLayout = null;
	private Activity activity = null;
	/**
	 * Opaque handle of the engine-side object, passed unchanged as the first argument of every
	 * native call so the engine can tell which overlay an event belongs to.
	 */
	private long nativePtr;

	/**
	 * Replaced on the UI thread by init, loadURL and loadFromPath and cleared by end, so callers
	 * on other threads test it for null both before posting work and again inside the posted
	 * runnable.
	 */
	private IDTKWebView webView = null;
	/**
	 * Layout box from setRectangle; null means the rebuilt view fills its parent, and
	 * setFullScreen does not clear it.
	 */
	private Rect rect = null;
	/**
	 * Screen density, used to turn rectangle width and height into pixels; margins are taken from
	 * the rectangle without scaling.
	 */
	private float scale;
	private String currentURL = "";
	/**
	 * Last visibility asked for by show, hide or setFullScreen, reapplied when loadURL or
	 * loadFromPath builds a new view.
	 */
	private int visibility;

	/**
	 * Starts false; reset before each evaluateJSScriptForResult and set true by CocoonJSResult to
	 * wake the waiting caller.
	 */
	private Condition condition = new Condition(false);
	/**
	 * Written by CocoonJSResult on the bridge thread and read by evaluateJSScriptForResult after
	 * its wait, so it carries the only value passed between those two threads.
	 */
	private String cocoonJSResult;
	private String cocoonJSMessageForResultResult;

	private JSCallbackObject jsCallbackObject;

	/**
	 * Web view that forwards every touch to the GL surface as well, so the native scene keeps
	 * receiving input under the overlay.
	 */
	public class IDTKWebView extends android.webkit.WebView
	{
		private boolean touchEnabled = true;
		
		public IDTKWebView(Context context)
		{
			super(context);
		}
		
		public void setTouchEnabled(boolean touchEnabled)
		{
			this.touchEnabled = touchEnabled;
		}

		@Override
		public boolean onTouchEvent(MotionEvent motionEvent)
		{
			// When touches are disabled the page never sees them, but the GL surface still does.
			if (touchEnabled)
			{
				super.onTouchEvent(motionEvent);
			}

			
			final GLSurfaceView glSurfaceView = NativeApplication.getInstance().getGLSurfaceView();
			if(glSurfaceView != null)
			{
				glSurfaceView.dispatchTouchEvent(motionEvent);
			}

			// Always claims the event, so it is never passed on to views behind this one.
			return true;
		}
	}

	private class WebViewClient extends android.webkit.WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
		{
			// Only pages of the loaded page's host stay in the overlay, with its bridge; others open in the browser
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(currentURL).getHost()))
			{
				// Returning false lets the web view load the link itself. TextUtils.equals treats
				// two null hosts as equal, so links between file URLs, which have no host, also
				// stay in the overlay.
				return false;
			}
			try
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			catch (ActivityNotFoundException error)
			{
				// No application opens it, so the link stays unopened
			}
			// True tells the web view not to load the link, whether or not another application
			// opened it.
			return true;
		}

		@Override
		public void onLoadResource(android.webkit.WebView view, String url)
		{

		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon)
		{

		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url)
		{
			// URLs with a fragment, such as in-page anchor jumps, do not re-apply the viewport
			// settings or notify the engine.
			if (!url.contains("#"))
			{
				if (webView != null)
				{
					// Re-applied on every full page load so each new document is fitted to the
					// view width.
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);

					NativeApplication.getInstance().processEvent(
							new Runnable()
							{
								@Override
								public void run()
								{
									nativeWebViewOnPageLoaded(nativePtr);
								}
							});
				}
			}
		}

		@Override
		public void onReceivedError(android.webkit.WebView view, final int errorCode, final String description, final String failingUrl)
		{
			// Error details are captured as final locals so the queued runnable can pass them to
			// the engine after this callback returns.
			NativeApplication.getInstance().processEvent(
					new Runnable()
					{
						@Override
						public void run()
						{
							nativeWebViewOnPageFailed(nativePtr, 
									              errorCode, 
									              description, 
									              failingUrl);
						}
					});

		}

	}
	
	/**
	 * Object exposed to page scripts as CocoonJSWebViewCallbackObject; its methods are called from
	 * the web view's bridge thread, not the UI thread.
	 */
	public class JSCallbackObject
	{
		public void log(String message)
		{
			Log.log(LogLevel.IDTK_LOG_DEBUG,"CocoonJSWebViewCallbackObject.log: "+message);
		}
		
		public void CocoonJSResult(String result)
		{
			cocoonJSResult = result;
			// Releases the caller blocked in evaluateJSScriptForResult.
			condition.set_true();
		}
		
		public void CocoonJSMessageBinary(final String message, final String data)
		{			
			if (message != null)
			{
				// Messages must be longer than the 11-character scheme prefix, so a bare prefix
				// with nothing after it is dropped.
				if (message.length() > 11)
				{
					if (message.substring(0, 11).equalsIgnoreCase("cocoonjb://"))
					{
						NativeApplication.getInstance().processEvent(
								new Runnable()
								{
									@Override
									public void run()
									{
										// Repacks the UTF-16 string as big-endian bytes, two per
										// char: a char of 0x0141 becomes bytes 0x01 then 0x41, so
										// a string of 3 chars gives 6 bytes.
										final char[] chars = data.toCharArray();
										final byte[] bytes = new byte[chars.length * 2];

										for(int charIndex = 0; charIndex < chars.length; charIndex++)
										{
											final char inputChar = chars[charIndex];
											// The shift keeps the high 8 bits and the cast drops
											// the rest.
											bytes[charIndex * 2] = (byte) (inputChar >> 8);
											bytes[charIndex * 2 + 1] = (byte)inputChar;
										}
										
										nativeWebViewProcessMessageBinary(nativePtr, 
												                          message,
												                          bytes);
									}
								});
					}
				}
			}
		}
		
		public void CocoonJSMessage(final String message)
		{
			if (message != null)
			{
				if (message.length() > 11)
				{
					// Same length and case-insensitive prefix rules as CocoonJSMessageBinary, but
					// with the text scheme.
					if (message.substring(0, 11).equalsIgnoreCase("cocoonjs://"))
					{
						NativeApplication.getInstance().processEvent(
								new Runnable()
								{
									@Override
									public void run()
									{
										nativeWebViewProcessMessage(nativePtr, 
												                    message);
									}
								});
					}
				}
			}
		}

		/**
		 * Unlike the other two message methods, this calls native code directly on the bridge
		 * thread and hands its answer back to the page script.
		 */
		public String CocoonJSMessageForResult(final String message)
		{
			// Cleared first so a rejected or null message returns null rather than the previous
			// answer.
			cocoonJSMessageForResultResult = null;

			if (message != null)
			{
				if (message.length() > 11)
				{
					if (message.substring(0, 11).equalsIgnoreCase("cocoonjs://"))
					{						
						cocoonJSMessageForResultResult = nativeWebViewProcessMessageForResult(nativePtr,
								                                                        	message);
					}
				}
			}
			return(cocoonJSMessageForResultResult);
		}
	}

	/**
	 * Builds an empty, hidden view on the UI thread; webView stays null until that runnable runs,
	 * so show, hide and the other guarded calls made before then do nothing.
	 */
	public WebView(Activity activity, ViewGroup parentLayout, long nativePtr)
	{
		this.parentLayout = parentLayout;
		this.activity = activity;
		this.nativePtr = nativePtr;

		jsCallbackObject = new JSCallbackObject();

		final WebView webView = this;
		// Density converts rectangle sizes into pixels: with density 2.0 a 100 by 50 rectangle
		// becomes 200 by 100 pixels.
		scale = activity.getResources().getDisplayMetrics().density;
		// Hidden by default; show or setFullScreen must be called before the overlay appears.
		visibility = View.GONE;
		
		activity.runOnUiThread(new Runnable()
				{
					@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "MissingPermission" })
					public void run()
					{
		 				webView.webView = new IDTKWebView(WebView.this.activity);

						// A transparent background lets the GL scene show through areas the page
						// leaves empty.
						webView.webView.setBackgroundColor(Color.TRANSPARENT);						
						
						webView.webView.getSettings().setJavaScriptEnabled(true);
						webView.webView.getSettings().setAllowFileAccess(true);
						webView.webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.webView.getSettings().setBlockNetworkImage(false);
                        webView.webView.getSettings().setBlockNetworkLoads(false);
						webView.webView.getSettings().setBuiltInZoomControls(false);
						webView.webView.getSettings().setLoadWithOverviewMode(true);
						webView.webView.getSettings().setUseWideViewPort(true);
						webView.webView.getSettings().setDomStorageEnabled(true);
						
						// Passing true clears the disk cache as well as the memory cache, so each
						// new view fetches content again.
						webView.webView.clearCache(true);
						webView.webView.setScrollbarFadingEnabled(true);
						webView.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
						webView.webView.setVerticalScrollBarEnabled(false);
						webView.webView.setHorizontalScrollBarEnabled(false);
						webView.webView.setNetworkAvailable(true);
						webView.webView.setWebViewClient(new WebViewClient());
						webView.webView.setWebChromeClient(new WebChromeClient());
						
						// This may give security problems if a malicious website is visited
						webView.webView.addJavascriptInterface(webView.jsCallbackObject, "CocoonJSWebViewCallbackObject");

						// Initial page
						webView.webView.loadData("<html></html>", "text/html", "UTF-8");

						// Initial visibility
                        webView.webView.setVisibility(View.GONE);

						// Added last, so the view is fully set up before it joins the layout.
						webView.parentLayout.addView(webView.webView);
					}
				});
	}

	/**
	 * Rebuilds the view like the constructor, but also applies the stored rectangle or full-parent
	 * size; it must run on the UI thread through the posted runnable because it touches the
	 * layout.
	 */
	public void init()
	{
		final WebView webView = this;
		activity.runOnUiThread(new Runnable()
				{
					@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "MissingPermission" })
					public void run()
					{
						// The constructor's view is replaced, not left in the layout
						if (webView.webView != null)
						{
							parentLayout.removeView(webView.webView);
							webView.webView.destroy();
						}
						webView.webView = new IDTKWebView(WebView.this.activity);

                        WebView.this.webView.setBackgroundColor(Color.TRANSPARENT);
						
						webView.webView.getSettings().setJavaScriptEnabled(true);
						webView.webView.getSettings().setAllowFileAccess(true);
						webView.webView.getSettings().setLoadsImagesAutomatically(true);
						webView.webView.getSettings().setBlockNetworkImage(false);
						webView.webView.getSettings().setBlockNetworkLoads(false);
						webView.webView.getSettings().setBuiltInZoomControls(false);
						webView.webView.getSettings().setLoadWithOverviewMode(true);
						webView.webView.getSettings().setUseWideViewPort(true);
						webView.webView.getSettings().setDomStorageEnabled(true);
						
						webView.webView.clearCache(true);
						webView.webView.setScrollbarFadingEnabled(true);
						webView.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
						webView.webView.setVerticalScrollBarEnabled(false);
						webView.webView.setHorizontalScrollBarEnabled(false);
						webView.webView.setNetworkAvailable(true);
						webView.webView.setWebViewClient(new WebViewClient());
						webView.webView.setWebChromeClient(new WebChromeClient());
						
						// This may give security problems if a malicious website is visited
						webView.webView.addJavascriptInterface(webView.jsCallbackObject, "CocoonJSWebViewCallbackObject");
						
						// If we have a rect, process it, if not, full screen
                        if(WebView.this.rect != null)
                        {
                            // Example: density 1.5 and a rectangle from (10,20) to (110,70) give a
                            // 150 by 75 pixel view with margins 10 and 20.
                            final int width  = (int) (rect.width() * scale);
                            final int height = (int) (rect.height() * scale);

                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.leftMargin = rect.left;
                            params.topMargin = rect.top;

                            webView.webView.setLayoutParams(params);
                        }

                        else
                        {
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            webView.webView.setLayoutParams(params);
                        }

						// Initial page
						webView.webView.loadData("<html></html>", "text/html", "UTF-8");

						// Initial visibility
                        webView.webView.setVisibility(View.GONE);

						// The new view starts hidden; visibility is not restored here as it is in
						// loadURL.
						webView.parentLayout.addView(webView.webView);
					}
				});
	}

	/**
	 * Removes and destroys the view; after this, loadURL and loadFromPath have no view to replace,
	 * while the guarded methods simply do nothing.
	 */
	public void end()
	{
		activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (webView != null)
						{
							parentLayout.removeView(webView);
							webView.destroy();
						}
						// Cleared even when already null, so later guarded calls see no view.
						webView = null;
					}
				});
	}

	/**
	 * Each call builds a new view rather than reusing the old one, and expects a view to exist, as
	 * after the constructor or init.
	 */
	public void loadURL(final String URL)
	{
		// Set before the runnable so shouldOverrideUrlLoading already compares against this URL
		// when the new page starts loading.
		currentURL = URL;
		final WebView webView = this;

		activity.runOnUiThread(new Runnable()
				{
					@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "MissingPermission" })
					public void run()
					{
						// recreate an entire one and remove the previous
						parentLayout.removeView(webView.webView);
						webView.webView.destroy();

						webView.webView = new IDTKWebView(WebView.this.activity);

						webView.webView.setBackgroundColor(Color.TRANSPARENT);
						
						webView.webView.getSettings().setJavaScriptEnabled(true);
						webView.webView.getSettings().setAllowFileAccess(true);
						webView.webView.getSettings().setLoadsImagesAutomatically(true);
						webView.webView.getSettings().setBlockNetworkImage(false);
						webView.webView.getSettings().setBlockNetworkLoads(false);
						webView.webView.getSettings().setBuiltInZoomControls(false);
						webView.webView.getSettings().setLoadWithOverviewMode(true);
						webView.webView.getSettings().setUseWideViewPort(true);
						webView.webView.getSettings().setDomStorageEnabled(true);
						
						webView.webView.clearCache(true);
						webView.webView.setScrollbarFadingEnabled(true);
						webView.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
						webView.webView.setVerticalScrollBarEnabled(false);
						webView.webView.setHorizontalScrollBarEnabled(false);
						webView.webView.setNetworkAvailable(true);
						webView.webView.setWebViewClient(new WebViewClient());
						webView.webView.setWebChromeClient(new WebChromeClient());
						
						// This may give security problems if a malicious website is visited
						webView.webView.addJavascriptInterface(webView.jsCallbackObject, "CocoonJSWebViewCallbackObject");

						// Properly restore the dimensions
                        if(WebView.this.rect != null)
                        {
                            final int width  = (int) (rect.width() * scale);
                            final int height = (int) (rect.height() * scale);

                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.leftMargin = rect.left;
                            params.topMargin = rect.top;

                            webView.webView.setLayoutParams(params);
                        }

                        else
                        {
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                            webView.webView.setLayoutParams(params);
                        }

						// Queued before loadUrl so the engine can restore its script bindings for
						// the new view; the order in which the engine and the page then run is set
						// by processEvent and the web view.
						NativeApplication.getInstance().processEvent(
								new Runnable()
								{
									@Override
									public void run()
									{
										nativeWebViewRestoreAllJSBindingsAndDependencies(nativePtr);
									}
								});

						// Now we load the url
						webView.webView.loadUrl(URL);

						// Restore the visibility
						webView.webView.setVisibility(visibility);

						// Added only after loading has started and visibility is set, so the view
						// reappears in its last state.
						webView.parentLayout.addView(webView.webView);
					}
				});
	}

	/**
	 * Same rebuild as loadURL; the path is passed to loadUrl as is and becomes currentURL for the
	 * host check on links.
	 */
	public void loadFromPath(String path)
	{
		currentURL = path;
		final String URL = currentURL;
		final WebView webView = this;

		activity.runOnUiThread(new Runnable()
				{
					@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "MissingPermission" })
					public void run()
					{
						// recreate an entire one and remove the previous
						parentLayout.removeView(webView.webView);
						webView.webView.destroy();

						webView.webView = new IDTKWebView(WebView.this.activity);

						webView.webView.setBackgroundColor(Color.TRANSPARENT);
						
						webView.webView.getSettings().setJavaScriptEnabled(true);
						webView.webView.getSettings().setAllowFileAccess(true);
						webView.webView.getSettings().setLoadsImagesAutomatically(true);
						webView.webView.getSettings().setBlockNetworkImage(false);
						webView.webView.getSettings().setBlockNetworkLoads(false);
						webView.webView.getSettings().setBuiltInZoomControls(false);
						webView.webView.getSettings().setLoadWithOverviewMode(true);
						webView.webView.getSettings().setUseWideViewPort(true);
						webView.webView.getSettings().setDomStorageEnabled(true);
						
						webView.webView.clearCache(true);
						webView.webView.setScrollbarFadingEnabled(true);
						webView.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
						webView.webView.setVerticalScrollBarEnabled(false);
						webView.webView.setHorizontalScrollBarEnabled(false);
						webView.webView.setNetworkAvailable(true);
						webView.webView.setWebViewClient(new WebViewClient());
						webView.webView.setWebChromeClient(new WebChromeClient());
						
						// This may give security problems if a malicious website is visited
						webView.webView.addJavascriptInterface(webView.jsCallbackObject, "CocoonJSWebViewCallbackObject");

						// Properly restore the dimensions
                        if(WebView.this.rect != null)
                        {
                            final int width  = (int) (rect.width() * scale);
                            final int height = (int) (rect.height() * scale);

                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.leftMargin = rect.left;
                            params.topMargin = rect.top;

                            webView.webView.setLayoutParams(params);
                        }

                        else
                        {
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            webView.webView.setLayoutParams(params);
                        }

						NativeApplication.getInstance().processEvent(
								new Runnable()
								{
									@Override
									public void run()
									{
										nativeWebViewRestoreAllJSBindingsAndDependencies(nativePtr);
									}
								});

						// Now we load the url
						webView.webView.loadUrl(URL);

						// Restore the visibility
						webView.webView.setVisibility(visibility);

						webView.parentLayout.addView(webView.webView);
					}
				});
	}

	/**
	 * Returns the last address given to loadURL or loadFromPath, even if that page has not
	 * finished loading.
	 */
	public String getURL()
	{
		return currentURL;
	}

	public void show()
	{
		// Skipped when no view exists, and then visibility is not recorded either, so a later load
		// still uses the previous value.
		if (webView != null)
		{
			activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Recorded on the UI thread together with the change, so the stored value
						// matches the view it was applied to.
						visibility = View.VISIBLE;
						if (webView != null)
						{
							webView.setVisibility(View.VISIBLE);
						}
					}
				});
		}
	}

	public void hide()
	{
		if (webView != null)
		{
			activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						visibility = View.GONE;
						if (webView != null)
						{
							webView.setVisibility(View.GONE);
						}
					}
				});
		}
	}

	/**
	 * Reads the view's state on the calling thread, so just after show or hide it may still return
	 * the old answer until the posted runnable runs.
	 */
	public boolean isVisible()
	{
		if (webView != null)
		{
			return (webView.getVisibility() == View.VISIBLE);
		}
		return false;
	}

	/**
	 * Makes the view visible and fill its parent, but keeps rect, so the next init or load goes
	 * back to the stored rectangle.
	 */
	public void setFullScreen()
	{
		if (webView != null)
		{
			activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

						visibility = View.VISIBLE;
						if (webView != null)
						{
							webView.setVisibility(visibility);
							webView.setLayoutParams(params);
						}
                    }
				});
		}
	}

	/**
	 * Stores the rectangle and, if a view exists, resizes it on the UI thread and then shows it.
	 */
	public void setRectangle(final Rect rect)
	{
		// Kept even before a view exists, so the next load or init uses it
		this.rect = rect;
		if (webView != null)
		{
			activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The view may have been cleared by end between posting and running.
						if (webView == null)
						{
							return;
						}

						int width = (int) (rect.width() * scale);
						int height = (int) (rect.height() * scale);

						final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						params.leftMargin = rect.left;
						params.topMargin = rect.top;

						webView.setLayoutParams(params);

						// show posts one more runnable, so the view becomes visible just after the
						// resize, not in the same step.
						WebView.this.show();
					}
				});
		}
	}

	public Rect getRectangle()
	{
		return this.rect;
	}

	/**
	 * Runs the script by loading it as a javascript: URL; any result is dropped.
	 */
	public void evaluateJSScript(final String script)
	{
		if (webView != null)
		{
			activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (webView != null)
						{
							webView.loadUrl("javascript:" + script);
						}
					}
				});
		}
	}

	/**
	 * Blocks the caller until the page returns the script's value or the wait ends, and returns ""
	 * when no value arrived.
	 */
	public String evaluateJSScriptForResult(final String script)
	{
		if (webView != null)
		{
			// Reset and cleared before posting, so a result or signal from an earlier call is not
			// taken for this one.
			condition.reset();
			cocoonJSResult = null;

			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (webView != null)
					{
						// The script's value is stored in a page variable and passed back through
						// CocoonJSResult, which sets condition.
						webView.loadUrl("javascript:var __ret="+script+"; window.CocoonJSWebViewCallbackObject.CocoonJSResult(__ret);");
					}
				}
			});
			
			// Wait with a timeout to avoid a deadlock
			try 
			{
				// Waits with the 2000 that the log message below counts as two seconds; if this
				// runs on the UI thread, the posted script cannot run until the wait ends.
				condition.wait_for_true(2000);
			}
			catch(InterruptedException error)
			{			
				error.printStackTrace();
			}
			catch(Timed_out error)
			{
				Log.log(LogLevel.IDTK_LOG_ERROR, "Javascript code evaluation took more than 2secs to complete: "+script);
			}
		}
		// A result that arrives after the timeout is not returned by this call.
		return (cocoonJSResult == null)?"":cocoonJSResult;
	}

	/**
	 * Native handlers below are called with nativePtr and receive page events and script messages
	 * for the engine.
	 */
	native void nativeWebViewOnPageLoaded(long ptr);

	native void nativeWebViewRestoreAllJSBindingsAndDependencies(long ptr);

	native void nativeWebViewOnPageStarted(long ptr);

	native void nativeWebViewOnPageFailed(long ptr, int errorCode, String description, String failingUrl);

    native void nativeWebViewProcessMessage(long nativePtr,
                                            String message);
    
    native void nativeWebViewProcessMessageBinary(long nativePtr,
                                                  String message,
                                                  byte[] data);
    
    native String nativeWebViewProcessMessageForResult(long nativePtr,
                                                       String message);


}
