/*
 * Persists store purchases, store products and a small service configuration as ciphered JSON
 * files in the app's private files directory. Every method derives the cipher password by
 * concatenating the device id and the bundle id, so a file is only read back under the same pair.
 * The list methods read the whole file, decipher it, parse a JSON array, change or keep the list,
 * and then cipher and rewrite the whole file; the config readers only read. All failures are
 * caught and printed, so callers get an empty list, null or false instead of an exception.
 */
package android.com.elredor.service.store.util;

import android.com.elredor.service.store.StoreProduct;
import android.com.elredor.service.store.StorePurchase;
import android.content.Context;

import com.elredor.core.util.CipherUtils;
import com.elredor.core.util.InputStreamUtils;
import com.elredor.core.util.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalConfigHelper
{
	/**
	 * Every method resolves these three file names against the context's files directory.
	 */
	private static final String PURCHASES_FILE_NAME = "com.elredor.service.store.purchases";
	private static final String PRODUCTS_FILE_NAME = "com.elredor.service.store.products";
	private static final String CONFIG_FILE_NAME = "com.elredor.service.store.config";
	private static final String URL_KEY = "url";
	private static final String REMOTE_KEY = "remote";
	private static final String DEBUG_KEY = "debug";
	
	/**
	 * Replaces any stored purchase whose transactionId matches the given one, ignoring case, then
	 * appends the given purchase and rewrites the file. For example, stored ids ABC and XYZ plus a
	 * new abc leave XYZ followed by the new abc.
	 */
	public static void addStorePurchase(Context context, StorePurchase purchase)
	{
		try 
		{
			// Every read and write in this class shares this password, so changing how it is built
			// breaks the match with files already written.
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			
			// Read current purchases in the file
			File file = new File(context.getFilesDir().getAbsolutePath(), PURCHASES_FILE_NAME);
			
	    	// Nothing is read or written when the file is missing and cannot be created.
	    	boolean canWrite = false;
	    	if (!file.exists())
			{
	    		if (file.createNewFile())
	    			canWrite = true;
			}
	    	else
	    		canWrite = true;
	    		        	
	    	if (canWrite)
			{
	    		FileInputStream fis = new FileInputStream(file);
				byte[] data = InputStreamUtils.loadDataFromInputStream(fis);
				
				ArrayList<StorePurchase> storePurchases = new ArrayList<StorePurchase>();
				// An empty file, such as one just created, skips deciphering and starts from an
				// empty list.
				if (data != null && data.length > 0)
				{
					// Decipher the data of the file.
					byte[] decipheredData = CipherUtils.decipher(password, data);
					
					// Parse the JSON data into a list
					JSONArray purchasesJSONArray = new JSONArray(new String(decipheredData, "UTF8"));
					storePurchases = StorePurchase.fromJSONArray(purchasesJSONArray);
					
					// If there is a purchase with the same transactionId, delete it;
					Iterator<StorePurchase> i = storePurchases.iterator();
					while (i.hasNext()) 
					{
						StorePurchase savedPurchase = i.next();
						// Matching ignores case. A stored purchase with a null transactionId
						// throws here; the generic catch prints it and the file is left as it was.
						if (savedPurchase.transactionId.equalsIgnoreCase(purchase.transactionId))
						{
							// Remove the purchase from the list.
							i.remove();
						}
					}
				}
				
				// Add the new purchase to the list and save it
				storePurchases.add(purchase);
				
				// Opening the stream truncates the file, so the full list must be written, not
				// just the new purchase.
				FileOutputStream fosFile = new FileOutputStream(file);
		    	JSONArray purchaseJSONArray = StorePurchase.toJSONArray(storePurchases);
				fosFile.write(CipherUtils.cipher(password, purchaseJSONArray.toString().getBytes()));
				fosFile.close();
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			// Any other runtime failure is printed and swallowed, so the caller cannot tell that
			// the purchase was not saved.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored purchases, or an empty list when the file is empty, cannot be created, or
	 * its content cannot be deciphered and parsed. After a successful read it rewrites the file
	 * with the re-serialized list, so a new or empty file ends up holding the ciphered
	 * serialization of an empty list.
	 */
	public static ArrayList<StorePurchase> getStorePurchases(Context context)
	{
		ArrayList<StorePurchase> storePurchases = new ArrayList<StorePurchase>();
		
		try
		{
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
				
			File file = new File(context.getFilesDir().getAbsolutePath(), PURCHASES_FILE_NAME);
			
	    	boolean canWrite = false;
	    	if (!file.exists())
			{
	    		if (file.createNewFile())
	    			canWrite = true;
			}
	    	else
	    		canWrite = true;
	    		        	
	    	if (canWrite)
			{
				FileInputStream fis = new FileInputStream(file);
				byte[] data = InputStreamUtils.loadDataFromInputStream(fis);
				
				if (data != null && data.length > 0)
				{
					// Decipher the data of the file.
					byte[] decipheredData = CipherUtils.decipher(password, data);
					
					// Parse the JSON data into a list
					JSONArray purchasesJSONArray = new JSONArray(new String(decipheredData, "UTF8"));
					storePurchases = StorePurchase.fromJSONArray(purchasesJSONArray);
				}
				
				// This write happens even when nothing changed. If it fails, the exception is only
				// printed and the list already read is still returned.
				FileOutputStream fosFile = new FileOutputStream(file);
		    	JSONArray purchasesJSONArray = StorePurchase.toJSONArray(storePurchases);
				fosFile.write(CipherUtils.cipher(password, purchasesJSONArray.toString().getBytes()));
				fosFile.close();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return storePurchases;
	}
	
	/**
	 * Same read-and-rewrite flow as getStorePurchases, using the products file and StoreProduct
	 * parsing.
	 */
	public static ArrayList<StoreProduct> getStoreProducts(Context context)
	{
		ArrayList<StoreProduct> storeProducts = new ArrayList<StoreProduct>();
		
		try
		{
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			
			File file = new File(context.getFilesDir().getAbsolutePath(), PRODUCTS_FILE_NAME);
			
	    	boolean canWrite = false;
	    	if (!file.exists())
			{
	    		if (file.createNewFile())
	    			canWrite = true;
			}
	    	else
	    		canWrite = true;
	    		        	
	    	if (canWrite)
			{
				FileInputStream fis = new FileInputStream(file);
				byte[] data = InputStreamUtils.loadDataFromInputStream(fis);
				
				if (data != null && data.length > 0)
				{
					// Decipher the data of the file.
					byte[] decipheredData = CipherUtils.decipher(password, data);
			
					// Parse the JSON data into a list
					JSONArray productsJSONArray = new JSONArray(new String(decipheredData, "UTF8"));
					storeProducts = StoreProduct.fromJSONArray(productsJSONArray);
				}
				
				FileOutputStream fosFile = new FileOutputStream(file);
		    	JSONArray productsJSONArray = StoreProduct.toJSONArray(storeProducts);
				fosFile.write(CipherUtils.cipher(password, productsJSONArray.toString().getBytes()));
				fosFile.close();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return storeProducts;
	}

	/**
	 * Overwrites the purchases file with exactly the given list, without reading or merging
	 * existing entries. No explicit create step is needed, because FileOutputStream creates a
	 * missing file.
	 */
	public static void saveStorePurchases(Context context, ArrayList<StorePurchase> purchases)
	{
		try 
		{
			JSONArray purchasesJSONArray = StorePurchase.toJSONArray(purchases);
					
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			
			File file = new File(context.getFilesDir().getAbsolutePath(), PURCHASES_FILE_NAME);
		
			FileOutputStream fosFile = new FileOutputStream(file);
			fosFile.write(CipherUtils.cipher(password, purchasesJSONArray.toString().getBytes()));
			fosFile.close();
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}

	/**
	 * Upserts by productId, ignoring case, with the same steps as addStorePurchase: matching
	 * stored products are dropped and the given one is appended last.
	 */
	public static void addStoreProduct(Context context, StoreProduct product)
	{
		try 
		{
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			
			// Read current products in the file
			File file = new File(context.getFilesDir().getAbsolutePath(), PRODUCTS_FILE_NAME);
			
	    	boolean canWrite = false;
	    	if (!file.exists())
			{
	    		if (file.createNewFile())
	    			canWrite = true;
			}
	    	else
	    		canWrite = true;
	    		        	
	    	if (canWrite)
			{
	    		FileInputStream fis = new FileInputStream(file);
				byte[] data = InputStreamUtils.loadDataFromInputStream(fis);
				
				ArrayList<StoreProduct> storeProducts = new ArrayList<StoreProduct>();
				if (data != null && data.length > 0)
				{
					// Decipher the data of the file.
					byte[] decipheredData = CipherUtils.decipher(password, data);
					
					// Parse the JSON data into a list
					JSONArray productsJSONArray = new JSONArray(new String(decipheredData, "UTF8"));
					storeProducts = StoreProduct.fromJSONArray(productsJSONArray);
					
					// If there is a product with the same productId, delete it;
					Iterator<StoreProduct> i = storeProducts.iterator();
					while (i.hasNext()) 
					{
						StoreProduct savedProduct = i.next();
						// A stored product with a null productId throws here, and nothing is
						// written.
						if (savedProduct.productId.equalsIgnoreCase(product.productId))
						{
							// Remove the product from the list.
							i.remove();
						}
					}
				}
				
				// Add the new product to the list and save it
				storeProducts.add(product);
				
				FileOutputStream fosFile = new FileOutputStream(file);
		    	JSONArray productJSONArray = StoreProduct.toJSONArray(storeProducts);
				fosFile.write(CipherUtils.cipher(password, productJSONArray.toString().getBytes()));
				fosFile.close();
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the products file with exactly the given list.
	 */
	public static void saveStoreProducts(Context context, ArrayList<StoreProduct> products)
	{
		try 
		{
			JSONArray productsJSONArray = StoreProduct.toJSONArray(products);
					
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			
			File file = new File(context.getFilesDir().getAbsolutePath(), PRODUCTS_FILE_NAME);
		
			FileOutputStream fosFile = new FileOutputStream(file);
			fosFile.write(CipherUtils.cipher(password, productsJSONArray.toString().getBytes()));
			fosFile.close();
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Copies only the url, remote and debug entries of the map into one JSON object. putOpt skips
	 * null values, so an absent key is left out rather than stored as null. Other map entries are
	 * ignored, and the previous config file is overwritten.
	 */
	public static void saveServiceConfig(Context context, Map<String, Object> properties)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt(URL_KEY, properties.get(URL_KEY));
			jsonObject.putOpt(REMOTE_KEY, properties.get(REMOTE_KEY));
			jsonObject.putOpt(DEBUG_KEY, properties.get(DEBUG_KEY));
			
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			
			File file = new File(context.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME);
		
			FileOutputStream fosFile = new FileOutputStream(file);
			fosFile.write(CipherUtils.cipher(password, jsonObject.toString().getBytes()));
			fosFile.close();
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns the stored url, or null when the config file is missing or unreadable or has no url
	 * entry, since getString throws JSONException on a missing key.
	 */
	public static String getServiceUrl(Context context)
	{
		String url = null;
		try 
		{
			File file = new File(context.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME);
			// A missing config file throws FileNotFoundException, which is an IOException and is
			// caught below.
			FileInputStream fis = new FileInputStream(file);
			
			byte[] cipheredData = InputStreamUtils.loadDataFromInputStream(fis);
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			byte[] decipheredData = CipherUtils.decipher(password, cipheredData);
		
			// Decoded with the platform default charset, matching the getBytes() call in
			// saveServiceConfig.
			String jsonString = new String(decipheredData);
	
			JSONObject jsonObject = new JSONObject(jsonString);
			
			url = jsonObject.getString(URL_KEY);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return url;
	}
	
	/**
	 * Reads the whole config on each call. Returns false when the file is missing or unreadable,
	 * or when the remote entry is absent or cannot be read as a boolean.
	 */
	public static boolean isServiceRemote(Context context)
	{
		boolean isRemote = false;
		
		try 
		{
			File file = new File(context.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME);
			FileInputStream fis = new FileInputStream(file);
			
			byte[] cipheredData = InputStreamUtils.loadDataFromInputStream(fis);
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			byte[] decipheredData = CipherUtils.decipher(password, cipheredData);
		
			String jsonString = new String(decipheredData);
			
			JSONObject jsonObject = new JSONObject(jsonString);
			
			isRemote = jsonObject.optBoolean(REMOTE_KEY, false);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isRemote;		
	}
	
	/**
	 * Same flow as isServiceRemote for the debug entry, also defaulting to false.
	 */
	public static boolean isServiceDebug(Context context)
	{
		boolean isDebug = false;
		
		try 
		{
			File file = new File(context.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME);
			FileInputStream fis = new FileInputStream(file);
			
			byte[] cipheredData = InputStreamUtils.loadDataFromInputStream(fis);
			String password = SystemInfo.getDeviceId(context) + SystemInfo.getBundleId(context);
			byte[] decipheredData = CipherUtils.decipher(password, cipheredData);
		
			String jsonString = new String(decipheredData);
			
			JSONObject jsonObject = new JSONObject(jsonString);
			
			isDebug = jsonObject.optBoolean(DEBUG_KEY, false);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isDebug;		
	}
}
