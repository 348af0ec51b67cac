/*
 * Stand-in for Google Play's in-app billing service interface (AIDL-shaped): the one call the app
 * makes and the Stub that turns the bound binder into the interface. In this process the binder
 * is the stand-in market (MarketBillingService) itself.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		public static IMarketBillingService asInterface(IBinder binder) {

			// A binder from another process gives null here; generated AIDL code wraps it in a
			// proxy.
			return binder instanceof IMarketBillingService ? (IMarketBillingService)binder : null;
		}
	}
}
