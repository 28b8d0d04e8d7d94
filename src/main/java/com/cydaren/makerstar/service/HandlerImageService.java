/*
 * Bound service that exposes two bitmap-loading calls through the IHandlerImageService AIDL stub.
 * Each call hands a source path to WidgetHelper with the application context and returns the
 * Bitmap to the client, which reaches it through ServiceHelper.
 */
package com.cydaren.makerstar.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.cydaren.makerstar.util.WidgetHelper;

public class HandlerImageService extends Service {

	/**
	 * One binder instance is created per service and returned to every client that binds.
	 */
	private HandlerImageBind binder = new HandlerImageBind();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class HandlerImageBind extends IHandlerImageService.Stub {

		@Override
		public Bitmap compressBitmap(String srcpath) throws RemoteException {
			return WidgetHelper.getImgeUrl(getApplicationContext(), srcpath);
		}

		@Override
		public Bitmap compressBitmapFeed(String srcpath) throws RemoteException {
			return WidgetHelper.getImgeUrlFeed(getApplicationContext(), srcpath);
		}

	}

}
