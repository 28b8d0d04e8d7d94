package com.cydaren.makerstar.ui.property;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.main.ImageChooseAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.CommonProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 报修（单页）：选站点、维修类型，填描述，最多3张图片，提交工单
 */
public class RepairMainAct extends BaseA implements View.OnClickListener {

    /** 添加图片按钮的占位项 */
    private static final String ADD_ICON = "drawable://2130837771";
    /**
     * Request code that matches the chooser's result in onActivityResult.
     */
    private static final int ADD_IMG_CODE = 10086;
    /**
     * Cap on photos; also limits how many the chooser may return and when the placeholder is
     * shown.
     */
    private static final int MAX_COUNT = 3;

    @ViewInject(id = R.id.tv_location)
    private TextView tv_location;
    @ViewInject(id = R.id.tv_item_name)
    private TextView tv_item_name;
    @ViewInject(id = R.id.et_describe)
    private EditText et_describe;
    @ViewInject(id = R.id.image_root)
    private GridView image_root;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    /**
     * Set either by the settled-site query or by the site dialog; submit refuses to send without
     * it.
     */
    private String location_id;
    private String item_id;
    private List<CommonSelector> mLocationList = new ArrayList<>();
    private List<CommonSelector> mItemList = new ArrayList<>();
    private List<String> mList;
    /** 待上传图片的本地路径 */
    private List<String> uploadFileList = new ArrayList<>();
    private FeedImageGridAdapter mAdapter;
    private CommonProgressDialog progressDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repair_main);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_repair_main_title));
        mList = new ArrayList<>();
        // Starts with only the placeholder, so the grid shows just the add button.
        mList.add(ADD_ICON);
        mAdapter = new FeedImageGridAdapter(this, R.layout.image_grid_item, mList, false, 3);
        image_root.setAdapter(mAdapter);
        // The three requests run independently and may finish in any order.
        queryMemberSettledLocation();
        getLocationList();
        getItemList();
    }

    @Override
    protected void initEvent() {
        tv_location.setOnClickListener(this);
        tv_item_name.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        image_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder opens the chooser; tapping a photo does nothing here.
                if (TextUtils.equals(mList.get(position), ADD_ICON)) {
                    Intent intent = new Intent(RepairMainAct.this, ImageChooseAct.class);
                    // Remaining slots: with one photo already chosen the chooser may return two.
                    intent.putExtra("count", MAX_COUNT - uploadFileList.size());
                    startActivityForResult(intent, ADD_IMG_CODE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored, so one press cannot open two dialogs or
        // submit twice.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_location:
                choose(mLocationList, true);
                break;
            case R.id.tv_item_name:
                choose(mItemList, false);
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void choose(final List<CommonSelector> list, final boolean isLocation) {
        // An empty list, not yet loaded or failed to load, makes the tap do nothing.
        if (list.isEmpty()) {
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // names is built in list order, so the dialog's which index maps straight back to the
            // entry.
            names[i] = list.get(i).name;
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonSelector cs = list.get(which);
                if (isLocation) {
                    location_id = cs.id;
                    tv_location.setText(cs.name);
                } else {
                    item_id = cs.id;
                    tv_item_name.setText(cs.name);
                }
            }
        }).show();
    }

    /**
     * 默认用本人入驻的站点
     */
    private void queryMemberSettledLocation() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                JSONArray json = resp.optJSONArray("data");
                // Takes the first settled site, but only when the user has not already chosen one.
                if (json != null && json.length() > 0 && StringUtil.isEmpty(location_id)) {
                    location_id = json.optJSONObject(0).optString("id");
                    tv_location.setText(json.optJSONObject(0).optString("name"));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(Constant.QUERY_MEMBER_SETTLED_LOCATION, params);
    }

    /**
     * 可切换的站点
     */
    private void getLocationList() {
        Map<String, Object> map = new HashMap<>();
        map.put("search_type", "1");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                Type listType = new TypeToken<List<CommonSelector>>() {
                }.getType();
                List<CommonSelector> list = new Gson().fromJson(resp.optString("data"), listType);
                // The list is replaced on each successful load; a failed load leaves it as it was.
                mLocationList.clear();
                if (list != null) {
                    mLocationList.addAll(list);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(Constant.GET_LOCATIONLIST_V101, params);
    }

    /**
     * 维修类型
     */
    private void getItemList() {
        AjaxParams params = new AjaxParams();
        params.put("params", new HttpParamsBuilder(this).getParams("{}"));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONArray array = resp.optJSONArray("data");
                mItemList.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    CommonSelector cs = new CommonSelector();
                    // Maps the server's item_id and item_name into the shared selector shape.
                    cs.id = array.optJSONObject(i).optString("item_id");
                    cs.name = array.optJSONObject(i).optString("item_name");
                    mItemList.add(cs);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(Constant.GET_ITEM_LIST, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless the chooser returned OK with data.
        if (resultCode == RESULT_OK && requestCode == ADD_IMG_CODE && data != null) {
            String[] imgs = data.getStringArrayExtra("imgs");
            if (imgs != null) {
                // The placeholder is removed so new photos are appended before it, then re-added
                // at the end if there is room: with [file1, ADD] and two more picked, the grid
                // becomes [file1, file2, file3] with no add button.
                mList.remove(ADD_ICON);
                // Stops at the cap even if the chooser returned more paths.
                for (int i = 0; i < imgs.length && uploadFileList.size() < MAX_COUNT; i++) {
                    uploadFileList.add(imgs[i]);
                    mList.add("file://" + imgs[i]);
                }
                if (uploadFileList.size() < MAX_COUNT) {
                    mList.add(ADD_ICON);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 网格里删掉一张后由适配器回调
     *
     * @param key 图片的url
     */
    public void deleteImage(String key) {
        if (key != null && key.startsWith("file://")) {
            uploadFileList.remove(key.substring("file://".length()));
        }
    }

    private void submit() {
        final String describe = ViewHelper.getTextViewContent(et_describe);
        // Checks in this order and shows only the first missing field.
        if (StringUtil.isEmpty(location_id)) {
            ToastUtil.show(this, R.string.scr2_repair_location_empty);
        } else if (StringUtil.isEmpty(item_id)) {
            ToastUtil.show(this, R.string.scr2_repair_item_empty);
        } else if (StringUtil.isEmpty(describe)) {
            ToastUtil.show(this, R.string.scr2_repair_describe_empty);
        } else {
            // A new dialog per submit; every result path below dismisses it.
            progressDialog = new CommonProgressDialog(this);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            // With no photos the order goes straight out with an empty img_path.
            if (uploadFileList.isEmpty()) {
                submitOrder(describe, "");
            } else {
                new QiNiuUtil().uploadMutliFiles(uploadFileList, new QiNiuUtil.UploadMutliListener() {
                    @Override
                    public void onUploadMutliSuccess(final String urls) {
                        // Both upload callbacks hop to the UI thread before touching the dialog or
                        // sending the order.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The url string from the uploader is sent as img_path unchanged.
                                submitOrder(describe, urls);
                            }
                        });
                    }

                    @Override
                    public void onUploadMutliFail(Error error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.show(RepairMainAct.this, R.string.scr2_repair_upload_fail);
                            }
                        });
                    }
                });
            }
        }
    }

    private void submitOrder(String describe, String img_path) {
        Map<String, String> map = new HashMap<>();
        map.put("describe", describe);
        map.put("item_id", item_id);
        map.put("location_id", location_id);
        map.put("img_path", img_path);
        // describe_id is always sent empty.
        map.put("describe_id", "");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                progressDialog.dismiss();
                ToastUtil.show(RepairMainAct.this, "提交成功，社区经理会立即处理！");
                // Lets an open RepairHistoryAct reload from page 0 and show the new order.
                App.EVENTBUS_ACTIVITY.post(new EventNotify.RepairSubmitEvent());
                startActivity(RepairHistoryAct.class);
                finish();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                progressDialog.dismiss();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                progressDialog.dismiss();
            }
        }).configMethod(CommonHttp.Method.POST).configTimeout(30 * 1000).showDialog(false)
                .sendRequest(Constant.REPAIR_SUBMIT_ORDER, params);
    }
}
