/*
 * Shows a full-screen popup listing six fixed period options, with the first one marked as
 * selected. Each showFilterWindow call inflates a new list and adapter over the same mList, so the
 * last choice stays marked between showings. A click marks only the clicked entry, passes it to
 * RefreshData.loadData and dismisses the popup. setRefreshData must be called before any click,
 * because loadData is called without a null check.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.ConfigEntity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog implements AdapterView.OnItemClickListener {
	PopWindow popWindow;
	SelectAdapter adapter;
	Context mContext;

	RefreshData refreshData;
	View referView;
	List<ConfigEntity> mList = new ArrayList<ConfigEntity>();

	/**
	 * The view is only used as the anchor when the popup is shown.
	 */
	public SelectDialog(Context ctx, View v) {
		mContext = ctx;
		referView = v;

		addData();
	}

	/**
	 * Entries are built once, in the constructor; their order fixes the position each click
	 * reports.
	 */
	private void addData() {

		ConfigEntity entity = new ConfigEntity();
		entity.setName("半年");
		entity.setSelect(true);
		mList.add(entity);

		entity = new ConfigEntity();
		entity.setName("1年");
		mList.add(entity);

		entity = new ConfigEntity();
		entity.setName("1年半");
		mList.add(entity);

		entity = new ConfigEntity();
		entity.setName("两年");
		mList.add(entity);
		entity = new ConfigEntity();
		entity.setName("两年半");
		mList.add(entity);

		entity = new ConfigEntity();
		entity.setName("3年");
		mList.add(entity);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Every flag is rewritten, so exactly one entry ends up selected.
		for (int i = 0; i < mList.size(); i++) {
			if (i == position) {
				mList.get(i).setSelect(true);
			} else {
				mList.get(i).setSelect(false);
			}

		}
		refreshData.loadData(mList.get(position));
		// popWindow is non-null only while the popup is showing, because the dismiss listener
		// clears it.
		popWindow.dismiss();
	}

	public void showFilterWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.widget_select_dialog, null);
		ListView pop_list_view = (ListView) contentView
				.findViewById(R.id.gridView);

		adapter = new SelectAdapter(mContext,
				R.layout.widget_item_dialog, mList);
		pop_list_view.setAdapter(adapter);
		pop_list_view.setOnItemClickListener(this);

		popWindow = new PopWindow(contentView);
		popWindow.showAtLocation(referView, Gravity.CENTER, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popWindow = null;
			}
		});
	}

	public void setRefreshData(RefreshData refresh) {
		refreshData = refresh;
	}

	public interface RefreshData {
		public void loadData(ConfigEntity entity);
	}

	class SelectAdapter extends CommonAdapter<ConfigEntity> {

		public SelectAdapter(Context context, int layoutId, List<ConfigEntity> datas) {
			super(context, layoutId, datas);
		}

		/**
		 * 设置值
		 */
		@Override
		public void convert(ViewHolder holder, ConfigEntity t) {
            // The tag image is shown and the text marked selected only for the selected entry;
            // otherwise the image is removed from layout and the text deselected.
            TextView tv = holder.getView(R.id.ban_txt);
            tv.setText(t.getName());
            ImageView iv = holder.getView(R.id.tag);
            if(t.isSelect()){
            	iv.setVisibility(View.VISIBLE);
            	tv.setSelected(true);
            }else{
            	iv.setVisibility(View.GONE);
            	tv.setSelected(false);
            }
		}
	}


	private static class PopWindow extends PopupWindow {

		/**
		 * Full-screen and focusable through the last argument, with a translucent color resource
		 * as its background.
		 */
		public PopWindow(View view) {
			super(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			setBackgroundDrawable(view.getContext().getResources()
					.getDrawable(R.color.translucence_6));
		}

	}

}
