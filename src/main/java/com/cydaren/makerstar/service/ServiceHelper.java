/*
 * Keeps a single process-wide connection to the image service that is reached through the
 * handle_image action. bind starts the binding, and the connection callback fills hanlderService.
 * isBinded is true only after that callback has run. unbind releases the binding and clears the
 * flag, so calls should come in bind, use, unbind order with a Context that is still valid.
 */
package com.cydaren.makerstar.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceHelper {

	private static final String ACTION_IMAGE_HANDLE = "com.cydaren.makerstar.handle_image";

	/**
	 * Set only on the main thread by the connection callbacks. It stays null from bind until
	 * onServiceConnected, so callers must check it or isBinded before use.
	 */
	public static IHandlerImageService hanlderService;

	/**
	 * Records that bindService was called, not that the connection is live.
	 */
	private static boolean isBindled = false;

	public static boolean isBinded() {
		return isBindled && null != hanlderService;
	}

	public static void bind(Context ctx) {
		if (!isBinded()) {
			Intent in = new Intent(ACTION_IMAGE_HANDLE);
			// Restricting the intent to the app's own package makes it explicit, which bindService
			// requires for an action-only intent on newer Android versions.
			in.setPackage("com.cydaren.makerstar");
			ctx.bindService(in, mServiceConn, Context.BIND_AUTO_CREATE);
			isBindled = true;
		}
	}

	public static void unbind(Context ctx) {
		if (isBindled) {
			ctx.unbindService(mServiceConn);
			isBindled = false;
		}
	}

	private static ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			hanlderService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			hanlderService = IHandlerImageService.Stub.asInterface(service);
		}
	};
}
