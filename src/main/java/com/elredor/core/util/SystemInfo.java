/*
 * Gathers device facts for the app: whether the default display's rotation differs from its
 * natural orientation, a hashed device identifier, the package name, the SDK level, the model and
 * the default locale. Most helpers are static and take a Context; the instance versions use a
 * Context stored by init. An instance must be initialized with init before setContext, and end
 * clears the context and lets init be called again. The rotation check runs once at init and its
 * result is cached for doesTheOrientationMatrixNeedToBeRemaped.
 */
package com.elredor.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 
 * A utility class which provides device information.
 * 
 */
public class SystemInfo {
	
	/**
	 * Set by init or setContext and cleared by end; the instance methods getDeviceId and
	 * getBundleId read it.
	 */
	private Context context = null;
	private boolean initialized = false;
	/**
	 * Cached result of the rotation check, computed once in init and not refreshed by setContext.
	 */
	private boolean orientationMatrixNeedsToBeRemaped = false;
	
	/**
	 * Returns true when the display is turned a quarter turn from the orientation its current size
	 * suggests. For example, an 800x480 display is landscape, so rotation 0 or 180 gives true, and
	 * a 480x800 display is portrait, so rotation 90 or 270 gives true; a square display always
	 * gives false.
	 */
	public static boolean checkIfTheOrientationMatrixNeedsToBeRemaped(Context context) {
		
		boolean orientationMatrixNeedsToBeRemaped = false;
		
		WindowManager windowManager = (WindowManager)context.getSystemService(android.content.Context.WINDOW_SERVICE);		
		Display display = windowManager.getDefaultDisplay();
		
		// The orientation is taken from the current width and height, which depend on how the
		// display is rotated now.
		int natural;
		if (display.getWidth() < display.getHeight())
			natural = Configuration.ORIENTATION_PORTRAIT;
		else
			if (display.getWidth() > display.getHeight())
				natural = Configuration.ORIENTATION_LANDSCAPE;
			else
				natural = Configuration.ORIENTATION_SQUARE;
		
		int rotation = display.getRotation(); // 0,1,2,3
		 
		// natural == landscape  
		if ((natural == Configuration.ORIENTATION_LANDSCAPE) && ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)))
			orientationMatrixNeedsToBeRemaped = true;
		else
	 		// natural == portrait   
			if ((natural == Configuration.ORIENTATION_PORTRAIT) && ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)))
	 			orientationMatrixNeedsToBeRemaped = true;

		return orientationMatrixNeedsToBeRemaped;
	}
	
	/**
	 * Throws IllegalStateException if init has already been called and end has not, and
	 * NullPointerException for a null context; the flag is set only after both checks pass.
	 */
	public void init(Context context) {
		
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized " + this.getClass().getName() + " instance.");
		
		if (context == null)
			throw new java.lang.NullPointerException("The given context cannot be null.");

		this.context = context;
		this.orientationMatrixNeedsToBeRemaped = checkIfTheOrientationMatrixNeedsToBeRemaped(context);
		
		initialized = true;
	}

	/**
	 * Drops the context reference but keeps the cached rotation result; calling end twice in a row
	 * throws.
	 */
	public void end() {
		
		if (!initialized)
			throw new IllegalStateException("Trying to end a non initialized " + this.getClass().getName() + " instance.");

		context = null;
		
		initialized = false;
	}
	
	public boolean isInitialized() {
		
		return initialized;
	}

	public void setContext(Context context) {
		
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		
		if (context == null)
			throw new java.lang.NullPointerException("The given context cannot be null.");
		
		this.context = context;
	}
	
	public boolean doesTheOrientationMatrixNeedToBeRemaped() {
		
		return orientationMatrixNeedsToBeRemaped;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset; if MD5 is unavailable it prints
	 * the stack trace and returns an empty string.
	 */
	public static String md5(String in) {
	    
		MessageDigest digest;
	    String ret;
	    
	    try {
	        digest = java.security.MessageDigest.getInstance("MD5");
	        digest.update(in.getBytes());
	        byte[] messageDigest = digest.digest();
	        // For example, a byte 0x0a adds "a" and 0xff adds "ff", so the result can be shorter
	        // than 32 characters.
	        StringBuilder sb = new StringBuilder();
	        // Bytes are appended as unpadded hex
	        for (int i = 0; i < messageDigest.length; i++)
	            sb.append(Integer.toHexString(messageDigest[i] & 0xff));
	        ret = sb.toString();
	    }
	    catch (NoSuchAlgorithmException e) {
	        ret = "";
	        e.printStackTrace();
	    }
	    
	    return ret;
	}

	//Return a unique ID for this device based on several values
	public static String getDeviceId(Context context) {
		
		// Each part starts empty so a failed lookup adds nothing; a lookup that returns null
		// instead adds the text "null" when the parts are joined.
		String m_szImei = "";
		String m_szDevIDShort = "";
		String m_szAndroidID = "";
		String m_szWLANMAC = "";

		//Wi-Fi MAC
		try {
			
			WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr != null) {
				
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();	
				m_szWLANMAC = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			
			Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "Error getting m_szWLANMAC: " + e.toString());
		}

		//IMEI
		try {
			
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				
				m_szImei = tm.getDeviceId();
			}
		} catch (Exception e) {
			
			Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "Error getting m_szImei: " + e.toString());
		}
		
		//IMEI related info
		try {
			
			// Each term is one field's length modulo 10, a single digit, so a BOARD value of 12
			// characters adds "2"; because the string comes first, the plus signs join text and do
			// not add numbers.
			m_szDevIDShort = "35" +
					Build.BOARD.length()%10 + Build.BRAND.length()%10 + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 +
					Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
					Build.TAGS.length()%10 + Build.TYPE.length()%10 + Build.USER.length()%10; //13 digits
			} catch (Exception e) {
			
				Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "Error getting m_szDevIDShort: " + e.toString());
			} 

		try {
			
			m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			
			Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "Error getting m_szAndroidID: " + e.toString());
		}
			
		// The four parts are joined without separators, in this order, and only their hash is
		// returned.
		return md5(m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC); 
	}
	
	/**
	 * After end the stored context is null, so each lookup throws inside its try block, gets
	 * logged and leaves its part empty.
	 */
	public String getDeviceId() {

		return getDeviceId(this.context);
	}
	
	public static String getBundleId(Context context) {

		return context.getPackageName();
	}
	
	public String getBundleId() {

		return getBundleId(this.context);
	}
	
	public static int getAndroidVersion() {

		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String getDeviceModel() {

		return android.os.Build.MODEL;
	}
	
	public static String getCurrentLocaleId() {

		return Locale.getDefault().toString();
	}
}
