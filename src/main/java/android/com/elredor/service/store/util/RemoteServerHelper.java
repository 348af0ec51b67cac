/*
 * Base client for the store's backend: the constructor loads the service url and the debug and
 * remote flags from the ciphered config through InternalConfigHelper, and refuses to build without
 * a url. Each request posts a JSON body with os, api_key, bundleId and locale to the url plus a
 * fixed path, and logs the request and response at debug level. Results come back only on HTTP 200
 * with a JSON status of 0; every other case yields -1 or null. Subclasses set mPlatformType and
 * mUserIds, which this class leaves at -1 and null.
 */
package android.com.elredor.service.store.util;

import android.com.elredor.service.store.StoreProduct;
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

public class RemoteServerHelper 
{
	protected static final String API_KEY = "YOUR_API_KEY";
    /**
     * These paths are appended directly to mUrl, with no separator handling.
     */
    protected static final String GENERATE_NONCE_PATH = "/api/v1/generate-nonce/";
    protected static final String GET_PRODUCTS_PATH = "/api/v1/get-products/";
    protected static final String VERIFY_PURCHASES_PATH = "/api/v1/verify-purchases/";
	
	/**
	 * Holds -1 until a subclass constructor assigns its own platform code, and is sent as os in
	 * every body.
	 */
	protected int mPlatformType;
	
	protected Context mContext;
	protected String mUrl;
	
	protected boolean mDebug;
	protected boolean mRemote;
	
	/**
	 * Known user ids. This class never assigns them, so getProducts and isValidUserIdsJSON rely on
	 * a subclass to fill them.
	 */
	protected ArrayList<String> mUserIds;
	
	public RemoteServerHelper(Context context)
	{
		mContext = context;
		
		mPlatformType = -1;
		
		// The config must be written by saveServiceConfig before construction; otherwise mUrl is
		// null and the constructor throws.
		mUrl = InternalConfigHelper.getServiceUrl(mContext);
		mDebug = InternalConfigHelper.isServiceDebug(mContext);
		mRemote = InternalConfigHelper.isServiceRemote(mContext);
		
		if (mUrl == null)
			throw new IllegalStateException("PlayStoreService \"url\" parameter has not been set in the .plist");
	}
	
	/**
	 * Returns the server nonce, or -1 on a non-200 reply, a nonzero or missing status, a missing
	 * nonce, or any exception. For example, a 200 body of {"status":0,"nonce":42} yields 42.
	 */
	public long generateNonce()
	{
		long nonce = -1;
		
		try 
		{
			JSONObject jsonRequestBody = new JSONObject();
			jsonRequestBody.put("os", mPlatformType);
			jsonRequestBody.put("api_key", API_KEY);
			jsonRequestBody.put("bundleId", mContext.getPackageName());
			jsonRequestBody.put("locale", Locale.getDefault().toString());
			
			HttpClient client = EasyHttpClient.createEasyHttpClient(60000);
            HttpPost request = new HttpPost(mUrl + GENERATE_NONCE_PATH);
            request.addHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(jsonRequestBody.toString()));
			
            Log.log(LogLevel.IDTK_LOG_DEBUG, "Http request line: " + request.getRequestLine().toString());
            Log.log(LogLevel.IDTK_LOG_DEBUG, "Http request body: " + jsonRequestBody.toString());
			
			HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
			int responseStatus = response.getStatusLine().getStatusCode();
			String responseBody = EntityUtils.toString(entity);
				
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Http response, status: " + responseStatus + ", body: " + responseBody);
	
			if (responseStatus == HttpStatus.SC_OK)
			{
				JSONObject jsonResponseBody = new JSONObject(responseBody);			
				int status = jsonResponseBody.optInt("status", -1);
				if (status != 0)
				{
	 				Log.log(LogLevel.IDTK_LOG_ERROR, "Nonce generation request error, status: " + status);
	 				nonce = -1;
				}
				else
				{
					// getLong throws when nonce is absent, and the catch leaves nonce at -1.
					nonce = jsonResponseBody.getLong("nonce");
		 			Log.log(LogLevel.IDTK_LOG_DEBUG, "Nonce successfully generated: " + nonce);
				}
			}
			else
			{
				Log.log(LogLevel.IDTK_LOG_DEBUG, "Nonce generation HTTP error, status: " + responseStatus);
				nonce = -1;
			}
		}
		catch (Exception e)
		{
			Log.log(LogLevel.IDTK_LOG_ERROR, e.getMessage());
		}
		
		return nonce;
	}

	/**
	 * Returns the products parsed from the reply's products array, or null on a non-200 reply, a
	 * failed id check, a nonzero or missing status, or any exception. The request body carries the
	 * same four fields as generateNonce.
	 */
	public ArrayList<StoreProduct> getProducts()
	{
		ArrayList<StoreProduct> products = null;

		// Create JSON object to send
		JSONObject requestJSONBody = new JSONObject();
		try 
		{
	    	JSONArray jsonUserIds = new JSONArray(mUserIds);
	    	
			requestJSONBody.put("os", mPlatformType);
			requestJSONBody.put("api_key", API_KEY);
			requestJSONBody.put("bundleId", mContext.getPackageName());
			requestJSONBody.put("locale", Locale.getDefault().toString());
			
			HttpClient client = EasyHttpClient.createEasyHttpClient(60000);
            HttpPost request = new HttpPost(mUrl + GET_PRODUCTS_PATH);
            request.addHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(requestJSONBody.toString()));
			
            Log.log(LogLevel.IDTK_LOG_DEBUG, "Http request line: " + request.getRequestLine().toString());
            Log.log(LogLevel.IDTK_LOG_DEBUG, "Http request body: " + requestJSONBody.toString());
			
			HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();            
			int responseStatus = response.getStatusLine().getStatusCode();
            String responseBody = EntityUtils.toString(entity);
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Http response, status: " + responseStatus + ", body: " + responseBody);
			
			if (responseStatus != HttpStatus.SC_OK)
			{
				Log.log(LogLevel.IDTK_LOG_ERROR, "Purchases synchronization HTTP error, status: " + responseStatus);
				return null;
			}
			
        	JSONObject jsonProducts = new JSONObject(responseBody);
 
        	// Check if the userIds match what we expect
        	if (!isValidUserIdsJSON(jsonUserIds))
        		return null;
        	
        	int status = jsonProducts.optInt("status", -1);
        	if (status != 0)
        	{
    			Log.log(LogLevel.IDTK_LOG_ERROR, "Purchases synchronization request error, status: " + status);
    			return null;
        	}
        	
			// Decode the products from the package and add them to our list of products
			JSONArray productsJSONArray = jsonProducts.optJSONArray("products");
			products = StoreProduct.fromJSONArray(productsJSONArray);
		} 
		catch (Exception e) 
		{
			Log.log(LogLevel.IDTK_LOG_ERROR, e.getMessage());
		}

		return products;
	}

	/**
	 * Returns true once any element's string form is found in mUserIds, and it stays true for the
	 * rest of the loop. For example, ["a","b"] against mUserIds ["b"] turns true at index 1, while
	 * an empty array returns false.
	 */
	protected boolean isValidUserIdsJSON(JSONArray jsonUserIds)
	{
		boolean userIdFound = false;
		
		// True once any of the given ids is a known user id.
		for (int i = 0; i < jsonUserIds.length(); ++i)
		{
			String userId = jsonUserIds.opt(i).toString();
			if (!userIdFound)
			{
				if (mUserIds.contains(userId))
					userIdFound = true;
				else
					userIdFound = false;
			}
		}

		return userIdFound;
	}
}
