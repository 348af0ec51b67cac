/*
 * Stand-in for EasyHttpClient: an Apache HttpClient (httpclient 4.5.14) with the given connection
 * and socket timeout.
 */
package com.byarger.exchangeit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EasyHttpClient {

	public static DefaultHttpClient createEasyHttpClient(int timeout) {

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		return new DefaultHttpClient(params);
	}
}
