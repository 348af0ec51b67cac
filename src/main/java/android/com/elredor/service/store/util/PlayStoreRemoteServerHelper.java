/*
 * Play Store flavour of the remote server helper: it tags requests with platform 1 and supplies
 * the user ids that the base class leaves unset. The constructor first runs the base constructor,
 * which loads the url from the config file, and then gathers the names of every Google account on
 * the device. verifyPurchases posts the signed purchase data with those ids to the verify path and
 * turns the returned orders into StorePurchase objects.
 */
package android.com.elredor.service.store.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.com.elredor.service.store.StorePurchase;
import android.content.Context;

import com.byarger.exchangeit.EasyHttpClient;
import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlayStoreRemoteServerHelper extends RemoteServerHelper
{
	private static final int PLAYSTORE_PLATFORM = 1;
	
	public PlayStoreRemoteServerHelper(Context context) 
	{
		super(context);
		
		mPlatformType = PLAYSTORE_PLATFORM;
		
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
	    
		// The account names become the user ids. This check throws IllegalStateException when
		// there are none, so any constructed instance holds at least one id.
		if (accounts == null || accounts.length == 0)
		{
			Log.log(LogLevel.IDTK_LOG_ERROR, "Google account not available in the device");
			throw new IllegalStateException("PlayStore service requires at least one google account available in the system.");
		}
	    
       	mUserIds = new ArrayList<String>();
    	for (Account account : accounts)
    		mUserIds.add(account.name);
	}

	/**
	 * Returns the verified orders, or null on an HTTP status other than 200, a rejected id check,
	 * a JSON status other than 0, or any exception. signedData must be JSON object text, because
	 * it is embedded as an object rather than as a string.
	 */
	public ArrayList<StorePurchase> verifyPurchases(String signedData, String signature)
	{
		ArrayList<StorePurchase> verifiedPurchases = null;
		try 
		{
			JSONObject jsonRequestBody = new JSONObject();
	    	JSONArray jsonUserIds = new JSONArray(mUserIds);
	    	
			jsonRequestBody.put("os", mPlatformType);
			jsonRequestBody.put("api_key", API_KEY);
			jsonRequestBody.put("bundleId", mContext.getPackageName());
			jsonRequestBody.put("locale", Locale.getDefault().toString());
			jsonRequestBody.put("userIds", jsonUserIds);
			jsonRequestBody.put("signedData", new JSONObject(signedData));
			jsonRequestBody.put("signature", signature);
			
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Signed data: " + signedData);
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Signature: " + signature);
			
			HttpClient client = EasyHttpClient.createEasyHttpClient(60000);
            HttpPost request = new HttpPost(mUrl + VERIFY_PURCHASES_PATH);
            request.addHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(jsonRequestBody.toString()));
			
            Log.log(LogLevel.IDTK_LOG_DEBUG, "Http request line: " + request.getRequestLine().toString());
            Log.log(LogLevel.IDTK_LOG_DEBUG, "Http request body: " + jsonRequestBody.toString());
			
			HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();            
			int responseStatus = response.getStatusLine().getStatusCode();
            String responseBody = EntityUtils.toString(entity);
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Http response, status: " + responseStatus + ", body: " + responseBody);
			
			if (responseStatus != HttpStatus.SC_OK)
			{
				Log.log(LogLevel.IDTK_LOG_ERROR, "Purchases verification HTTP error, status: " + responseStatus);
				return null;
			}
			
        	JSONObject vps = new JSONObject(responseBody);
        	if (!isValidUserIdsJSON(jsonUserIds))
        		return null;
        	
        	// A missing status reads as -1 and counts as a failure, just like any other nonzero
        	// value.
        	int status = vps.optInt("status", -1);
        	if (status != 0)
        	{
    			Log.log(LogLevel.IDTK_LOG_ERROR, "Purchases verification request error, status: " + status);
    			return null;
        	}
        	
    		verifiedPurchases = StorePurchase.fromJSONArray(vps.optJSONArray("orders"));
		} 
		catch (Exception e) 
		{
			Log.log(LogLevel.IDTK_LOG_ERROR, e.getMessage());
		}
		
		return verifiedPurchases;
	}	
}
