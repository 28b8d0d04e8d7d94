/*
 * Two-level category picker. A POST to the facilitator address returns the categories, which are
 * parsed with Gson. One tab view is added to title_ll for each top-level entry. Selecting a tab
 * marks it, records its id and name, and fills the ListView with that entry's sub-items through a
 * new FacilitatorContentLvAdapter, which also gets mIntentType. The first tab is selected
 * automatically after the tabs are built. A failed request shows a retry view, and a SubmitDemand
 * event closes the screen.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FacilitatorContentLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.CommonHttp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class DemandIssueActivity extends BaseA {


    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.title_ll)
    private LinearLayout title_ll;

    @ViewInject(id = R.id.facilitator_content_lv)
    private ListView facilitator_content_lv;

    @ViewInject(id = R.id.no_data_tv)
    private TextView no_data_tv;

    /**
     * Top-level categories; each success appends to this list, and it is never cleared.
     */
    private List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Sub-items of the selected tab, backing the adapter; it is cleared and refilled on every tab
     * selection.
     */
    private List<CrowdSourcingFacilitatorInfo.DataBean> list = new ArrayList<>();
    private FacilitatorContentLvAdapter mLvAdapter;
    /**
     * Read from the "intentType" extra; DemandFillResourceActivity starts this screen without that
     * extra, so it is null in that case.
     */
    private String mIntentType;
    private String mItemId1;
    private String mCatgoryName1;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置状态栏，状态栏图标为黑色
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demand_issue);
    }

    @Override
    protected void initData() {
        initLeftIv();

        mIntentType = getIntent().getStringExtra("intentType");
        // Puts the screen in its loading state before the first request, as the retry listeners do
        // before theirs.
        setRequestInit();
        requestData();

    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        new CommonHttp(DemandIssueActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The whole response, not only its "data" field, is mapped onto
                // CrowdSourcingFacilitatorInfo.
                CrowdSourcingFacilitatorInfo info = new Gson().fromJson(resp.toString(), CrowdSourcingFacilitatorInfo.class);
                if (info != null) {
                    List<CrowdSourcingFacilitatorInfo.DataBean> data = info.getData();
                    dataBeanList.addAll(data);
                }
                // With no categories, only the no-data text is shown and no tabs are built.
                if (dataBeanList == null || dataBeanList.isEmpty()) {
                    no_data_tv.setVisibility(View.VISIBLE);
                    return;
                }
                no_data_tv.setVisibility(View.GONE);

                for (int i = 0; i < dataBeanList.size(); i++) {
                    // Inflated against title_ll without attaching, so it gets the parent's layout
                    // params; addView below attaches it.
                    View view = LayoutInflater.from(DemandIssueActivity.this).inflate(R.layout.receiving_range_radio, title_ll, false);
                    TextView name_tv = view.findViewById(R.id.name_tv);
                    ImageView view1 = view.findViewById(R.id.dot_iv);
                    name_tv.setText(dataBeanList.get(i).getName());
                    // The tag holds the bean and the view id holds its index i, so the click
                    // handler can find both without a lookup.
                    view.setTag(dataBeanList.get(i));
                    view.setId(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrowdSourcingFacilitatorInfo.DataBean dataBean = (CrowdSourcingFacilitatorInfo.DataBean) v.getTag();
                            int selectPosition = v.getId();
                            // Marks only the child whose index equals the clicked view's id as
                            // selected; this matches because tab ids are set to their positions.
                            for (int i = 0; i < title_ll.getChildCount(); i++) {
                                boolean z = i == selectPosition;
                                title_ll.getChildAt(i).setSelected(z);
                            }
                            mItemId1 = dataBean.getId();
                            mCatgoryName1 = dataBean.getName();
                            list.clear();
                            list.addAll(dataBean.getData());
                            // A new adapter is built on each selection with the selected
                            // first-level id and name, so its rows carry the current top-level
                            // choice.
                            mLvAdapter = new FacilitatorContentLvAdapter(DemandIssueActivity.this,list,mIntentType,mItemId1,mCatgoryName1);
                            facilitator_content_lv.setAdapter(mLvAdapter);
                            mLvAdapter.notifyDataSetChanged();
                        }
                    });
                    title_ll.addView(view);
                }

                // Simulates a tap on the first child to select the first tab and fill the list
                // right away.
                title_ll.getChildAt(0).performClick();

            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // The retry listener resets the loading state and repeats the same request.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.FACILITATOR, params);
    }

    @Override
    protected void initEvent() {

    }


    /**
     * Finishes when a SubmitDemand event is delivered here, so the picker also closes after a
     * demand is submitted.
     */
    public void onEvent(EventNotify.SubmitDemand ev) {
        finish();
    }
}
