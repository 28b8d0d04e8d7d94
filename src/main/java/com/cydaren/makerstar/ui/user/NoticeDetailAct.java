/*
 * Shows a paged list of notices fetched by POST from NOTICE_TYPE_LIST, 20 rows per page, and lets
 * a row open an event or a space-booking detail screen. initData builds the adapter over mList and
 * requests page mPageNo. The list view's load listener raises mPageNo and fetches the next page
 * until mList holds mTotalSize rows. XGViewHelper is driven from onStart, onStop and back press:
 * when onStart gets a push payload the list is requested again, and back only closes the screen
 * when the helper allows it.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmDetailActivity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class NoticeDetailAct extends BaseA {
	@ViewInject(id = R.id.listView)
	private WListViewMore listView;
	/**
	 * Shared by the adapter and requestData; pages are appended in place so notifyDataSetChanged
	 * picks them up.
	 */
	private List<NoticeList> mList = new ArrayList<>();
	private MsgAdapter mAdapter;
	private String mId;
	/**当前页码*/
	private int mPageNo;
	/**总数据数*/
	private int mTotalSize;

	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar
				.titleBar(title_bar_ll)
				.statusBarDarkFont(true,0.2f)
				.init();
	}

	/**
	 * Created in initData and used by the lifecycle and back-press hooks below.
	 */
	private XGViewHelper xgViewHelper;

	@Override
	public void onStart() {
		super.onStart();
		// A non-null object means the screen was opened from a push notification with parameters,
		// so the list is requested again with a loading dialog.
		JSONObject jo = xgViewHelper.onStart();
		LogUtil.e(TAG, "jo==========" + jo);
		if (jo != null) {
			requestData(true);
		} else {
			LogUtil.i(TAG, "不是从信鸽通知中打开或所传参数为空");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		xgViewHelper.onStop();
	}

	@Override public void onBackPressed() {
		// The helper handles back first; the activity closes only when it returns true.
		if(xgViewHelper.onBackPressed()){
			super.onBackPressed();
		}
	}

	@Override protected void initView() {
		setContentView(R.layout.activity_notice_detail);
		initLeftIv();

	}

	@Override protected void initData() {
		xgViewHelper = new XGViewHelper(this);
		mAdapter = new MsgAdapter(this, R.layout.item_msg, mList);
		listView.addFooterView();
		listView.setAdapter(mAdapter);
		setRequestInit();
		requestData(true);
		// Posts a BackEvent to activity-bus subscribers each time initData runs.
		App.EVENTBUS_ACTIVITY.post(new EventNotify.BackEvent());
	}

	@Override protected void initEvent() {
		listView.setLoadListener(new WListViewMore.onLoadListener() {
			@Override public void loadNextPage() {
				// Stops paging once loaded rows reach the server's totalCount; e.g. totalCount 45
				// with pages 0 and 1 loaded gives 40 rows, so page 2 is requested, and after it 45
				// rows end further loads.
				int size = mList.size();
				if (size >= mTotalSize) {
					LogUtil.i(TAG, "no more data");
				} else {
					mPageNo++;
					requestData(false);
				}
			}

			@Override public void loadCurrentPage() {
			}
		});
	}

	/**
	 * pageNo and pageSize are wrapped by RequestParamsUtil into one "params" field; showDialog is
	 * true for a full load and false for paging and retries.
	 */
	private void requestData(boolean showDialog) {
		AjaxParams params = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", "" + mPageNo);
		map.put("pageSize", "20");
		params.put("params", RequestParamsUtil.getHttpParams(map));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override public void onBusinessSuccess(JSONObject response, Bundle ext) {
				setRequestSuccess();
				// The response holds a "data" object whose own "data" field is the row array and
				// whose "totalCount" is the total across all pages.
				JSONObject jo = response.optJSONObject("data");
				Type listType = new TypeToken<List<NoticeList>>() {
				}.getType();
				List<NoticeList> list = new Gson().fromJson(jo.optString("data"), listType);
				mTotalSize = jo.optInt("totalCount");
				// Page 0 replaces the list; later pages append to it.
				if(mPageNo == 0){
					mList.clear();
				}
				if (list != null) {
					mList.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
				// The footer stays in its loading state while rows remain on the server, otherwise
				// it is hidden.
				if (mList.size() < mTotalSize) {
					listView.onLoadingMore();
				} else {
					listView.hideFooterView2();
				}
			}

			@Override public void onBusinessFail(JSONObject response, Bundle ext) {
				super.onBusinessFail(response, ext);
				// Retry resets the request state and reloads the current mPageNo without a dialog.
				setRequestFailure(new RefreshListener() {
					@Override public void onRefresh() {
						setRequestInit();
						requestData(false);
					}
				});
			}

			@Override public void onConnectError(Bundle ext) {
				super.onConnectError(ext);
				setRequestFailure(new RefreshListener() {
					@Override public void onRefresh() {
						setRequestInit();
						requestData(false);
					}
				});
			}
		}).configMethod(CommonHttp.Method.POST)
				.showToast(false)
				.showDialog(showDialog)
				.sendRequest(Constant.NOTICE_TYPE_LIST, params);
	}

	/**
	 * Gson target for one notice row; field names match the JSON keys, and rows with activity_type
	 * 0 get no detail link.
	 */
	static class NoticeList {
		String id;
		String msg_content;
		String create_date;
		int activity_type;
		String activity_obj_id;

		/** [业务属性]:主键id */
		public String getId() {
			return id;
		}

		/** [业务属性]:主键id */
		public void setId(String id) {
			this.id = id;
		}

		/** [业务属性]:消息内容 */
		public String getMsg_content() {
			return msg_content;
		}

		/** [业务属性]:消息内容 */
		public void setMsg_content(String msg_content) {
			this.msg_content = msg_content;
		}

		/** 创建时间 */
		public String getCreate_date() {
			return create_date;
		}

		/** 创建时间 */
		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}

		/** [业务属性]:1 活动 2 空间预定 */
		public int getActivity_type() {
			return activity_type;
		}

		/** [业务属性]:1 活动 2 空间预定 */
		public void setActivity_type(int activity_type) {
			this.activity_type = activity_type;
		}

		/** [业务属性]:活动ID */
		public String getActivity_obj_id() {
			return activity_obj_id;
		}

		/** [业务属性]:活动ID */
		public void setActivity_obj_id(String activity_obj_id) {
			this.activity_obj_id = activity_obj_id;
		}
	}

	static class MsgAdapter extends CommonAdapter<NoticeList> {
		private Context mContext;

		public MsgAdapter(Context context, int layoutId, List<NoticeList> datas) {
			super(context, layoutId, datas);
			mContext = context;
		}

		/**
		 * Binds message and date; the detail link is shown only for a non-zero activity_type and
		 * carries the row as its tag for the click handler.
		 */
		@Override public void convert(ViewHolder holder, NoticeList t) {
			holder.setText(R.id.msg, t.getMsg_content());
			holder.setText(R.id.date, t.getCreate_date());
			TextView detail_tv = holder.getView(R.id.detail_tv);
			int activity_type = t.getActivity_type();
			if (activity_type == 0) {
				detail_tv.setVisibility(View.GONE);
			} else {
				detail_tv.setVisibility(View.VISIBLE);
				detail_tv.setTag(t);
			}
			detail_tv.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					NoticeList t = (NoticeList) v.getTag();
					String activity_obj_id = t.getActivity_obj_id();
					int activity_type = t.getActivity_type();
					// Nothing starts without an object id; type 1 targets EventDetailAct and type
					// 2 MeetingOrderConfirmDetailActivity, each given the id under "id".
					if (!TextUtils.isEmpty(activity_obj_id)) {
						Intent intent = new Intent();
						if (activity_type == 1) {
							intent.setClass(mContext, EventDetailAct.class);
							intent.putExtra("id", t.getActivity_obj_id());
						} else if (activity_type == 2) {
							intent.setClass(mContext, MeetingOrderConfirmDetailActivity.class);
							intent.putExtra("id", t.getActivity_obj_id());
						}
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
}
