/*
 * Lets the user search a list of locations and pick one. requestData posts the current keyword to
 * the location-list endpoint, parses the reply with Gson into LocationInfo and appends its data to
 * dataBeanList, which backs the adapter. Failures offer a retry that repeats the request. Picking
 * a row posts its id to the selection endpoint and closes the screen once that succeeds.
 */
package com.cydaren.makerstar.ui.v3;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.LocationLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.LocationInfo;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 城市列表页面
 */
public class LocationListActivity extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.search_edit)
    private EditText search_edit;

    //删除
    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;

    @ViewInject(id = R.id.location_lv)
    private ListView location_lv;

    private LocationLvAdapter mLocationLvAdapter;
    /**
     * Sent as location_name by requestData. It changes only when a search is submitted, so a retry
     * repeats the last submitted keyword.
     */
    private String mSearchLocationNameKeywords = "";
    /**
     * Rows shown by the adapter. The list is cleared at the start of each request and filled from
     * the reply, so it stays empty while loading and after a failure.
     */
    private List<LocationInfo.DataBean> dataBeanList = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location_list);
        initLeftIv();
    }

    @Override
    protected void initData() {
        mLocationLvAdapter = new LocationLvAdapter(LocationListActivity.this, R.layout.location_lv_item, dataBeanList);
        location_lv.setAdapter(mLocationLvAdapter);

        //获取列表数据
        setRequestInit();
        // Every request in this class is preceded by setRequestInit.
        requestData();
    }

    /**
     * 获取城市数据
     */
    private void requestData() {
        // Clearing before the post removes the old results at once instead of when the reply
        // arrives.
        dataBeanList.clear();
        mLocationLvAdapter.notifyDataSetChanged();

        Map<String, String> param = new HashMap<>();
        param.put("location_name", mSearchLocationNameKeywords);
        HttpC httpC = new HttpC(LocationListActivity.this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject respObj) {
                super.onBusinessSuccess(respObj);
                setRequestSuccess();

                // A null data array leaves the list empty, and the adapter is still notified.
                LocationInfo locationInfo = new Gson().fromJson(respObj.toString(), LocationInfo.class);
                List<LocationInfo.DataBean> dataBeans = locationInfo.getData();
                if (null != dataBeans) {
                    dataBeanList.addAll(dataBeans);
                }
                mLocationLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(String msg) {
                super.onBusinessFail(msg);
                // Both failure paths install the same retry, which resets the request state and
                // reruns requestData with the keyword current at retry time.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        });
        httpC.showToast(false);
        httpC.doPost(Constant.LOCATION_LIST, param);
    }

    @Override
    protected void initEvent() {
        // Only the keyboard's search action runs a search: it hides the keyboard, stores the
        // trimmed text and reloads. Returning true consumes that action, while other actions
        // return false and keep their default handling.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int index, KeyEvent keyEvent) {
                boolean flag = false;
                if (index == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    ViewHelper.hideSoftInputFromWindow(LocationListActivity.this);
                    flag = true;
                    mSearchLocationNameKeywords = textView.getText().toString().trim();

                    setRequestInit();
                    requestData();
                }
                return flag;
            }
        });

        btn_cancel.setOnClickListener(this);

        // Picking a location leaves the list as it is and sends the chosen id to the server.
        mLocationLvAdapter.setOnLocationSelected(new LocationLvAdapter.OnLocationSelected() {
            @Override
            public void onSelected(String location_id) {
                setRequestInit();
                requestSelectedData(location_id);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The cancel button hides the keyboard and clears the box when it has text. It does not
        // reload, so the last results stay until the next search.
        switch (view.getId()) {
            case R.id.btn_cancel:
                ViewHelper.hideSoftInputFromWindow(this);
                String searchStr = search_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    search_edit.setText("");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 选中某个地址
     */
    private void requestSelectedData(String location_id) {
        // Only the success callback is overridden, so finish runs only after a successful
        // selection; failures are left to HandlerResultImpl's default handling.
        Map<String, String> param = new HashMap<>();
        param.put("location_id", location_id);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject respObj) {
                super.onBusinessSuccess(respObj);
                setRequestSuccess();
                finish();
            }
        }).
                doPost(Constant.LOCATION_SELECT, param);
    }
}
