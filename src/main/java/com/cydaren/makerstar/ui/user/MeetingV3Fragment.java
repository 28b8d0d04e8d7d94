/*
 * Renders a room-booking grid: a left list of meeting names, a right list of hourly cells, and a
 * header row of hour labels above the cells, all fed by the Bundle passed to refreshView.
 * refreshView parses the JSON list into Meeting objects and hands the same list to both adapters.
 * It then rebuilds the header through showTimeTitle and, on the first call only, scrolls the
 * header toward the current hour. The hour range and tabIndex stored here are read later by
 * RightAdapter when rows bind and by the shared click listener. initData must run before
 * refreshView, because res and inflater are used there.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.entity.Meeting;
import com.cydaren.makerstar.entity.MeetingDate;
import com.cydaren.makerstar.entity.MeetingTime;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.SyncHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MeetingV3Fragment extends BaseFragment {

	@ViewInject(id = R.id.left_container_listview)
	private ListView left_container_listview;
	@ViewInject(id = R.id.right_container_listview)
	private ListView right_container_listview;
	@ViewInject(id = R.id.title_horsv)
	private SyncHorizontalScrollView title_horsv;
	@ViewInject(id = R.id.content_horsv)
	private SyncHorizontalScrollView content_horsv;
	@ViewInject(id = R.id.right_title_container)
	private ViewGroup right_title_container;

	private Resources res;
	private LayoutInflater inflater;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	private List<Meeting> mList;
	/**
	 * The header shows labels from mStartHour through mEndHour inclusive, while each row has one
	 * cell per hour from mStartHour up to but not including mEndHour; for example, 9 and 18 give
	 * ten labels and nine cells.
	 */
	private int mStartHour, mEndHour;// 开始结束时间
	/**
	 * Picks which entry of each Meeting's date list colours the cells. It is also forwarded to the
	 * detail screen, and auto-scroll runs only when it is 0.
	 */
	private int tabIndex = 0;
	/**
	 * Set on the first autoScroll and never cleared, so later refreshes keep the user's scroll
	 * position.
	 */
	private boolean autoScrollFlag;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meeting_v3, container,
				false);
		return view;
	}

	@Override
	protected void initData() {
		res = getResources();
		inflater = LayoutInflater.from(getActivity());
		// Each scroll view is given the other, tying the header to the cell area; autoScroll
		// itself only scrolls the header.
		title_horsv.setScrollView(content_horsv);
		content_horsv.setScrollView(title_horsv);
	}

	@Override
	protected void initEvent() {

	}

	public void refreshView(Bundle bundle) {
		if (bundle != null) {
			mStartHour = bundle.getInt("start_hour");
			mEndHour = bundle.getInt("end_hour");
			tabIndex = bundle.getInt("tabIndex");
			String listString = bundle.getString("list");
			// With an empty or missing "list" the previous adapters and data stay in place, but
			// the header and auto-scroll below still run with the new hours.
			if (StringUtil.isNotEmpty(listString)) {
				Type listType = new TypeToken<List<Meeting>>() {
				}.getType();
				// One list instance backs both adapters, so row i on the left and row i on the
				// right describe the same Meeting.
				mList = new Gson().fromJson(listString, listType);
				leftAdapter = new LeftAdapter(getActivity(),
						R.layout.meeting_left_item, mList);
				rightAdapter = new RightAdapter(getActivity(),
						R.layout.meeting_right_item, mList);
				left_container_listview.setAdapter(leftAdapter);
				right_container_listview.setAdapter(rightAdapter);
			}
			showTimeTitle();
			autoScroll();
		}
	}

	@Override
	public void onResume() {
		// Records an analytics event every time the fragment resumes.
		MobclickAgent.onEvent(getActivity(), "umeng_event_meeting");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** 自动滚动到当前时间 */
	private void autoScroll() {
		if (!autoScrollFlag) {
			autoScrollFlag = true;
			// new Handler() binds to the calling thread's Looper, so refreshView must be called on
			// the main thread. The delay runs the scroll after this call returns, once
			// showTimeTitle's new label views are in the container.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					int hour = Calendar.getInstance().get(
							Calendar.HOUR_OF_DAY);
					if (hour > mStartHour && tabIndex == 0) {
						// The offset is one cell width per elapsed hour: start 8, current hour 14
						// and meeting_name_h of 60 px give 6 × 60 = 360 px. When the current hour
						// is not after the start hour, the header stays where it is.
						int scrollX = res
								.getDimensionPixelSize(R.dimen.meeting_name_h)
								* (hour - mStartHour);
						title_horsv.smoothScrollTo(scrollX, 0);
					}
				}
			}, 50); // 延时50毫秒
		}
	}

	private void showTimeTitle() {
		// Difference between the start and center icon heights. Later labels' time lines are
		// pushed down by half of it so they line up with the first label, which shows the taller
		// start icon.
		int y = res.getDrawable(R.drawable.meetbook_ico_start).getIntrinsicHeight()
				- res.getDrawable(R.drawable.meetbook_ico_center).getIntrinsicHeight();
		right_title_container.removeAllViews();
		int left = res.getDimensionPixelSize(R.dimen.meeting_name_w)
				- AppUtil.dip2px(getActivity(), 54);
		right_title_container.setPadding(left, 0, 0, 0);
		Calendar calendar = Calendar.getInstance();
		// Only the hour changes per label, so minutes are zeroed once and each label reads like
		// "09:00".
		calendar.set(Calendar.MINUTE, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		for (int i = mStartHour; i <= mEndHour; i++) {
			View view = inflater.inflate(R.layout.meeting_time_item_2,
					right_title_container, false);
			right_title_container.addView(view);
			View iv_time_start = view.findViewById(R.id.iv_time_start);
			// Only the first label shows the start icon.
			iv_time_start.setVisibility(i==mStartHour?View.VISIBLE:View.GONE);
			TextView tv_meeting_time = (TextView) view
					.findViewById(R.id.tv_meeting_time);
			calendar.set(Calendar.HOUR_OF_DAY, i);
			tv_meeting_time.setText(sdf.format(calendar.getTime()));
			ViewGroup ll_time_line = (ViewGroup) view.findViewById(R.id.ll_time_line);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_time_line.getLayoutParams();
			if (i>mStartHour) {
				// The params come from a view inflated on this pass, and removeAllViews above
				// discarded the previous ones, so the margin grows only once per label even across
				// repeated refreshes.
				lp.topMargin += y / 2;
			}
			ll_time_line.setLayoutParams(lp);
		}
		// 再加一个右边留白view
		View rightView = new View(getActivity());
		// y is reused as a 10 dp width for a 1 px tall spacer that leaves room after the last
		// label.
		y = AppUtil.dip2px(getActivity(), 10);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(y, 1);
		right_title_container.addView(rightView, lp);
	}

	private class LeftAdapter extends CommonAdapter<Meeting> {
		public LeftAdapter(Context context, int layoutId, List<Meeting> datas) {
			super(context, layoutId, datas);
		}

		@Override
		public void convert(ViewHolder holder, Meeting t) {
			holder.setText(R.id.tv_meeting_name, t.getMeetName());
			TextView tv_meeting_name = (TextView) holder.getView(R.id.tv_meeting_name);
			View bgView = holder.getView(R.id.ll_meeting_name);
			int index = holder.getPosition();
			// Corners follow position: a single row gets the full shape; otherwise the first, last
			// and middle rows get the top, bottom and center pieces.
			if (getCount() == 1) {
				bgView.setBackgroundResource(R.drawable.meetbook_bg);
			} else if (index == 0) {
				bgView.setBackgroundResource(R.drawable.meetbook_bg_ltop);
			} else if (index == getCount() - 1) {
				bgView.setBackgroundResource(R.drawable.meetbook_bg_lbottom);
			} else {
				bgView.setBackgroundResource(R.drawable.meetbook_bg_lcenter);
			}
			// The Meeting is kept as the tag so meetingClickListener can read it back; names are
			// clickable whatever their cells show.
			tv_meeting_name.setTag(t);
			tv_meeting_name.setOnClickListener(meetingClickListener);
		}
	}

	private class RightAdapter extends CommonAdapter<Meeting> {
		public RightAdapter(Context context, int layoutId, List<Meeting> datas) {
			super(context, layoutId, datas);
		}

		@Override
		public void convert(ViewHolder holder, Meeting t) {
			ViewGroup root = (ViewGroup) holder.getView(R.id.ll_right_root);
			// Rows are recycled, so old cells are cleared before one square cell per hour is added
			// again; without this, cells would pile up in reused rows.
			root.removeAllViews();
			List<MeetingDate> dateList = t.getDateList();
			for (int i = mStartHour; i < mEndHour; i++) {
				List<MeetingTime> timeList = null;
				// A null date list or a tabIndex past its end is caught here and leaves timeList
				// null, so only the room's own opening hours decide the cell.
				try {
					timeList = dateList.get(tabIndex).getTimeList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				View itemView = new View(getActivity());
				int w = res.getDimensionPixelSize(R.dimen.meeting_name_h);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
				root.addView(itemView, lp);
				boolean canSelect = false;
				// meeting begin
				int meetingStart = Integer.parseInt(t.getStart());
				int meetingEnd = Integer.parseInt(t.getEnd());
				canSelect = i >= meetingStart && i < meetingEnd;
				// meeting end
				if (timeList != null && !timeList.isEmpty()) {
					// Once canSelect turns false it stays false, so the loop ends true only when
					// the hour is inside opening hours and in no booked range. For example,
					// opening hours 9–18 with a booking 10–12 mark 10 and 11 as taken and 12 as
					// free.
					for (int k = 0; k < timeList.size(); k++) {
						MeetingTime meetingTime = timeList.get(k);
						if ((i >= meetingTime.getStart() && i < meetingTime
								.getEnd()) || !canSelect) {
							canSelect = false;
						} else {
							canSelect = true;
						}
					}
				}
				itemView.setTag(t);
				// Only free cells get a click listener; taken cells show the chosen background and
				// do nothing when tapped.
				if (canSelect) {
					itemView.setBackgroundResource(R.drawable.meetbook_bg_unchoosed);
					itemView.setOnClickListener(meetingClickListener);
				} else {
					itemView.setBackgroundResource(R.drawable.meetbook_bg_choosed);
				}
			}
		}
	}

	private View.OnClickListener meetingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored while AppUtil.isFastClick() returns true. Meeting goes through
			// putSerializable, so it must be Serializable, and tabIndex tells the detail screen
			// which day was shown.
			if (!AppUtil.isFastClick()) {
				Meeting meeting = (Meeting) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("meeting", meeting);
				bundle.putInt("index", tabIndex);
				startActivity(MeetingDetailAct.class, bundle);
			}
		}
	};
}
