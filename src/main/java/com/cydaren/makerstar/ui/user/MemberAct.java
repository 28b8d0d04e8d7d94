/*
 * Shows the user's member cards in a list loaded by a POST to Constant.MEMBERCARDSERVICE. initData
 * binds MemberAdapter to mlist and calls requestData, whose success handler refills mlist in place
 * and notifies the adapter. onEvent repeats the request when an UpdateData arrives. Tapping a row
 * opens CardDetailAct with that row's service id and card id, and the adapter marks each card as
 * registered or not by whether its card_id is empty.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.UpdateData;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MemberAct extends BaseA implements View.OnClickListener {

	@ViewInject(id = R.id.back)
	ImageView back;
	@ViewInject(id = R.id.listview)
	ListView listview;

	/**
	 * Filled only by requestData's success callback. Item clicks index it by list position, so it
	 * must stay in step with what the adapter shows.
	 */
	List<MemberEntity> mlist = new ArrayList<MemberAct.MemberEntity>();
	MemberAdapter adpter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_member);

	}

	@Override
	protected void initData() {
		adpter = new MemberAdapter(this, R.layout.item_member_list, mlist);
		listview.setAdapter(adpter);
		requestData();
	}

	void requestData() {
		AjaxParams params = new AjaxParams();
		Map<String, String> paramData = new HashMap<String, String>();
		// No fields of its own are sent: the empty map goes through
		// RequestParamsUtil.getHttpParamsV3, and the result is put under the single "params" key.
		params.put("params", RequestParamsUtil.getHttpParamsV3(paramData));

		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				// Clearing first makes a repeat request replace the list instead of appending
				// duplicates.
				mlist.clear();
				Type listType = new TypeToken<List<MemberEntity>>() {
				}.getType();
				// optString returns "" when "data" is absent, and Gson turns an empty string into
				// null, hence the null check; in that case the list stays empty.
				List<MemberEntity> list = new Gson().fromJson(
						resp.optString("data"), listType);
				if (list != null)
					mlist.addAll(list);
				adpter.notifyDataSetChanged();
			}

		}).configMethod(CommonHttp.Method.POST).sendRequest(
				Constant.MEMBERCARDSERVICE, params);

	}

	@Override
	protected void initEvent() {
		back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!AppUtil.isFastClick()) {
					Intent in = new Intent(MemberAct.this,
							CardDetailAct.class);
					// "id" carries member_card_service_id and "card_id" the card number, which is
					// empty for cards shown as not yet registered.
					in.putExtra("id", mlist.get(position)
							.getMember_card_service_id());
					in.putExtra("card_id",mlist.get(position)
									.getCard_id());
					startActivity(in);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	class MemberAdapter extends CommonAdapter<MemberEntity> {

		public MemberAdapter(Context context, int layoutId,
				List<MemberEntity> datas) {
			super(context, layoutId, datas);
		}

		@Override
		public void convert(ViewHolder holder, MemberEntity t) {
			ImageView bakground = (ImageView) holder.getView(R.id.bakground);
			ImageView logo = (ImageView) holder.getView(R.id.logo);
			ImageView is_reg = (ImageView) holder.getView(R.id.is_reg);
			// Image paths from the server get Config.IMG_URL_PRE prepended before loading.
			ImageLoader.getInstance().displayImage(
					Config.IMG_URL_PRE + t.getBackground_img(), bakground);
			ImageLoader.getInstance().displayImage(
					Config.IMG_URL_PRE + t.getIcon(), logo);
			holder.setText(R.id.name, t.getTitle());
			TextView tv = (TextView) holder.getView(R.id.desc);
			// An empty card_id marks a card without membership: the badge is hidden and a sign-up
			// prompt shown. Otherwise the badge and member number appear.
			if(StringUtil.isEmpty(t.getCard_id())){
				is_reg.setVisibility(View.GONE);
				tv.setText("立即注册成为会员,GO");
				// The underline flag is added or cleared in both branches, so a recycled row never keeps
				// the underline.
				tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}else{
				is_reg.setVisibility(View.VISIBLE);
				tv.setText("会员编号"+t.getCard_id());
				tv.getPaint().setFlags(tv.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
			
		}
	}

	/**
	 * Gson fills these fields by name, so they must match the keys of the objects in the
	 * response's "data" array.
	 */
	class MemberEntity {
		String title, sort, background_img, member_card_service_id, icon;
		String card_id;

		public String getBackground_img() {
			return background_img;
		}

		public void setBackground_img(String background_img) {
			this.background_img = background_img;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getMember_card_service_id() {
			return member_card_service_id;
		}

		public void setMember_card_service_id(String member_card_service_id) {
			this.member_card_service_id = member_card_service_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getCard_id() {
			return card_id;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}

	}

	/**
	 * Reloads the list each time an UpdateData event is delivered to this method.
	 */
	public void onEvent(UpdateData s) {
		LogUtil.e(TAG, "UpdateData=======");
		requestData();
	}
	
	
	
	
}
