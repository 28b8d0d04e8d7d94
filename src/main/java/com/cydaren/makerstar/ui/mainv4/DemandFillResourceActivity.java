/*
 * Form where a user enters a demand's name, description, price and time limit. The category ids
 * and names arrive as intent extras, and a tap on the category opens DemandIssueActivity with
 * request code 1 to replace the shown category name. "Next" checks the name, the description and
 * an optional time of 1 to 999. It then passes every field, plus the two checkbox states as "1" or
 * "0", to DemandPreviewActivity. The form closes when a SubmitDemand event reaches onEvent.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ToastUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Describe:发布需求填写信息界面
 */
public class DemandFillResourceActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.category_tv)
    private TextView category_tv;

    @ViewInject(id = R.id.demand_name_et)
    private EditText demand_name_et;

    @ViewInject(id = R.id.description_et)
    private EditText description_et;

    @ViewInject(id = R.id.price_et)
    private EditText price_et;

    @ViewInject(id = R.id.time_et)
    private EditText time_et;

    /**
     * Both checkboxes start checked in initData, so the preview receives "1" for each unless the
     * user unticks them.
     */
    @ViewInject(id = R.id.precedence_cb)
    private CheckBox precedence_cb;

    @ViewInject(id = R.id.share_cb)
    private CheckBox share_cb;

    @ViewInject(id = R.id.next_step_tv)
    private TextView next_step_tv;


    /**
     * Item ids and the two numbered names come only from the launching intent and pass through to
     * the preview unchanged.
     */
    private String mItemId1;
    private String mItemId2;
    private String mItemId3;
    private String mDemandName;
    private String mDescription;
    private String mTime;
    private String mPrice;
    private String mCategoryName;
    /**
     * These fields are read from the extras "catgoryName1" and "catgoryName2", and those keys must
     * match the sender's exactly; a missing extra gives null, which is forwarded as null.
     */
    private String mCatgoryName1;
    private String mCatgoryName2;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置状态栏，状态栏图标为黑色
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demand_fill_resource);
    }

    @Override
    protected void initData() {
        initLeftIv();
        //默认选中
        precedence_cb.setChecked(true);
        share_cb.setChecked(true);

        getIntentData();

    }

    private void getIntentData() {
        mItemId1 = getIntent().getStringExtra("itemId1");
        mItemId2 = getIntent().getStringExtra("itemId2");
        mItemId3 = getIntent().getStringExtra("itemId3");
        mCategoryName = getIntent().getStringExtra("categoryName");
        mCatgoryName1 = getIntent().getStringExtra("catgoryName1");
        Log.i(TAG, "getIntentData: " + mCatgoryName1);
        mCatgoryName2 = getIntent().getStringExtra("catgoryName2");
        // The shown category is the combined name from the intent; a pick from DemandIssueActivity
        // replaces only this name.
        category_tv.setText(mCategoryName);
    }

    @Override
    protected void initEvent() {
        category_tv.setOnClickListener(this);
        next_step_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!AppUtil.isFastClick()) {
            switch (view.getId()) {
                case R.id.category_tv:
                    Intent in = new Intent(this, DemandIssueActivity.class);
                    // Request code 1 is the only code onActivityResult handles.
                    startActivityForResult(in, 1);
                    break;
                case R.id.next_step_tv:
                    // Field values are read when the button is tapped, so later edits are picked
                    // up on the next tap.
                    mDemandName = demand_name_et.getText().toString();
                    mDescription = description_et.getText().toString();
                    mPrice = price_et.getText().toString();
                    mTime = time_et.getText().toString();

                    // The checks run in order, and only the first failing one shows a toast; the
                    // price is never checked.
                    if (TextUtils.isEmpty(mDemandName)) {
                        ToastUtil.show(this, R.string.makerstar_crowd_name_not_null);
                    } else if (TextUtils.isEmpty(mDescription)) {
                        ToastUtil.show(this, R.string.makerstar_crowd_description_not_null);
                    } else if (!TextUtils.isEmpty(mTime) && isTimeOutOfRange(mTime)) {
                        ToastUtil.show(this, R.string.makerstar_crowd_work_limit);
                    } else {
                        toNext();
                    }

                    break;
            }
        }

    }

    /**
     * Returns true for any text that is not a whole number from 1 to 999; for example "5" gives
     * false, and "12.5" or a value beyond int range throws NumberFormatException and gives true.
     */
    private static boolean isTimeOutOfRange(String time) {
        try {
            int t = Integer.parseInt(time);
            return t < 1 || t > 999;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void toNext() {
        Intent intent = new Intent(this, DemandPreviewActivity.class);
        intent.putExtra("mDemandName", mDemandName);
        intent.putExtra("mDescription", mDescription);
        intent.putExtra("mCategoryName", mCategoryName);
        intent.putExtra("mCatgoryName1", mCatgoryName1);
        intent.putExtra("mCatgoryName2", mCatgoryName2);

        intent.putExtra("mPrice", mPrice);
        intent.putExtra("mTime", mTime);

        intent.putExtra("mItemId1", mItemId1);
        intent.putExtra("mItemId2", mItemId2);
        intent.putExtra("mItemId3", mItemId3);

        // The checkbox states are sent as strings, "1" for checked and "0" for unchecked.
        intent.putExtra("mIsTeam", precedence_cb.isChecked() ? "1" : "0");
        intent.putExtra("mIsShare", share_cb.isChecked() ? "1" : "0");

        // startActivity is used, not startActivityForResult, so the form stays under the preview
        // until a SubmitDemand event closes it.
        startActivity(intent);

    }

    /**
     * Finishes when a SubmitDemand event is delivered here, which takes the form off the back
     * stack.
     */
    public void onEvent(EventNotify.SubmitDemand ev) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current category unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Log.i(TAG, "onActivityResult: " + mCategoryName);
                    // The log above prints the old name; only categoryName is replaced, while the
                    // item ids and numbered names keep their values from the intent.
                    mCategoryName = data.getStringExtra("categoryName");
                    category_tv.setText(mCategoryName);
                    break;
            }
        }
    }
}
