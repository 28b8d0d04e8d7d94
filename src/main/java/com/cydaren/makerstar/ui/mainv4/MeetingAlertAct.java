/*
 * Presents a fixed list of meeting reminder choices and hands the tapped one back to the calling
 * screen. initView fills mList with five entries built from string resources, initData binds that
 * same list to the ListView through MeetingAdpter, and initEvent attaches the tap handler. A tap
 * returns the entry's name and id as a result and closes the screen, so the caller receives both
 * the label and a code for the choice.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.NameType;

import java.util.ArrayList;
import java.util.List;

public class MeetingAlertAct extends BaseA {

	ListView listView;

	/**
	 * Shared by the adapter and the tap handler, so a row's position is also the index of its
	 * entry here.
	 */
	List<NameType> mList = new ArrayList<NameType>();
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_meeting_alert);
		listView = (ListView) findViewById(R.id.listView);

		// One format string serves the three minute-based choices; the hour choice uses its own
		// resource, filled with "1".
		String remind_time = getResources().getString(R.string.makerstar_meeting_remind_time);
		NameType nameType = new NameType();
		nameType.setName(getResources().getString(R.string.makerstar_meeting_no_remind));
		// Ids run from "0" to "4" in list order and come back to the caller as the "type" extra.
		nameType.setId("0");
		mList.add(nameType);
		nameType = new NameType();
		nameType.setName(String.format(remind_time, "5"));
		nameType.setId("1");
		mList.add(nameType);
		nameType = new NameType();
		nameType.setName(String.format(remind_time, "10"));
		nameType.setId("2");
		mList.add(nameType);
		nameType = new NameType();
		nameType.setName(String.format(remind_time, "30"));
		nameType.setId("3");
		mList.add(nameType);
		nameType = new NameType();
		nameType.setName(String.format(getResources().getString(R.string.makerstar_meeting_remind_time_hour), "1"));
		nameType.setId("4");
		mList.add(nameType);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle(getResources().getString(R.string.makerstar_answer_remind));

		listView.setAdapter(new MeetingAdpter(mList, this));

	}

	@Override
	protected void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Shows the marker image in the tapped row just before the screen closes.
				ImageView imageView = (ImageView) arg1.findViewById(R.id.education_btn);
				imageView.setVisibility(View.VISIBLE);
				Intent intent = new Intent (MeetingAlertAct.this, MeetingOrderConfirmDetailActivity.class);
				intent.putExtra("name", mList.get(arg2).getName());
				intent.putExtra("type", mList.get(arg2).getId());
				// The intent only carries the two extras back under result code 10; setResult does
				// not start the class it names.
				setResult(10, intent);
				finish();
				
			}
		});
	}
	
	class MeetingAdpter extends BaseAdapter {
		Context mContext;

		List<NameType> mList;

		public MeetingAdpter(List<NameType> list, Context mContext) {
			this.mContext = mContext;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read straight from mList by position, so the tap handler never uses these
			// values.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.education_item1, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(mList.get(position).getName());
			
			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;

			public ViewHolder(View view) {
				tv = (TextView) view.findViewById(R.id.education_name);
				iv = (ImageView) view.findViewById(R.id.education_btn);
			}
		}
	}
}
