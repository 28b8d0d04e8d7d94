/*
 * Binds CircleMember rows for fan and attention lists. Each row shows the member's name, sign,
 * avatar, sex and enterprise, and a tap on the row opens the member center. The action button
 * depends on the member's isAttention flag and on mSimpleName. A followed member opens a chat. Any
 * other member triggers a follow request, or a plea to be followed when the adapter was built for
 * AttentionListAct. The shared click listener reads the member back from the button's tag. A
 * successful follow sets isAttention to 1 on the list item in place and redraws the list.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CircleMember;
import com.cydaren.makerstar.ui.circle.AttentionListAct;
import com.cydaren.makerstar.ui.circle.FansListAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FansAttentionAdapter extends CommonAdapter<CircleMember> {

	private Context mContext;
	/**
	 * Compared with the literal "AttentionListAct" both when labelling the button and when
	 * choosing which request a click sends. Any other value, null included, gives the "+关注" label
	 * and a plain follow.
	 */
	private String mSimpleName;

	public FansAttentionAdapter(Context context, int layoutId, List<CircleMember> datas, String simpleName) {
		super(context, layoutId, datas);
		this.mContext = context;
		this.mSimpleName = simpleName;
	}

	public interface OnChildBtnClickListener {
		void onBtnClick(CircleMember t);
	}

	@Override
	public void convert(ViewHolder helper, final CircleMember t) {
		helper.setText(R.id.item_name, t.getName());
		helper.setText(R.id.item_autograph, t.getSign());
		LinearLayout content_ll = (LinearLayout) helper.getView(R.id.content_ll);
		content_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// isFastClick drops quick repeated taps so one tap starts MemberCenterActivity
				// only once.
				if (!AppUtil.isFastClick()) {
					Intent intent = new Intent(mContext, MemberCenterActivity.class);
					intent.putExtra("id", t.getId());
					mContext.startActivity(intent);
				}
			}
		});
		ImageView item_icon = (ImageView) helper.getView(R.id.item_icon);
		final TextView btn_attention = (TextView) helper.getView(R.id.btn_attention);
		btn_attention.setVisibility(View.VISIBLE);
		// The avatar URL is Config.IMG_URL_PRE followed by the photo path. The default avatar
		// shows while loading and on error, and the result is cropped to a circle.
		if (mContext != null) {
			Glide.with(mContext).load(Config.IMG_URL_PRE + t.getPhoto()).error(R.drawable.group_member_index_img_avator)
					.placeholder(R.drawable.group_member_index_img_avator).bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_icon);
		}

		ImageView sex_icon = (ImageView) helper.getView(R.id.sex_icon);
		// An empty sex hides the icon. "1" picks the boy icon, and any other non-empty value picks
		// the girl icon.
		sex_icon.setVisibility(TextUtils.isEmpty(t.getSex()) ? View.GONE : View.VISIBLE);
		sex_icon.setImageResource(TextUtils.equals("1", t.getSex()) ? R.drawable.boy_icon : R.drawable.girl_icon);
		TextView enterprise_name = (TextView) helper.getView(R.id.enterprise_name);
		enterprise_name.setVisibility(TextUtils.isEmpty(t.getEnterprise_name()) ? View.GONE : View.VISIBLE);
		enterprise_name.setText(t.getEnterprise_name());

		// isAttention 1 means already followed: the button is hidden but still given the chat
		// label and selected style. Any other value shows the follow button, labelled "求关注" only
		// for AttentionListAct.
		if (t.getIsAttention() == 1) {
			btn_attention.setVisibility(View.GONE);
			btn_attention.setText("私信");
			btn_attention.setTextColor(mContext.getResources().getColor(R.color.white));
			btn_attention.setBackgroundResource(R.drawable.btn_selected);
		} else {
			btn_attention.setVisibility(View.VISIBLE);
			btn_attention.setText(TextUtils.equals(mSimpleName, "AttentionListAct") ? "求关注" : "+关注");
			btn_attention.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
			btn_attention.setBackgroundResource(R.drawable.btn_normal_blue);
		}

		btn_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChildBtnClickListener.onBtnClick(t);
			}
		});

		// The tag carries this row's member because attentionClick is one listener instance shared
		// by every row.
		btn_attention.setTag(t);
		btn_attention.setOnClickListener(attentionClick);
	}

	private OnChildBtnClickListener onChildBtnClickListener;

	public void setOnChildBtnClickListener(OnChildBtnClickListener onChildBtnClickListener) {
		this.onChildBtnClickListener = onChildBtnClickListener;
	}

	/**
	 * A followed member with a chat user name is saved locally through setUserInfo, then
	 * ChatActivity opens with that name as targetId and the member's name as title. Without a chat
	 * user name a toast says the other side's version is too old for chat.
	 */
	private View.OnClickListener attentionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CircleMember t = (CircleMember) v.getTag();
			if (t.getIsAttention() == 1) {
				if (StringUtil.isNotEmpty(t.getHx_username())) {
					setUserInfo(t);
					Intent in = new Intent(mContext,
							ChatActivity.class);
					in.putExtra("targetId", t.getHx_username());
					in.putExtra("conv_title", t.getName());
					mContext.startActivity(in);
				} else {
					ToastUtil.show(mContext, "对方版本过低，不支持聊天功能");
				}

			} else {
				if (TextUtils.equals(mSimpleName, "AttentionListAct")) {
					requestAttention(t);
				} else {
					attention(t);
				}
			}
		}
	};

	/**
	 * 保存聊天对象的用户信息
	 */
	void setUserInfo(CircleMember m) {

		// Stores avatar, member id, nick and chat user name through createOrUpdate, with the
		// password left as an empty string.
		UserApiModel userApiModel = new UserApiModel();
		userApiModel.setAvatar(m.getPhoto());
		userApiModel.setMemberid(m.getId());
		userApiModel.setNick(m.getName());
		userApiModel.setEaseMobPassword("");
		userApiModel.setEaseMobUserName(m.getHx_username());
		DemoDBManager.getInstance().createOrUpdate(userApiModel);
	}

	/**
	 * 添加关注
	 */
	private void attention(final CircleMember m) {
		// The body is a single "params" field built by RequestParamsUtil from the map. Here the
		// target goes under attention_member_id; requestAttention uses be_attention_member_id.
		AjaxParams params = new AjaxParams();
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("attention_member_id", m.getId());
		params.put("params", RequestParamsUtil.getHttpParams(paramsMap));

		CommonHttp commonHttp = new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				// Setting the flag on the list item and then calling notifyDataSetChanged makes
				// convert redraw this row through the isAttention == 1 branch. RESULT_OK is set on
				// whichever list activity hosts the adapter.
				m.setIsAttention(1);
				ToastUtil.show(mContext, R.string.makerstar_tab4_member_person_attion_success);
				FansAttentionAdapter.this.notifyDataSetChanged();
				LoginAction.setFocusCount(1); // 更新登录用户的关注数量（本地自己操作）
				if (mContext instanceof FansListAct) {
					((FansListAct) mContext).setResult(Activity.RESULT_OK);
				}
				if (mContext instanceof AttentionListAct) {
					((AttentionListAct) mContext).setResult(Activity.RESULT_OK);
				}
			}
		});
		commonHttp.configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ATTENTION_MEMBER, params);

	}

	/**
	 * 向对方求关注
	 */
	private void requestAttention(final CircleMember m) {
		AjaxParams params = new AjaxParams();
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("be_attention_member_id", m.getId());
		params.put("params", RequestParamsUtil.getHttpParams(paramsMap));

		CommonHttp commonHttp = new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				// Success only shows a toast and leaves isAttention unchanged, so the row keeps
				// its button and can send the request again. Unlike attention, this call also sets
				// showToast(true).
				ToastUtil.show(mContext, "求关注成功");
			}
		});
		commonHttp.configMethod(CommonHttp.Method.POST).showToast(true).showDialog(true).sendRequest(Constant.REQUEST_ATTENTION, params);
	}
}
