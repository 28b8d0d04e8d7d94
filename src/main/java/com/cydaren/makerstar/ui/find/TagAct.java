/*
 * Shows, for the id passed in the "id" intent extra, a paged list of support comments, with a
 * header of impression tags and their counts. initData builds the adapter over mList, attaches the
 * flow-layout header and requests page 0. The list's load-more callback requests the next page
 * until mList reaches totalCount. Each response either shows the empty-state text or appends
 * comments and rebuilds the tag header. Page 0 replaces the list and later pages append to it.
 */
package com.cydaren.makerstar.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AuthorityImpressions;
import com.cydaren.makerstar.entity.Comment;
import com.cydaren.makerstar.entity.Impression;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.FlowLayout;
import com.cydaren.makerstar.widget.WListViewMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class TagAct extends BaseA implements View.OnClickListener {

	@ViewInject(id = R.id.tagListView)
	WListViewMore tagListView;
	/**
	 * Sent to the server as "enterprise_id"; read from the "id" extra in initData.
	 */
	String id;
	/**
	 * Lives inside the list header; assigned in addView, so the header must be built before any
	 * response arrives.
	 */
	FlowLayout support_tag;
	@ViewInject(id = R.id.main_tab_1)
	ImageView main_tab_1;
	TagAdapter adapter;
	/**
	 * Backing list handed to TagAdapter; pages accumulate here, so the adapter must be notified
	 * after every change.
	 */
	List<Comment> mList = new ArrayList<Comment>();
	/**
	 * Zero-based page index; when it is 0 the response clears mList before adding.
	 */
	int mPageNo;
	/**
	 * Server-reported total comment count, compared with mList.size() to decide whether more pages
	 * exist.
	 */
	int totalCount;
	@ViewInject(id = R.id.right)
	TextView right;
	@ViewInject(id = R.id.tv_no_data)
	TextView tv_no_data;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_all_tag);

	}

	@Override
	protected void initData() {
		right.setVisibility(View.GONE);
		setRequestInit();
		id = getIntent().getStringExtra("id");
		getResources().getDimensionPixelSize(R.dimen.title_tab_height);
		adapter = new TagAdapter(this, R.layout.item_comment1, mList);
		tagListView.addFooterView();
		tagListView.addHeaderView(addView());
		tagListView.setAdapter(adapter);

		requestData();
	}

	/**
	 * Inflates with tagListView as parent only for layout params; attachToRoot is false because
	 * the list adds it itself as a header.
	 */
	View addView() {
		View view = LayoutInflater.from(this).inflate(R.layout.flow_layout, tagListView, false);

		support_tag = (FlowLayout) view.findViewById(R.id.support_tag);
		return view;
	}

	@Override
	protected void initEvent() {
		main_tab_1.setOnClickListener(this);
		tagListView.setLoadListener(new WListViewMore.onLoadListener() {
			@Override
			public void loadNextPage() {
				// Example: with 20 items loaded and totalCount 45, mPageNo becomes 1 and the next
				// page is fetched; at 45 items only a log line is written.
				int size = mList.size();
				if (size >= totalCount) {
					LogUtil.i(TAG, "no more data");
				} else {
					mPageNo++;
					requestData();
				}
			}

			@Override
			public void loadCurrentPage() {

			}
		});
	}

	void requestData() {
		// pageSize is fixed at 20 and the whole map travels as one "params" field built by
		// RequestParamsUtil.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("enterprise_id", id);
		map.put("pageNo", mPageNo);
		map.put("pageSize", 20);
		AjaxParams params = new AjaxParams();
		params.put("params", RequestParamsUtil.getHttpParamsV2(map));

		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessFail(JSONObject resp, Bundle bundle) {
				// The retry puts the screen back into the loading state and re-requests with
				// mPageNo unchanged, so the failed page is the one retried.
				setRequestFailure(new RefreshListener() {

					@Override
					public void onRefresh() {
						setRequestInit();
						requestData();

					}
				});
				super.onBusinessFail(resp, bundle);
			}

			@Override
			public void onConnectError(Bundle bundle) {
				setRequestFailure(new RefreshListener() {

					@Override
					public void onRefresh() {
						setRequestInit();
						requestData();

					}
				});
				super.onConnectError(bundle);
			}

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
				setRequestSuccess();
				// The "data" field is parsed with Gson; if parsing yields null the response
				// changes nothing.
				AuthorityImpressions bean = new Gson().fromJson(resp.optString("data"), AuthorityImpressions.class);
				if (bean != null) {
					if (mPageNo == 0) {
						mList.clear();
					}
					// Empty state applies only when there are no impressions and no comment data;
					// it hides the whole list, including the tag header.
					if ((null == bean.getSupport_impressions() || bean.getSupport_impressions().isEmpty())
							&& (null == bean.getSupport_comments() || null == bean.getSupport_comments().getData()
							|| bean.getSupport_comments().getData().isEmpty())) {
						tagListView.setVisibility(View.GONE);
						tv_no_data.setText("你是第一个支持TA的人  赶紧来抢沙发吧");
						tv_no_data.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.abnormal, 0, 0);
						tv_no_data.setVisibility(View.VISIBLE);

					} else {
						if (bean.getSupport_comments() != null) {
							// totalCount is refreshed on every response, and the footer is set
							// from it: load more while items remain, otherwise hide it.
							totalCount = bean.getSupport_comments().getTotalCount();
							if (bean.getSupport_comments().getData() != null && !bean.getSupport_comments().getData().isEmpty()) {
								mList.addAll(bean.getSupport_comments().getData());
								adapter.notifyDataSetChanged();
								if (mList.size() < totalCount) {
									tagListView.onLoadingMore();
								} else {
									tagListView.hideFooterView();
								}
								adapter.notifyDataSetChanged();
							}
						}

						if (bean.getSupport_impressions() != null && !bean.getSupport_impressions().isEmpty()) {
							// Tags are rebuilt from scratch on each response, so repeated pages do
							// not duplicate them; each label reads "content  count".
							support_tag.removeAllViews();
							for (int i = 0; i < bean.getSupport_impressions().size(); i++) {
								TextView tv = (TextView) LayoutInflater.from(TagAct.this).inflate(R.layout.item_tag, support_tag, false);
								support_tag.addView(tv);
								tv.setText(((Impression) bean.getSupport_impressions().get(i)).getContent() + "  " + ((Impression) bean.getSupport_impressions().get(i)).getCount());
							}
						}
					}

				}

			}

		}).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.AUTHORITY_IMPRESSIONS, params);

	}

	/**
	 * Binds each Comment to an item_comment1 row with the member name, the comment text and a
	 * circular avatar, and hides the row's divider.
	 */
	class TagAdapter extends CommonAdapter<Comment> {
		public TagAdapter(Context context, int layoutId, List<Comment> datas) {
			super(context, layoutId, datas);
		}

		@Override
		public void convert(ViewHolder holder, Comment t) {
			holder.setText(R.id.name, t.getMemberName());
			holder.setText(R.id.content, t.getComment());
			ImageView logo = (ImageView) holder.getView(R.id.logo);
			if (!isDestroyed()) { // or call isFinishing() if min sdk version <  17
				// Avatar URL is Config.IMG_URL_PRE plus the member picture path; the default
				// avatar serves as both placeholder and error image, and SOURCE caches the
				// original download.
				Glide.with(TagAct.this).load(Config.IMG_URL_PRE + t.getMemberPic())
						.error(R.drawable.group_member_index_img_avator)
						.placeholder(R.drawable.group_member_index_img_avator)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000)
						.bitmapTransform(new CropCircleTransformation(TagAct.this)).into(logo);

			}
			holder.getView(R.id.line).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// main_tab_1 is the only handled id and acts as a back button.
		case R.id.main_tab_1:
			onBackPressed();
			break;
		}
	}
}
