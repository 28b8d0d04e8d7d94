/*
 * Does the same as the small widget provider but inflates the widget_big layout and updates only
 * instances of this class. Each of the four buttons gets a PendingIntent that opens MainAct with
 * "widget_type" set to the button's index as a string. Both providers send the same indices for
 * the same button ids, so MainAct can handle taps from either widget in one way.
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

public class MakerstarWidgetProviderBig extends AppWidgetProvider {

	/**
	 * Must stay in the same order as the small provider's array, because MainAct sees only the
	 * index and not which widget was tapped.
	 */
	private int[] ids = new int[] { R.id.btn_scale, R.id.btn_door,
			R.id.btn_repair, R.id.btn_print };

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		ComponentName thisWidget = new ComponentName(context,
				MakerstarWidgetProviderBig.class);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.widget_big);

		for (int i = 0; i < ids.length; i++) {
			// A distinct request code per button stops FLAG_UPDATE_CURRENT from merging the
			// intents, which differ only in extras.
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
		intent.putExtra("widget_type", i + "");
		return intent;
	}
}
