/*
 * Shows a read-only summary of a demand about to be published, built entirely from string extras,
 * and sends it to the server when send_tv is tapped. refreshView copies each extra into a field
 * and fills the views. requestData later reads those same fields, plus the stored user's mobile
 * number and name, to build the request. On an "0000" errorCode the screen opens
 * DemandIssueSuccessActivity with the new project id, closes itself and posts a SubmitDemand
 * event, which DemandListActivity handles by reloading.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandPreviewActivity extends BaseA {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.demand_name_tv)
    private TextView demand_name_tv;
    @ViewInject(id = R.id.category_tv)
    private TextView category_tv;
    @ViewInject(id = R.id.is_team_tv)
    private TextView is_team_tv;
    @ViewInject(id = R.id.description_tv)
    private TextView description_tv;
    @ViewInject(id = R.id.price_tv)
    private TextView price_tv;
    @ViewInject(id = R.id.time_tv)
    private TextView time_tv;
    @ViewInject(id = R.id.send_tv)
    private TextView send_tv;

    /**
     * Filled once by refreshView from the intent extras and read again by requestData, so the
     * preview shows exactly what is sent.
     */
    private String mItemId1 ,mItemId2,mItemId3,mIsTeam,mIsShare,mDemandName,mDescription,mCategoryName,mCatgoryName1,mCatgoryName2,mPrice,mTime;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demand_preview);

    }

    @Override
    protected void initData() {
        initLeftIv();
        refreshView();

    }

    private void refreshView() {
        mItemId1=getIntent().getStringExtra("mItemId1");
        mItemId2=getIntent().getStringExtra("mItemId2");
        mItemId3=getIntent().getStringExtra("mItemId3");
        mIsTeam=getIntent().getStringExtra("mIsTeam");
        mIsShare=getIntent().getStringExtra("mIsShare");
        mDemandName=getIntent().getStringExtra("mDemandName");
        mDescription=getIntent().getStringExtra("mDescription");
        mCategoryName=getIntent().getStringExtra("mCategoryName");
        mCatgoryName1=getIntent().getStringExtra("mCatgoryName1");
        Log.i(TAG, "refreshView: "+mCatgoryName1);
        mCatgoryName2=getIntent().getStringExtra("mCatgoryName2");
        mPrice=getIntent().getStringExtra("mPrice");
        mTime=getIntent().getStringExtra("mTime");

        demand_name_tv.setText(mDemandName);
        description_tv.setText(mDescription);
        // Joins the two category names and mCategoryName with " | " after a prefix; a missing
        // extra appears as the text "null".
        category_tv.setText(getResources().getString(R.string.makerstar_crowd_demend_type)+mCatgoryName1+" | "+mCatgoryName2+" | "+mCategoryName);
        // An empty or missing price shows a fixed label instead of a formatted amount followed by
        // the unit string.
        price_tv.setText(TextUtils.isEmpty(mPrice)?"面谈":ViewHelper.getShowPrice(mPrice)+getResources().getString(R.string.unit));
        // Only the visibility depends on mTime; the text on the next line is set either way.
        time_tv.setVisibility(TextUtils.isEmpty(mTime)?View.GONE:View.VISIBLE);
        time_tv.setText("工期："+mTime+getResources().getString(R.string.time));
        // The team note shows only when mIsTeam is exactly "1"; null or any other value hides it.
        is_team_tv.setVisibility(TextUtils.equals("1",mIsTeam)?View.VISIBLE:View.GONE);

    }

    @Override
    protected void initEvent() {
        //发布
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

    }

    /**
     * 提交需求
     */
    private void requestData() {
        // The contact name and phone come from the stored user, not from the preview fields.
        User mUser = AppPreference.I().getUser();
        String phone = mUser.getMobile(); // 电话
        String name = mUser.getName(); // 联系人

        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("item_id1", mItemId1);//服务ID1
        map.put("item_id2", mItemId2);//服务ID2
        map.put("item_id3", mItemId3);//服务ID3
        // describe receives the demand name, while the longer description goes into
        // detail_describe.
        map.put("describe", mDemandName);//问题描述
        // An empty price is sent as "0", which matches the fixed label shown in the preview.
        map.put("price", TextUtils.isEmpty(mPrice)?"0":mPrice);//预算
        map.put("def_phone", phone);//默认联系人手机
        // The same mobile number fills both phone fields; end_time and ref_project are always sent
        // empty.
        map.put("other_phone", phone);//其他人的电话
        map.put("end_time", "");//截止时间
        map.put("ref_project", "");//相关项目
        // An empty duration is sent as "". The is_team and is_share values are forwarded exactly
        // as they arrived in the extras.
        map.put("need_time", TextUtils.isEmpty(mTime)?"":mTime);//工期
        map.put("tel_name", name);//联系人
        map.put("detail_describe", mDescription);//详细描述
        map.put("is_team", mIsTeam);//1：接受服务团队
        map.put("is_share", mIsShare);
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));


        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                String errorCode = resp.optString("errorCode");
                try {
                    // If data is missing, optString gives "" and new JSONObject("") throws; the
                    // exception is caught, so no navigation happens. Any errorCode other than
                    // "0000" likewise leaves the screen open.
                    JSONObject jsonObject = new JSONObject(resp.optString("data"));
                    if (errorCode.equals("0000")) {
                        Intent issueSuccessIntent=new Intent(DemandPreviewActivity.this,DemandIssueSuccessActivity.class);
                        issueSuccessIntent.putExtra("id",jsonObject.optString("project_id"));
                        startActivity(issueSuccessIntent);
                        finish();
                        // Posted after finish so that DemandListActivity, still in the back stack,
                        // reloads its list from page 0.
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.SubmitDemand());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).configMethod(CommonHttp.Method.POST)
                .configTimeout(60000)
                .sendRequest(Constant.PUBLISHDEMANDV2, ajaxParams);

    }
}
