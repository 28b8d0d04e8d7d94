/*
 * Shows a category-filtered, searchable, paged list of service providers fetched over HTTP.
 * initData reads the launch extras and calls getType, which loads the category data. For a
 * logged-in user, checkHasDeposit runs next and then calls refreshView; otherwise refreshView runs
 * directly. refreshView builds one chip per category, marks one as selected and calls requestData
 * for page 0. Chip clicks, search text changes, pull-to-refresh and scrolling to the end all reuse
 * requestData through the shared index (page number), type_id (current category), totalCount and
 * mList, which BrandAdapter renders.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Brandentity;
import com.cydaren.makerstar.entity.Recharge;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;
import com.cydaren.makerstar.widget.PayNoticeDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 服务商列表
 */
public class ResourceListAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Rows shown by mAdapter; requestData replaces it when index is 0 and appends to it otherwise.
     */
    private List<Brandentity> mList = new ArrayList<Brandentity>();
    private BrandAdapter mAdapter;
    /**
     * Zero-based page number sent as pageNo; reset to 0 before every fresh load and incremented
     * only by loadNextPage.
     */
    private int index;
    /**
     * Server-reported total row count; requestData sets it to 0 when a request starts, so
     * loadNextPage sees any list size as complete until a response arrives.
     */
    int totalCount;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.listView)
    private WListViewMore listView;
    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;
    @ViewInject(id = R.id.search_layer2)
    private LinearLayout search_layer2;
    @ViewInject(id = R.id.search_layer1)
    private LinearLayout search_layer1;
    @ViewInject(id = R.id.search_layout)
    private RelativeLayout search_layout;
    @ViewInject(id = R.id.h_scrollview)
    private HorizontalScrollView h_scrollview;
    @ViewInject(id = R.id.search_edit)
    private EditText search_edit;
    @ViewInject(id = R.id.nodata)
    private TextView nodata;
    @ViewInject(id = R.id.resource_status)
    private ViewGroup resource_status;
    @ViewInject(id = R.id.title_name_tv)
    private TextView title_name_tv;
    @ViewInject(id = R.id.register_layout)
    private ViewGroup register_layout;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    private String is_has_deposit;// 是否已经交押金，0是没有
    private String member_card_deposit;// 金额
    private String member_card_service_id;
    private String ydbg_service_item_id;
    /**
     * Currently selected category, sent as item_id; starts as the launch extra and a chip click
     * replaces it with that chip's tag.
     */
    private String type_id;// 分类ID
    /**
     * Keeps the category id passed in at launch; chip clicks never change it, so the deposit
     * checks in refreshView and checkHasDeposit1 compare against the original id.
     */
    private String type_id1;// 分类ID
    private String card_desc;// 文本描述
    private LayoutInflater inflater;
    private PayNoticeDialog dialog;
    /**
     * Data object from the category response; it stays null until getType succeeds, and
     * refresh/onRefresh use that to decide whether to start over from getType.
     */
    private JSONObject jSONObject;
    private int width2;
    private int width1;
    private boolean fromMainTab;// 是否从首页过来的
    private boolean fromServiceTab;//是否是从服务Tab 过来的
    /**
     * Kept parallel to the children of resource_status: element i describes chip i, which lets the
     * chip click handler match selection by position.
     */
    private List<MarketType> marketTypelist = new ArrayList<MarketType>();
    int screenWidth;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and asks for dark status-bar icons, with 0.2 as
        // the alpha argument.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_resource_list);
    }

    @Override
    protected void initData() {
        // Search box width is the screen width minus 74dp (65 + 9) of space left for the items
        // beside it.
        width2 = (App.getInstance().appData.getWidth()) - DensityUtil.dip2px(this, 65 + 9);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) search_layout.getLayoutParams();
        params4.width = width2;
        search_layout.setLayoutParams(params4);
        // width1 is also the distance runnable1 scrolls h_scrollview to reveal the search row, so
        // the title and the scroll offset stay the same size.
        width1 = (App.getInstance().appData.getWidth()) - DensityUtil.dip2px(this, 50 + 10);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width1, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_name_tv.setLayoutParams(params3);
        ViewHelper.setRefreshData(refresh_layout, this);
        initLeftIv();
        setRequestInit();
        MobclickAgent.onEvent(this, "umeng_serviceprovider_list");
        int[] screen = DensityUtil.parserInfo(this);
        screenWidth = screen[0];
        // The adapter wraps mList itself, so any later change to mList only needs
        // notifyDataSetChanged.
        mAdapter = new BrandAdapter(this, R.layout.resource_type_lv_item, mList);
        listView.addFooterView();
        listView.setAdapter(mAdapter);
        inflater = LayoutInflater.from(this);
        fromServiceTab = getIntent().getBooleanExtra("fromServiceTab", false);
        fromMainTab = getIntent().getBooleanExtra("fromMainTab", false);
        // typeId is the parent id for getType and also the initial category; it may be null when
        // the extra is absent.
        type_id = getIntent().getStringExtra("typeId");
        type_id1 = type_id;
        // Runs last so the extras above are already read when the category request is built.
        getType();
    }

    /**
     * Bound to the main looper because the field is created with the activity; message 1 opens the
     * soft keyboard on search_edit.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ViewHelper.showSoftView(search_edit);
                    break;
            }
        }

        ;
    };

    /**
     * Posts select_parentid to GET_ONE_ITEM_V104 with no toast or dialog. On success with a data
     * object, it keeps member_card_service_id and ydbg_service_item_id and continues to
     * checkHasDeposit or refreshView. On business failure or connection error, it installs a retry
     * that resets the request state and calls getType again.
     */
    private void getType() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("select_parentid", type_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    member_card_service_id = obj.optString("member_card_service_id");
                    ydbg_service_item_id = obj.optString("ydbg_service_item_id");
                    jSONObject = obj;
                    // The deposit lookup needs a session, so logged-out users skip it and get the
                    // category bar at once.
                    if (LoginAction.isLogin(ResourceListAct.this)) {
                        checkHasDeposit();
                    } else {
                        refreshView();
                    }
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // 显示重新加载
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getType();
                    }
                });
                // Runs after the retry hook is installed, so the default failure handling comes
                // after the retry option is in place.
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                // 显示重新加载
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getType();
                    }
                });
                super.onConnectError(extras);
            }
        });
        http.configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_ONE_ITEM_V104, params);
    }

    /**
     * Rebuilds the category bar from jSONObject and then loads page 0 of the current category; it
     * requires jSONObject to be set.
     */
    private void refreshView() {
        // 刷新布局
        marketTypelist.clear();
        register_layout.setVisibility(View.GONE);
        resource_status.removeAllViews();
        Type listType = new TypeToken<List<MarketType>>() {
        }.getType();
        // Gson fills each MarketType by field name (id, is_hot, name) from the category_list JSON
        // string.
        marketTypelist = new Gson().fromJson(jSONObject.optString("category_list"), listType);
        for (int i = 0; i < marketTypelist.size(); i++) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.resource_type_item, resource_status, false);
            TextView tv = (TextView) view.findViewById(R.id.type_name);
            // The view id is the chip's position, and the tag carries the category id that
            // mListener reads back.
            view.setId(i);
            view.setTag(marketTypelist.get(i).getId());
            tv.setText(marketTypelist.get(i).getName());
            resource_status.addView(view);
            view.setOnClickListener(mListener);
        }

        // Example with categories A, B, C and typeId B: chip B is selected and the others are
        // cleared. With typeId Z, nothing matches, i stays -1, and the loop below selects chip A.
        if (fromServiceTab || fromMainTab) {
            // 如果是从服务Tab或首页过来的，选中传入的分类
            int i = -1;
            for (int j1 = 0; j1 < marketTypelist.size(); j1++) {
                ViewGroup viewGroup = (ViewGroup) resource_status.getChildAt(j1);
                if (TextUtils.equals(marketTypelist.get(j1).getId(), type_id)) {
                    viewGroup.setSelected(true);
                    i = j1;
                } else {
                    viewGroup.setSelected(false);
                }
            }
            // 没有找到的话，默认选中第一个
            if (i == -1) {
                for (int j1 = 0; j1 < marketTypelist.size(); j1++) {
                    ViewGroup viewGroup = (ViewGroup) resource_status.getChildAt(j1);
                    viewGroup.setSelected(j1 == 0);
                }
            }
        } else {
            // A plain launch always highlights the first chip, whatever typeId holds.
            for (int i = 0; i < marketTypelist.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) resource_status.getChildAt(i);
                viewGroup.setSelected(i == 0);
            }
        }
        if (type_id1!=null){
            if (LoginAction.isLogin(ResourceListAct.this) && TextUtils.equals(ydbg_service_item_id, type_id1)) {
                if (StringUtil.isEmpty(is_has_deposit) || TextUtils.equals(is_has_deposit, "0")) {
                    register_layout.setVisibility(View.GONE);
                } else {
                    register_layout.setVisibility(View.GONE);
                }

            } else {
                register_layout.setVisibility(View.GONE);
            }
        }
        // Uses type_id as it is, even when the highlighted first chip came from the fallback,
        // because type_id itself is not reassigned here.
        requestData(false);
    }

    /**
     * Chip click handler that switches the list to the tapped category.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the category id stored in refreshView.
            String tag = (String) v.getTag();
            if (LoginAction.isLogin(ResourceListAct.this) && TextUtils.equals(ydbg_service_item_id, tag)) {
                if (StringUtil.isEmpty(is_has_deposit) || TextUtils.equals(is_has_deposit, "0")) {
                    register_layout.setVisibility(View.GONE);
                } else {
                    register_layout.setVisibility(View.GONE);
                }
            } else {
                register_layout.setVisibility(View.GONE);
            }
            // Tapping the chip that is already current sends no request.
            if (!TextUtils.equals(type_id, tag)) {
                int childCount = resource_status.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ViewGroup viewGroup = (ViewGroup) resource_status.getChildAt(i);
                    // Positions in resource_status and marketTypelist match, so chip i is selected
                    // exactly when its category id equals the tag.
                    viewGroup.setSelected(TextUtils.equals(marketTypelist.get(i).getId(), tag));
                }
                // Clears the old rows immediately so they are not shown while the new category
                // loads.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                index = 0;
                type_id = tag;
                setRequestInit();
                requestData(false);


            }
        }
    };

    /**
     * Posts item_id, keyword, pageSize 20, the zero-based pageNo and the App lat/lng to
     * GET_PAGE_LIST_V103. On success it merges the page into mList; on connection error it offers
     * a retry of the same page. isAutoRefresh only controls the loading dialog, and every caller
     * here passes false.
     */
    private void requestData(boolean isAutoRefresh) {
        totalCount=0;
        String key = search_edit.getText().toString();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("item_id", type_id);
        // The keyword is read from search_edit on every call, so paging and category changes keep
        // the current search filter.
        map.put("keyword", key);
        map.put("pageSize", "20");
        map.put("pageNo", index + "");
        map.put("lat", App.lat + "");
        map.put("lng", App.lng + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // 停止刷新
                ViewHelper.setRefreshing(refresh_layout, false);
                listView.hideFooterView();
                setRequestSuccess();
                Type listType = new TypeToken<List<Brandentity>>() {
                }.getType();
                JSONObject jsonObject = resp.optJSONObject("data");
                // The rows sit at data.page.data as a JSON string, and totalCount is at
                // data.page.totalCount.
                List<Brandentity> list = new Gson().fromJson(jsonObject.optJSONObject("page").optString("data"), listType);

                nodata.setVisibility(View.GONE);
                totalCount = jsonObject.optJSONObject("page").optInt("totalCount");
                // A page-0 response replaces the list; later pages append to it.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }

                // Example with totalCount 45: pages 0, 1 and 2 bring mList to 20, 40 and 45. The
                // first two leave the load-more footer active, and the third hides it.
                if (mList.size() < totalCount) {
                    listView.onLoadingMore();
                } else {
                    listView.hideFooterView2();
                }

                // An empty result shows the nodata text in place of the list and its refresh
                // layout.
                if (mList.size() <= 0) {
                    nodata.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onConnectError(Bundle extras) {
                // 停止刷新
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });

                super.onConnectError(extras);
            }
        });
        http.configMethod(CommonHttp.Method.POST).showToast(false).showDialog(isAutoRefresh).sendRequest(Constant.GET_PAGE_LIST_V103,
                params);
    }

    @Override
    protected void initEvent() {
        search_layer1.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Consuming every touch blocks manual horizontal scrolling, so h_scrollview moves only
        // through runnable1 and runnable2.
        h_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 屏蔽手动滑动
                return true;
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Each edit restarts from page 0 with the new keyword, so every keystroke sends a
            // request.
            @Override
            public void afterTextChanged(Editable editable) {
                // 请求更新
                index = 0;
                requestData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps that AppUtil.isFastClick flags are ignored, so repeated taps do not open
                // several detail screens.
                if (!AppUtil.isFastClick()) {
                    Intent intent = new Intent(ResourceListAct.this, ResourceDetailV4Act.class);
                    // Passes id, image, title and share data of the tapped row to the detail
                    // screen, using the click position as the mList index.
                    intent.putExtra("id", mList.get(i).getId());
                    intent.putExtra("image", mList.get(i).getUrl());
                    intent.putExtra("title", mList.get(i).getName());
                    intent.putExtra("share_url", mList.get(i).getEnterprise_share_url());
                    intent.putExtra("share_content", mList.get(i).getEnterprise_share_content());
                    startActivity(intent);
                }
            }
        });
        listView.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Requests the next page only when fewer rows are held than the server total;
                // while a request is in flight, totalCount is 0, so this branch logs and returns.
                int len = mList.size();
                // 如果显示的内容小于总数，则请求下一页，否则，不请求。
                if (len >= totalCount) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    // index is raised before the request, so the response is appended rather than
                    // replacing the list.
                    index++;
                    requestData(false);
                }
            }

            @Override
            public void loadCurrentPage() {
            }
        });

        register_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused after that; its text is
                // refreshed from card_desc on every show.
                if (dialog == null) {
                    dialog = new PayNoticeDialog(ResourceListAct.this, new PayNoticeDialog.OnClickEvent() {
                        @Override
                        public void onRegister() {
                                // Opens DepositAct with the deposit amount and service id returned
                                // by checkHasDeposit.
                                Intent intent = new Intent(ResourceListAct.this, DepositAct.class);
                                intent.putExtra("money", member_card_deposit);
                                intent.putExtra("id", member_card_service_id);
                                startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                dialog.show();
                dialog.setContentText(card_desc);
            }
        });
    }

    /**
     * Posts member_card_service_id to CHECK_HAS_DEPOSIT and keeps the deposit flag, amount and
     * description. It then calls refreshView, so for a logged-in user the category bar and first
     * page wait for this response. A success without a data object leaves the screen unbuilt, and
     * failures offer a retry of this same check.
     */
    private void checkHasDeposit() {

        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_card_service_id", member_card_service_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    is_has_deposit = obj.optString("is_has_deposit");
                    member_card_deposit = obj.optString("member_card_deposit");
                    card_desc = obj.optString("card_desc");
                    refreshView();
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // 显示重新加载
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        checkHasDeposit();
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                // 显示重新加载
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        checkHasDeposit();
                    }
                });
                super.onConnectError(extras);
            }
        });
        // Unlike the list request, this call does not turn off the toast.
        http.configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.CHECK_HAS_DEPOSIT, params);
    }


    /**
     * Handles the two search-bar buttons: one opens the search row and the other closes it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layer1:// 展开搜索框
                if (!AppUtil.isFastClick()) {
                    search_layer1.setVisibility(View.GONE);
                    search_layer2.setVisibility(View.VISIBLE);
                    // The background thread only posts runnable1 back to mHandler, so the scroll
                    // itself runs on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            mHandler.post(runnable1);
                        }
                    }.start();
                    // 输入法弹出
                    mHandler.sendEmptyMessageDelayed(1, 0);
                }
                break;
            case R.id.btn_cancel:// 隐藏搜索框
                if (!AppUtil.isFastClick()) {
                    search_layer1.setVisibility(View.VISIBLE);
                    search_layer2.setVisibility(View.GONE);
                    new Thread() {
                        @Override
                        public void run() {
                            mHandler.post(runnable2);
                        }
                    }.start();

                    // Clearing the text also fires afterTextChanged, which resets index and
                    // requests too, before the explicit request below.
                    search_edit.setText("");
                    index = 0;
                    requestData(false);// 实际为请求数据
                }
                break;
        }
    }

    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // Scrolls by width1 so the search row comes into view.
            h_scrollview.smoothScrollTo(width1, 0);
        }
    };
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // Closes the keyboard, scrolls back to the title, and makes search_layer1 focusable
            // again so focus can leave the cleared search field.
            ViewHelper.hideSoftInputFromWindow(ResourceListAct.this);

            h_scrollview.smoothScrollTo(0, 0);

            // 恢复获取焦点
            search_layer1.setFocusable(true);
            search_layer1.setFocusableInTouchMode(true);

        }
    };

    /**
     * Reloads page 0. If the category response never arrived, it starts over from getType, because
     * refreshView needs jSONObject.
     */
    public void refresh() {
        index = 0;
        if (jSONObject == null) {
            getType();
        } else {
            requestData(false);
        }
    }

    /**
     * Formats a distance string that appears to be in metres. Null, empty or "0" gives "". Fewer
     * than 4 characters keeps metres, so "850" becomes "850m". Longer values are divided by 1000
     * and rounded HALF_UP to 2 places, so "1234" gives "1.23km" and "12345" gives "12.35km".
     */
    private static String getShowDistance(String dis_str) {
        String distance;
        if (StringUtil.isEmpty(dis_str)) {
            distance = "";
        } else {
            if (TextUtils.equals(dis_str, "0")) {
                distance = "";
            } else {
                // The test counts characters, not value, so "1.5" becomes "1.5m", while "1500.5"
                // becomes 1.5005 and then "1.50km".
                if (dis_str.length() < 4) {
                    distance = dis_str + "m";
                } else {
                    // A non-numeric string of 4 or more characters makes the BigDecimal
                    // constructor throw NumberFormatException.
                    BigDecimal bd = new BigDecimal(dis_str);
                    // Dividing by 1000 always gives an exact decimal, so divide without a rounding
                    // mode does not throw here.
                    BigDecimal result = bd.divide(new BigDecimal("1000")).setScale(2, RoundingMode.HALF_UP);
                    distance = result.toString() + "km";
                }
            }
        }
        return distance;
    }

    /**
     * Pull-to-refresh handler; it follows the same path as refresh().
     */
    @Override
    public void onRefresh() {
        // 请求更新
        index = 0;
        if (jSONObject == null) {
            getType();
        } else {
            requestData(false);
        }
    }

    /**
     * One category entry decoded from category_list; id is used as the chip tag and name as its
     * label.
     */
    public class MarketType {
        private String id;
        private String is_hot;
        private String name;

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Binds each Brandentity row to resource_type_lv_item: category, address, formatted distance,
     * name and a rounded-corner image.
     */
    public static class BrandAdapter extends CommonAdapter<Brandentity> {
        private Context mContext;

        public BrandAdapter(Context context, int layoutId, List<Brandentity> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, Brandentity t) {
            TextView brand_content = (TextView) holder.getView(R.id.brand_content);
            brand_content.setText(t.getCategory());
            holder.setText(R.id.brand_position, t.getAddress());
            // Uses getShowDistance, so missing or zero distances leave the text empty.
            holder.setText(R.id.brand_distance, getShowDistance(t.getDistance()));
            TextView brand_title = (TextView) holder.getView(R.id.brand_title);
            brand_title.setText(t.getName());
            ImageView iv = (ImageView) holder.getView(R.id.brand_image);
            if (mContext != null) {
                // The image URL is Config.IMG_URL_PRE plus the row's url, with a default drawable
                // as placeholder and error image, corner radius 5 with margin 0, source-data disk
                // caching and a 1000 ms cross-fade.
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + t.getUrl())
                        .error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 5, 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade(1000)
                        .into(iv);
            }

        }
    }

    /**
     * Receives a Recharge object and re-reads only the deposit flag.
     */
    public void onEvent(Recharge recharge) {
        checkHasDeposit1();
    }

    /**
     * Posts the same CHECK_HAS_DEPOSIT request as checkHasDeposit, but it updates only
     * is_has_deposit and register_layout. It does not rebuild the list, and it adds no failure
     * handlers of its own.
     */
    private void checkHasDeposit1() {

        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_card_service_id", member_card_service_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    is_has_deposit = obj.optString("is_has_deposit");
                    // Compares against type_id1, the launch category, not the currently selected
                    // chip.
                    if (LoginAction.isLogin(ResourceListAct.this) && TextUtils.equals(ydbg_service_item_id, type_id1)) {
                        if (StringUtil.isEmpty(is_has_deposit) || TextUtils.equals(is_has_deposit, "0")) {
                            register_layout.setVisibility(View.GONE);
                        } else {
                            register_layout.setVisibility(View.GONE);
                        }

                    } else {
                        register_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
        http.configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.CHECK_HAS_DEPOSIT, params);
    }
}
