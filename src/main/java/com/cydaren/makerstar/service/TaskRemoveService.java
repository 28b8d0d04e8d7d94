/*
 * Started service that does nothing while running and stops itself when the user removes the app's
 * task from the recent-apps list. onStartCommand only logs and returns START_NOT_STICKY, so the
 * system does not recreate it after killing the process.
 */
package com.cydaren.makerstar.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cydaren.makerstar.util.LogUtil;

public class TaskRemoveService extends Service {

	private static final String TAG = "TaskRemoveService";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "onStartCommand");
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogUtil.w(TAG, "app killed by user");

		try {
			// The intent names this same class, so stopService ends this running instance.
			Intent intent = new Intent(this, this.getClass());
			stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// onTaskRemoved exists only from API 14, so the super call is guarded to keep older
		// devices from failing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			super.onTaskRemoved(rootIntent);
		}
	}

}
