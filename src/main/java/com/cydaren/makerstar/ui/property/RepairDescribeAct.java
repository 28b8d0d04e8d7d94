/*
 * Screen where the user describes a repair problem for a repair type passed in the launching
 * intent, picks a site, and moves on to RepairSubmitAct. initData reads the type from the intent,
 * restores a saved site from shared preferences or asks the server for the user's stationed site,
 * and also requests the full site list for the picker and the quick descriptions for the type.
 * Tapping a quick description fills the text box and records its id in mDescribeId, and the
 * free-input button clears that id. A global layout listener switches between the quick list and
 * free input depending on whether the soft keyboard is showing. Next checks the site and text
 * before starting the submit screen, cancel and back ask for confirmation when text is present,
 * and onEvent closes the screen when a RepairSubmitEvent arrives.
 */
package com.cydaren.makerstar.ui.property;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.DescAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.QuickDescription;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.MultiSelectorDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填写报修描述
 */

public class RepairDescribeAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.describe_ll)
    private LinearLayout describe_ll;
    @ViewInject(id = R.id.tv_repair_type)
    private TextView tv_repair_type;
    @ViewInject(id = R.id.desc_list_view)
    private RecyclerView desc_list_view;
    @ViewInject(id = R.id.tv_location)
    private TextView tv_location;
    @ViewInject(id = R.id.btn_quick)
    private TextView btn_quick;
    @ViewInject(id = R.id.btn_input)
    private TextView btn_input;
    @ViewInject(id = R.id.btn_next)
    private TextView btn_next;
    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;
    @ViewInject(id = R.id.et_desc)
    private EditText et_desc;
    @ViewInject(id = R.id.desc_scroll_view)
    private ScrollView desc_scroll_view;
    @ViewInject(id = R.id.repair_layout)
    private ViewGroup repair_layout;
    @ViewInject(id = R.id.tab_layout)
    private ViewGroup tab_layout;


    /**
     * Repair type id from the intent; when it is empty getQuickDescList sends no request, so the
     * quick list stays empty and the screen stays in free-input mode.
     */
    private String item_id;
    private String item_name;//选择的报修类型
    /**
     * Chosen site, set from preferences, from the stationed-site response or from the picker; Next
     * refuses to continue while location_id is empty. Nothing in this class writes these values
     * back to the preferences.
     */
    private String location_name, location_id;

    /**
     * Backing list shared with mAdapter; responses clear and refill this same instance so the
     * adapter keeps seeing it.
     */
    private List<QuickDescription> mList;
    private DescAdapter mAdapter;
    /**
     * Filled by requestData and handed to the site picker; it stays empty until that response
     * arrives.
     */
    private ArrayList<CommonSelector> mLocationList = new ArrayList<>();//站点选择器集合
    private SharedPreferences mLocationPreferences;
    /**
     * Id of the quick description last picked, or "" when none; it is sent as the describe_id
     * extra.
     */
    private String mDescribeId = "";

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar for the status bar and asks for dark status-bar text.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repair_describe);
    }

    @Override
    protected void initData() {
        item_id = getIntent().getStringExtra("item_id");
        item_name = getIntent().getStringExtra("item_name");
        tv_repair_type.setText(item_name);

        // Starts in quick-description mode; the layout listener and the quick-list response may
        // switch to free input later.
        btn_quick.setSelected(true);
        btn_input.setSelected(false);
        tv_repair_type.setFocusable(true);
        tv_repair_type.setFocusableInTouchMode(true);
        mList = new ArrayList<>();
        // Picking a description replaces the whole text, puts the cursor at its end and records
        // the id. Editing the text afterwards keeps that id unless free input is pressed.
        mAdapter = new DescAdapter(this, R.layout.item_repair_select_type, mList, new DescAdapter.OnDescClickListener() {
            @Override
            public void onClick(String str, String describe_id) {
                et_desc.setText(str);
                et_desc.setSelection(str.length());
                mDescribeId = describe_id;
            }
        });
        desc_list_view.setLayoutManager(new LinearLayoutManager(this));
        desc_list_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        desc_list_view.setAdapter(mAdapter);

        //获取已设置的站点
        mLocationPreferences = getSharedPreferences("current_location", MODE_PRIVATE);
        // Both name and id must be non-empty to use the saved site; if either is missing the
        // server is asked instead.
        location_name = mLocationPreferences.getString("location_name", null);
        location_id = mLocationPreferences.getString("location_id", null);
        //本地没有保存站点时查询用户驻守的站点
        if (TextUtils.isEmpty(location_name) || TextUtils.isEmpty(location_id)) {
            queryMemberSettledLocation();
        } else {
            tv_location.setText(location_name);
        }

        // These requests run independently and their responses can arrive in any order.
        requestData();//查询全部站点用作站点切换
        getQuickDescList();
    }


    /**
     * 查询用户驻守的站点
     */
    private void queryMemberSettledLocation() {
        // Sends an empty parameter map; the server works out the user from the request.
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(final JSONObject resp, Bundle bundle) {
                JSONArray json = resp.optJSONArray("data");
                // Only the first stationed site is used. With no data the prompt text is shown and
                // location_id keeps its earlier value, null when nothing was saved, so Next stays
                // blocked.
                if (null != json && json.length() > 0) {
                    location_id = json.optJSONObject(0).optString("id");
                    location_name = json.optJSONObject(0).optString("name");
                    tv_location.setText(location_name);
                } else {
                    tv_location.setText("请选择报修站点");
                }
            }

        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.QUERY_MEMBER_SETTLED_LOCATION, params);//查询用户驻守站点

    }

    /**
     * 获取站点列表
     */
    void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<>();
        // search_type "1" is passed as is to the site-list query.
        map.put("search_type", "1");
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                Type listType = new TypeToken<List<CommonSelector>>() {
                }.getType();
                ArrayList<CommonSelector> list = new Gson().fromJson(resp.optString("data"), listType);

                // The old list is cleared even when the new response is empty, so the picker never
                // shows stale sites.
                mLocationList.clear();
                if (null != list && !list.isEmpty()) {
                    mLocationList.addAll(list);
                }
            }

        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.GET_LOCATIONLIST_V101, params);

    }

    /**
     * 查询快速描述列表
     */
    private void getQuickDescList() {
        // Without a type id there is nothing to query.
        if (StringUtil.isEmpty(item_id)) {
            return;
        }
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("item_id", item_id);
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(final JSONObject resp, Bundle bundle) {
                Type listType = new TypeToken<List<QuickDescription>>() {
                }.getType();
                ArrayList<QuickDescription> list = new Gson().fromJson(resp.optString("data"), listType);

                mList.clear();
                if (null != list && !list.isEmpty()) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // An empty result hides the list and selects free input, because quick mode would
                // have nothing to show.
                if (mAdapter.getItemCount() <= 0) {
                    desc_list_view.setVisibility(View.GONE);
                    btn_quick.setSelected(false);
                    btn_input.setSelected(true);
                }

            }

        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.GET_QUICK_DESC_LIST, params);
    }

    @Override
    protected void initEvent() {
        btn_quick.setOnClickListener(this);
        btn_input.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        describe_ll.setOnClickListener(this);
        // Runs on every layout pass, so it overrides whatever mode the buttons set. The keyboard
        // height is the root view height minus the bottom of the visible frame: a 1920-pixel root
        // with the visible frame ending at 1100 gives 820, which is over 200, so free input is
        // forced. When the keyboard closes and quick items exist, it flips back to quick mode.
        describe_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //用于获取softKeyboardHeight，获取键盘高度
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                describe_ll.getWindowVisibleDisplayFrame(r);
                int screenHeight = describe_ll.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                //键盘高度
                if (keypadHeight > 200) {
                    btn_quick.setSelected(false);
                    btn_input.setSelected(true);
                    desc_list_view.setVisibility(View.GONE);

                } else if (mAdapter.getItemCount() <= 0) {
                    btn_quick.setSelected(false);
                    btn_input.setSelected(true);
                    desc_list_view.setVisibility(View.GONE);
                } else {
                    btn_quick.setSelected(true);
                    btn_input.setSelected(false);
                    desc_list_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击返回
            case R.id.iv_back:
                onBackPressed();
                break;
            //选择站点
            case R.id.tv_location:
                // Ignores rapid repeat taps so only one picker opens.
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (mLocationList == null) {
                    return;
                }
                // The picker returns its selection as plain name and id strings, which replace the
                // current site directly.
                MultiSelectorDialog mDialog = new MultiSelectorDialog(this, mLocationList, 1, new MultiSelectorDialog.OnSelectEvent() {
                    @Override
                    public void onSelect(String names, String ids) {
                        location_id = ids;
                        location_name = names;
                        tv_location.setText(location_name);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mDialog.show();
                // The title is set after show().
                mDialog.setTitleText("选择站点");
                break;
            //点击下一步
            case R.id.btn_next:
                if (AppUtil.isFastClick()) {
                    return;
                }
                // Without a site the label is tinted with the highlight color for one second, then
                // reset to the normal text color.
                if (StringUtil.isEmpty(location_id)) {
                    ToastUtil.show(this, "请选择报修站点");
                    tv_location.setTextColor(getResources().getColor(R.color.color_fe7437));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tv_location.setTextColor(getResources().getColor(R.color.text_333));
                        }

                    }, 1000);
                    return;
                }
                // Trimmed, so whitespace-only input counts as empty.
                String desc = et_desc.getText().toString().trim();
                if (StringUtil.isNotEmpty(desc)) {
                    // The extra keys are the contract with RepairSubmitAct. This screen is not
                    // finished here; it closes later through onEvent.
                    Intent intent = new Intent(this, RepairSubmitAct.class);
                    intent.putExtra("item_id", item_id);
                    intent.putExtra("item_name", item_name);
                    intent.putExtra("describe", desc);
                    intent.putExtra("location_id", location_id);
                    intent.putExtra("location_name", location_name);
                    intent.putExtra("describe_id", mDescribeId);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, "请描述报修的问题");
                    // The box gets the hint background and shakes, and its normal background
                    // returns after 400 ms.
                    et_desc.setBackground(getResources().getDrawable(R.drawable.shape_coupon_bg_hint));
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_fast);//加载动画资源文件
                    et_desc.startAnimation(shake); //给组件播放动画效果
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            et_desc.setBackground(getResources().getDrawable(R.drawable.shape_coupon_bg));
                        }

                    }, 400);
                }
                break;
            //点击取消
            case R.id.btn_cancel:
                // Unlike back, cancel posts RepairCancelEvent before finishing, both with and
                // without text, so other listeners can react to the whole repair flow being
                // abandoned.
                String str = et_desc.getText().toString().trim();
                if (StringUtil.isNotEmpty(str)) {
                    ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.RepairCancelEvent());
                            finish();
                        }
                    });
                    dialog.show();
                    dialog.setContentText("点击返回，您描述的内容将取消");
                    dialog.setOkText("确认返回");
                    // The dialog cannot be dismissed by back or an outside touch, so the user has
                    // to choose one of its buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    App.EVENTBUS_ACTIVITY.post(new EventNotify.RepairCancelEvent());
                    finish();
                }
                break;

            case R.id.describe_ll:
                // Tapping the empty area hides the keyboard, and the layout listener then restores
                // quick mode if there are items.
                ViewHelper.hideSoftInputFromWindow(this);
                break;
            //点击快捷输入
            case R.id.btn_quick:
                // Does nothing when there are no quick items, so the list is never shown empty.
                if (mAdapter.getItemCount() > 0) {
                    btn_quick.setSelected(true);
                    btn_input.setSelected(false);
                    ViewHelper.hideSoftInputFromWindow(this);
                    // Showing the list goes through mHandler with zero delay, so it runs after the
                    // current click handling rather than inside it.
                    mHandler.sendEmptyMessageDelayed(1, 0);
                }

                break;
            //点击自行输入
            case R.id.btn_input:
                btn_quick.setSelected(false);
                btn_input.setSelected(true);
                // Clears the picked id so the submitted text is treated as free input even if it
                // still holds a quick description.
                mDescribeId = "";
                desc_list_view.setVisibility(View.GONE);
                // Message 2 focuses the box and opens the keyboard after this click returns.
                mHandler.sendEmptyMessageDelayed(2, 0);
                break;
        }
    }

    /**
     * Built with the default constructor, so it runs on the thread that creates the activity.
     * Message 1 shows the quick list and message 2 opens the keyboard for et_desc.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    desc_list_view.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    showSoftView(et_desc);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Text is trimmed, so whitespace alone leaves without asking. Unlike cancel, this path
        // posts no RepairCancelEvent.
        String str = et_desc.getText().toString().trim();
        if (StringUtil.isNotEmpty(str)) {
            ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // The empty onCancel above keeps the screen and the text as they are.
                    finish();
                }
            });
            dialog.show();
            dialog.setContentText("点击返回，您描述的内容将取消");
            dialog.setOkText("确认返回");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to onBackPressed; every other key goes to the
        // default handling.
        boolean status = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                status = true;
                break;
        }
        return status ? true : (super.onKeyDown(keyCode, event));
    }

    public static void showSoftView(final EditText et) {
        // Focus is requested at once, and the keyboard is asked for 50 ms later through the
        // field's own context.
        et.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
            }
        }, 50);
    }

    /**
     * Closes this screen once a repair has been submitted; the method name follows the event-bus
     * subscriber style.
     */
    public void onEvent(EventNotify.RepairSubmitEvent event) {
        finish();
    }
}
