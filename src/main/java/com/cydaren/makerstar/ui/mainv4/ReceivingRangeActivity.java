/*
 * Lets the user pick up to five receiving-range items from a three-level tree fetched from the
 * server, then saves the choice. initData starts two independent POSTs: one loads the full tree,
 * and the other loads the user's saved items, whose third-level ids go into myRangeIdList and
 * pre-mark matching leaves as selected. Each top-level entry becomes a tab in title_ll. Tapping a
 * tab fills list with that tab's second-level groups for the ListView adapter, and tapping a
 * third-level leaf toggles it. After each selection change getSelectedProjectList rebuilds
 * mapList, the id triples that the save button posts before firing ReceivingRangeSaveEvent and
 * closing.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ReceivingRangeLvAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.sxd.utils.sharedpfrs.SharedPfrsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivingRangeActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_ll)
    private LinearLayout title_ll;
    @ViewInject(id = R.id.receiving_range_lv)
    private ListView receiving_range_lv;
    @ViewInject(id = R.id.save_tv)
    private TextView save_tv;
    private ReceivingRangeLvAdapter mReceivingRangeLvAdapter;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Index of the last tapped tab; it is also that tab's view id, so it indexes dataBeanList
     * directly.
     */
    private int mSelectPosition;
    /**
     * Full tree from the facilitator request; its top-level entries map by index onto the children
     * of title_ll.
     */
    private ArrayList<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Second-level groups of the current tab and the adapter's backing list; it is cleared and
     * refilled on each tab click, so the adapter must be notified after every change.
     */
    private ArrayList<CrowdSourcingFacilitatorInfo.DataBean> list = new ArrayList<>();
    @ViewInject(id = R.id.setting_ll)
    private LinearLayout setting_ll;
    @ViewInject(id = R.id.close_iv)
    private ImageView close_iv;
    /**
     * Raw saved ranges from the second request; only their third-level ids are used, copied into
     * myRangeIdList.
     */
    private ArrayList<CrowdSourcingFacilitatorInfo.DataBean> myRangeList = new ArrayList<>();
    private List<String> myRangeIdList = new ArrayList<>();
    @ViewInject(id = R.id.no_data_tv)
    private TextView no_data_tv;
    /**
     * One map per selected leaf across all tabs, with keys item_id1..item_id3 holding its top,
     * group and leaf ids; its size is the count checked against the limit of five.
     */
    private List<Map<String, String>> mapList = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receiving_range);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The close button stores "0" under the same "is_hint"/"close" pair, so once dismissed the
        // hint stays hidden; any other value, including the default, shows it.
        if (SharedPfrsUtil.getString(ReceivingRangeActivity.this, "is_hint", "close").equals("0")) {
            setting_ll.setVisibility(View.GONE);
        } else {
            setting_ll.setVisibility(View.VISIBLE);
        }
        // The adapter is built over list while list is still empty, and rows appear only after a
        // tab click fills it; initEvent registers its child listener on this adapter, so this must
        // run first.
        mReceivingRangeLvAdapter = new ReceivingRangeLvAdapter(ReceivingRangeActivity.this, list);
        receiving_range_lv.setAdapter(mReceivingRangeLvAdapter);
        setRequestInit();
        requestData();
    }

    /**
     * 获取接包范围数据
     */
    private void requestData() {
        // This request and the one below run independently. Saved ids are pre-selected by
        // whichever of the two responses is handled second.
        getMyReceivingRangeData();
        new CommonHttp(ReceivingRangeActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject json, Bundle bundle) {
                setRequestSuccess();
                CrowdSourcingFacilitatorInfo info = new Gson().fromJson(
                        json.toString(), CrowdSourcingFacilitatorInfo.class
                );
                if (info != null) {
                    List<CrowdSourcingFacilitatorInfo.DataBean> data = info.getData();
                    if (data != null) {
                        // Leaves whose id is already in myRangeIdList are marked before the tree
                        // is stored; if the saved-range response has not arrived yet, that list is
                        // empty and nothing is marked here.
                        setDataBeanList(data);
                        dataBeanList.addAll(data);
                    }
                }
                // An empty tree shows no_data_tv and creates no tabs, so the first-tab click below
                // only runs when at least one tab exists.
                if (dataBeanList == null || dataBeanList.isEmpty()) {
                    no_data_tv.setVisibility(View.VISIBLE);
                } else {
                    no_data_tv.setVisibility(View.GONE);
                    // Each top-level entry becomes one tab whose view id is its index i and whose
                    // tag is the entry itself, so the click handler recovers both without a
                    // lookup.
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        View buttonLayout = LayoutInflater.from(ReceivingRangeActivity.this).
                                inflate(R.layout.receiving_range_radio, title_ll, false);
                        TextView name_tv = (TextView) buttonLayout.findViewById(R.id.name_tv);
                        ImageView dotIv = (ImageView) buttonLayout.findViewById(R.id.dot_iv);
                        name_tv.setText(dataBeanList.get(i).getName());
                        buttonLayout.setTag(dataBeanList.get(i));
                        buttonLayout.setId(i);

                        buttonLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // list is cleared before setData appends the tapped tab's groups;
                                // without this, groups from earlier tabs would stay in the
                                // ListView.
                                list.clear();
                                mSelectPosition = view.getId();
                                CrowdSourcingFacilitatorInfo.DataBean dataBean = (CrowdSourcingFacilitatorInfo.DataBean) view.getTag();
                                setData(dataBean, mSelectPosition);
                            }
                        });

                        title_ll.addView(buttonLayout);
                    }
                    // 默认选中第一项
                    title_ll.getChildAt(0).performClick();
                }
            }

            @Override
            public void onBusinessFail(JSONObject json, Bundle bundle) {
                super.onBusinessFail(json, bundle);
                // A retry resets the loading state and calls requestData again, which repeats both
                // requests.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });

            }

            @Override
            public void onConnectError(Bundle bundle) {
                super.onConnectError(bundle);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });

            }

        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.FACILITATOR, new AjaxParams());
    }

    /**
     * 处理数据
     *
     * @param dataBeanList dataBeanList
     */
    private void setDataBeanList(List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList) {
        // Descends to the third level only, e.g. for a top entry with groups [g1, g2] where only
        // g2 has leaves, only g2's leaves are checked; entries or groups without children are
        // skipped.
        for (int i = 0; i < dataBeanList.size(); i++) {
            List<CrowdSourcingFacilitatorInfo.DataBean> child = dataBeanList.get(i).getData();
            if (child == null || child.isEmpty()) {
                continue;
            }
            for (int j = 0; j < child.size(); j++) {
                List<CrowdSourcingFacilitatorInfo.DataBean> data = child.get(j).getData();
                if (data == null || data.isEmpty()) {
                    continue;
                }
                setDefaultSelectedData(data);
            }
        }
    }

    /**
     * 设置默认选中的数据
     *
     * @param data data
     */
    private void setDefaultSelectedData(List<CrowdSourcingFacilitatorInfo.DataBean> data) {
        // This only ever sets selected to true, and a leaf not in myRangeIdList keeps its current
        // flag; each leaf is compared against every saved id.
        for (int i = 0; i < data.size(); i++) {
            String id = data.get(i).getId();
            for (int j = 0; j < myRangeIdList.size(); j++) {
                if (myRangeIdList.get(j).equals(id)) {
                    data.get(i).setSelected(true);
                }
            }
        }
    }

    /**
     * 获取之前已选中的接包范围
     */
    private void getMyReceivingRangeData() {
        AjaxParams param = new AjaxParams();
        Map<String, Object> map = new HashMap();
        param.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(ReceivingRangeActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject json, Bundle bundle) {
                CrowdSourcingFacilitatorInfo info = new Gson().fromJson(
                        json.toString(), CrowdSourcingFacilitatorInfo.class
                );
                if (info != null) {
                    myRangeList.addAll(info.getData());
                }

                // Saved ranges come back in the same three-level shape, and only third-level ids
                // are collected, e.g. a top entry with one group holding leaves "7" and "9" adds
                // "7" and "9".
                for (int i = 0; i < myRangeList.size(); i++) {
                    List<CrowdSourcingFacilitatorInfo.DataBean> data = myRangeList.get(i).getData();
                    if (data == null || data.isEmpty()) {
                        continue;
                    }
                    for (int j = 0; j < data.size(); j++) {
                        List<CrowdSourcingFacilitatorInfo.DataBean> chileList = data.get(j).getData();
                        if (chileList == null || chileList.isEmpty()) {
                            continue;
                        }
                        for (int k = 0; k < chileList.size(); k++) {
                            String id = chileList.get(k).getId();
                            myRangeIdList.add(id);
                        }
                    }
                }
                // If the full tree arrived first, its leaves were not yet marked, so they are
                // marked now, the list is redrawn and mapList is rebuilt; if the tree has not
                // arrived, requestData's handler does the marking later.
                if (!dataBeanList.isEmpty()) {
                    setDataBeanList(dataBeanList);
                    mReceivingRangeLvAdapter.notifyDataSetChanged();
                    getSelectedProjectList();
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.MY_DEMEND_DISTANCE, param);
    }

    /**
     * 设置UI的数据
     *
     * @param dataBean 数据源
     * @param position 选中的标题位置
     */
    private void setData(CrowdSourcingFacilitatorInfo.DataBean dataBean, int position) {
        // Tab views carry ids 0..n-1 equal to their index, so position compares directly with i
        // and exactly one tab ends up selected.
        for (int i = 0; i < title_ll.getChildCount(); i++) {
            title_ll.getChildAt(i).setSelected(i == position);
        }
        list.addAll(dataBean.getData());
        mReceivingRangeLvAdapter.notifyDataSetChanged();
        // Rebuilt here so the tab dots reflect which tab is now current.
        getSelectedProjectList();
    }

    @Override
    protected void initEvent() {
        save_tv.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        mReceivingRangeLvAdapter.setOnChildClickListener(new ReceivingRangeLvAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                // Both lookups address the same leaf position, one through the full tree for the
                // current tab and one through the displayed list, and both flags are changed
                // together.
                CrowdSourcingFacilitatorInfo.DataBean dataBean = dataBeanList.get(mSelectPosition).getData().get(groupPosition).getData().get(childPosition);
                CrowdSourcingFacilitatorInfo.DataBean dataBean1 = list.get(groupPosition).getData().get(childPosition);
                if (dataBean1.isSelected()) {
                    dataBean1.setSelected(false);
                    dataBean.setSelected(false);
                } else {
                    // The limit counts selected leaves across all tabs: with five already chosen,
                    // tapping a sixth only shows the toast and changes nothing, while tapping a
                    // selected leaf always deselects it.
                    if (mapList.size() >= 5) {
                        ToastUtil.show(ReceivingRangeActivity.this, "接包范围仅可选择5个项目");
                    } else {
                        dataBean1.setSelected(true);
                        dataBean.setSelected(true);
                    }
                }
                mReceivingRangeLvAdapter.notifyDataSetChanged();
                // Recomputed after every toggle so the limit check on the next tap sees the
                // current count.
                getSelectedProjectList();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                setting_ll.setVisibility(View.GONE);
                SharedPfrsUtil.applyValue(ReceivingRangeActivity.this, "is_hint", "close", "0");
                break;
            case R.id.save_tv:
                // isFastClick guards against a quick double tap sending the save twice.
                if (!AppUtil.isFastClick()) {
                    AjaxParams param = new AjaxParams();
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    // mapList becomes a JSON array of objects with item_id1, item_id2 and
                    // item_id3; an empty mapList is sent as an empty array.
                    paramMap.put("arr", new JSONArray(mapList));
                    param.put("params", RequestParamsUtil.getHttpParamsV3(paramMap));
                    new CommonHttp(ReceivingRangeActivity.this, new CommonHttp.HttpResultHandlerImpl() {
                        @Override
                        public void onBusinessSuccess(JSONObject json, Bundle bundle) {
                            ToastUtil.show(ReceivingRangeActivity.this, "保存成功");
                            // The save event is posted on the app's activity event bus before this
                            // screen finishes.
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.ReceivingRangeSaveEvent());
                            finish();
                        }
                    }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.DEMENDDISTANCE, param);
                }
                break;

        }
    }

    /**
     * 获取选中的数据的ID
     */
    private void getSelectedProjectList() {
        // Rebuilds mapList from scratch by walking the whole tree, not just the visible tab, so
        // selections on other tabs also count toward the limit.
        mapList.clear();
        for (int i = 0; i < dataBeanList.size(); i++) {
            List<CrowdSourcingFacilitatorInfo.DataBean> data = dataBeanList.get(i).getData();
            String itemId1 = dataBeanList.get(i).getId();
            // Child i of title_ll is the tab for entry i, and the cast needs the
            // receiving_range_radio layout root to be a RelativeLayout.
            RelativeLayout mChildAt = (RelativeLayout) title_ll.getChildAt(i);
            if (data == null || data.isEmpty()) {
                continue;
            }
            for (int j = 0; j < data.size(); j++) {
                List<CrowdSourcingFacilitatorInfo.DataBean> bean = data.get(j).getData();
                String itemId2 = data.get(j).getId();
                if (bean == null || bean.isEmpty()) {
                    continue;
                }
                setMapList(itemId1, mChildAt, bean, itemId2);
            }
        }
    }


    /**
     * 填入map集合
     *
     * @param itemId1 itemId1
     * @param mChildAt mChildAt
     * @param bean bean
     * @param itemId2 itemId2
     */
    private void setMapList(String itemId1, RelativeLayout mChildAt, List<CrowdSourcingFacilitatorInfo.DataBean> bean, String itemId2) {
        for (int k = 0; k < bean.size(); k++) {
            boolean selected = bean.get(k).isSelected();
            if (selected) {
                // A tab holding a selected leaf shows its dot only while it is not the current
                // tab; tabs with no selected leaf are not touched here.
                if (mChildAt.isSelected()) {
                    mChildAt.findViewById(R.id.dot_iv).setVisibility(View.GONE);
                } else {
                    mChildAt.findViewById(R.id.dot_iv).setVisibility(View.VISIBLE);
                }
                Map<String, String> map = new HashMap<String, String>();
                String itemId3 = bean.get(k).getId();
                map.put("item_id1", itemId1);
                map.put("item_id2", itemId2);
                map.put("item_id3", itemId3);
                mapList.add(map);
            }
        }
    }
}
