/*
 * Makes each of the four buttons on the small home-screen widget open MainAct, telling it which
 * button was tapped. For every button it builds a PendingIntent whose extra "widget_type" holds
 * the button's index as a string, attaches it as the click action, and pushes the layout to all
 * instances of this provider. The order in ids sets each button's index.
 */
package com.cydaren.makerstar.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;

public class MakerstarWidgetProvider extends AppWidgetProvider {

	/**
	 * Array order is the contract with MainAct: btn_scale sends "0", btn_door "1", btn_repair "2"
	 * and btn_print "3".
	 */
	private int[] ids = new int[] { R.id.btn_scale, R.id.btn_door,
			R.id.btn_repair, R.id.btn_print };

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		ComponentName thisWidget = new ComponentName(context,
				MakerstarWidgetProvider.class);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		for (int i = 0; i < ids.length; i++) {
			// The request code i keeps the four PendingIntents apart; with one shared code they
			// would compare equal (extras are ignored), and FLAG_UPDATE_CURRENT would leave every
			// button carrying the last extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, i,
					getIntent(context, i), PendingIntent.FLAG_UPDATE_CURRENT);
			// 设置触发事件
			remoteView.setOnClickPendingIntent(ids[i], pendingIntent);
			// 更新 Widget 上的所有按钮
			appWidgetManager.updateAppWidget(thisWidget, remoteView);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private Intent getIntent(Context context, int i) {
		Intent intent = new Intent();
		intent.setClass(context, MainAct.class);
		// The index is sent as a String, for example "2" for btn_repair, so the receiver must read
		// it as a string extra.
		intent.putExtra("widget_type", i + "");
		return intent;
	}
}
