/*
 * Shows the user's phone contacts in two groups returned by the server: contacts who have joined
 * and contacts who have not. initData creates both lists and calls mailListFriend, which posts the
 * device contact list. On success the response goes to parseResult; on a business failure or
 * connection error a retry state is shown, and its refresh repeats the request. parseResult
 * refills the two shared lists, then either shows the empty view or builds a new ContactAdapter
 * over both lists and expands every group.
 */
package com.cydaren.makerstar.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ContactAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Contact;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ContactFriendV2Act extends BaseA {
	@ViewInject(id = R.id.follow_list)
	private ExpandableListView follow_list;
	@ViewInject(id = R.id.list_empty)
	private TextView list_empty;
	private ContactAdapter followAdapter;
	private List<Contact> not_joined_list;
	private List<Contact> have_joined_list;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_contact_friend_v2);
	}

	@Override
	protected void initEvent() {
		// Returning true consumes every group click, so tapping a group header never collapses it;
		// together with the expandGroup loop in parseResult, the groups stay open.
		follow_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle("通讯录好友");

		// Both lists are created once here and reused by parseResult, which clears and refills
		// them instead of replacing them.
		have_joined_list = new ArrayList<>();
		not_joined_list = new ArrayList<>();

		setRequestInit();
		mailListFriend();
	}

	//通讯录好友
	private void mailListFriend() {
		AjaxParams params = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		// The device contacts are read through ViewHelper.getContacts and sent as one mailList
		// value inside the wrapped params field.
		map.put("mailList", ViewHelper.getContacts(this));
		params.put("params", RequestParamsUtil.getHttpParams(map));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject jsonObject, Bundle cacheBundle) {
				setRequestSuccess();
				parseResult(jsonObject);
			}

			@Override
			public void onBusinessFail(JSONObject jsonObject, Bundle cacheBundle) {
				super.onBusinessFail(jsonObject, cacheBundle);
				setRequestFailure(new RefreshListener() {
					@Override
					public void onRefresh() {
						// A retry repeats the same sequence as initData: reset the request state,
						// then send the request again.
						setRequestInit();
						mailListFriend();
					}
				});
			}

			@Override
			public void onConnectError(Bundle cacheBundle) {
				super.onConnectError(cacheBundle);
				setRequestFailure(new RefreshListener() {
					@Override
					public void onRefresh() {
						setRequestInit();
						mailListFriend();
					}
				});
			}
		})
				.configMethod(CommonHttp.Method.POST)
				.configTimeout(60 * 1000)
				.showToast(false)
				.showDialog(false)
				.sendRequest(Constant.MAIL_LIST_FRIEND, params);
	}

	private void parseResult(JSONObject resp) {
		JSONObject data = resp.optJSONObject("data");
		if (data != null) {
			Type type = new TypeToken<List<Contact>>() {
			}.getType();
			// optString yields an empty string for a missing key, and Gson returns null for empty
			// input, hence the null checks below.
			List<Contact> have_joined_list_temp = new Gson().fromJson(data.optString("have_joined_list"), type);
			List<Contact> not_joined_list_temp = new Gson().fromJson(data.optString("not_joined_list"), type);
			// Clearing first means a response whose lists are absent or empty leaves both groups
			// empty instead of keeping the old entries.
			have_joined_list.clear();
			not_joined_list.clear();
			if (have_joined_list_temp != null && !have_joined_list_temp.isEmpty()) {
				this.have_joined_list.addAll(have_joined_list_temp);
			}
			if (not_joined_list_temp != null && !not_joined_list_temp.isEmpty()) {
				this.not_joined_list.addAll(not_joined_list_temp);
			}
			if (have_joined_list.isEmpty() && not_joined_list.isEmpty()) {
				list_empty.setVisibility(View.VISIBLE);
			} else {
				list_empty.setVisibility(View.GONE);
				followAdapter = new ContactAdapter(this, have_joined_list, not_joined_list);
				follow_list.setAdapter(followAdapter);
				// The count is read once before the loop, since expanding a group adds its
				// children to the flat item count; just after setAdapter no group is expanded, so
				// this is the number of groups.
				int count = follow_list.getCount();
				for (int i = 0; i < count; i++) {
					follow_list.expandGroup(i);
				}
			}
		}
	}
}
