package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the store's billing service interface, which is not here. The Java side only
 * hands the bound service to the engine, so it declares no purchase calls: nothing is ever paid
 * through it.
 */
public interface IInAppBillingService extends IInterface {
	public static abstract class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/**
		 * The local service when the binder is in this process, else a proxy that holds the
		 * binder; null for no binder.
		 */
		public static IInAppBillingService asInterface(final IBinder binder) {
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService)
				return (IInAppBillingService) local;
			return new IInAppBillingService() {
				public IBinder asBinder() {
					return binder;
				}
			};
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
