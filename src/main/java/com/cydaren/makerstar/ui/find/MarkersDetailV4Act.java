/*
 * Shows an enterprise detail screen. initData reads the enterprise id and navigation extras from
 * the Intent, and getData posts that id to the detail endpoint, parses the reply into the bean
 * field, then rebuilds the scrolling container from the five sections made by fillPager1 to
 * fillPager5. The fifth section sends its own request for support data and fills itself through
 * fillData, getComment and getImperssion; update and fund events repeat that request into the
 * saved view5. The bottom tabs act on the loaded bean: back navigation, support with a tag dialog
 * and share sheet, the support fund screen, follow or unfollow, and sharing. Support and follow
 * results change bean's flags and the tab selection locally and post events so other screens
 * refresh.
 */
package com.cydaren.makerstar.ui.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.DynamicMakerImageGridAdapter;
import com.cydaren.makerstar.adapter.PeopleLogoAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Comment;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.Impression;
import com.cydaren.makerstar.entity.NewsEntity;
import com.cydaren.makerstar.entity.ProjectEntity;
import com.cydaren.makerstar.entity.ShowMakerDetailEntity;
import com.cydaren.makerstar.entity.SupportEntity;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.CustWebView;
import com.cydaren.makerstar.widget.FlowLayout;
import com.cydaren.makerstar.widget.MyPagerAdapter;
import com.cydaren.makerstar.widget.ScrollViewExtend;
import com.cydaren.makerstar.widget.TagDialog;
import com.cydaren.makerstar.widget.WrapViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MarkersDetailV4Act extends BaseA implements View.OnClickListener {


    /**
     * The five bottom tab icons, bound by the afinal ViewInject annotation; onClick dispatches on
     * their ids, and main_tab_2 and main_tab_4 use their selected state to show support and follow
     * status.
     */
    @ViewInject(id = R.id.main_tab_1)
    ImageView main_tab_1;
    @ViewInject(id = R.id.main_tab_2)
    ImageView main_tab_2;
    @ViewInject(id = R.id.main_tab_3)
    ImageView main_tab_3;
    @ViewInject(id = R.id.main_tab_4)
    ImageView main_tab_4;
    @ViewInject(id = R.id.main_tab_5)
    ImageView main_tab_5;
    @ViewInject(id = R.id.container)
    LinearLayout container;
    @ViewInject(id = R.id.scrollView)
    ScrollViewExtend scrollView;
    /**
     * Enterprise id from the Intent; sent as enterprise_id by getData, attention, canleattention
     * and cancelSupport, and passed on to the support, tag and fund screens.
     */
    String id;
    /**
     * Passed unchanged to SupportFundAct.
     */
    String rank;
    /**
     * When it equals "start", the back tab opens MainAct and finishes instead of going back.
     */
    String start;
    /**
     * Replaced on each successful getData and null until the first reply, which is why every tab
     * action checks it before doing anything.
     */
    ShowMakerDetailEntity bean;
    User user;
    /**
     * Set true when the support flow starts and false when the share tab is used; onActivityResult
     * opens TagAct for request codes 10103 and 10104 only while it is true.
     */
    boolean flag = true;
    ShareUtils shareUtils;
    /**
     * Root of the fifth section, kept so the event handlers can request and fill that section
     * again without rebuilding the others.
     */
    View view5;
    /**
     * JSON with type "3", id, desc and imgUrl, rebuilt after each load and handed to the share
     * sheet by the share tab; null until the first load.
     */
    private String shareData;
    /**
     * Read from the Intent; when it is "1" the back tab only finishes this screen.
     */
    private String isMain;


    @Override
    protected void initImmersionBar() {
        // Uses container as the title bar for status bar padding and switches to a dark status bar
        // font, with 0.2f passed as the alpha argument.
        super.initImmersionBar();
        mImmersionBar.titleBar(container).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_markers_detail_v4);
    }

    @Override
    protected void initData() {
        // The cached user is read here and again only after a login result; the share titles use
        // its name.
        user = AppPreference.I().getUser();
        shareUtils = new ShareUtils(this, null);
        DensityUtil.parserInfo(this);
        id = getIntent().getStringExtra("id");
        rank = getIntent().getStringExtra("rank");
        start = getIntent().getStringExtra("start");
        statistics("6", id);
        setRequestInit();
        // Loads without a progress dialog; the same call is repeated on retry and after login.
        getData(false);
        MobclickAgent.onEvent(this, "umeng_team_detail");
        isMain = getIntent().getStringExtra("isMain");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareUtils is created in initData, so the null check covers a destroy that happens
        // before initData ran.
        if (shareUtils != null) {
            shareUtils.onDestroy();
        }
    }

    @Override
    protected void initEvent() {
        main_tab_1.setOnClickListener(this);
        main_tab_2.setOnClickListener(this);
        main_tab_3.setOnClickListener(this);
        main_tab_4.setOnClickListener(this);
        main_tab_5.setOnClickListener(this);

    }

    /**
     * Posts the enterprise id, wrapped by RequestParamsUtil into a single params field, to the
     * detail endpoint. isShow only toggles the progress dialog; toasts are off, so failures show
     * through setRequestFailure and its retry listener.
     */
    private void getData(boolean isShow) {
        Map<String, Object> map = new HashMap<>();
        map.put("enterprise_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {

                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        setRequestSuccess();
                        // The data field of the reply is parsed whole into a new bean, so every
                        // section built below reads the fresh values.
                        bean = new Gson().fromJson(resp.optString("data"), ShowMakerDetailEntity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", bean);

                        // All five sections are rebuilt from scratch in order, so a reload after
                        // login does not stack duplicate sections; the scroll position is then
                        // reset to the top.
                        container.removeAllViews();
                        container.addView(fillPager1(container));
                        container.addView(fillPager2(container));
                        container.addView(fillPager3(container));
                        container.addView(fillPager4(container));
                        container.addView(fillPager5(container));
                        scrollView.scrollTo(0, 0);

                        // Any value other than "0", null included, shows the support tab as
                        // selected.
                        if ("0".equals(bean.getIs_support())) {
                            main_tab_2.setSelected(false);
                        } else {
                            main_tab_2.setSelected(true);
                        }

                        // Only "0" clears the follow tab; any other value selects it.
                        if (bean.getIs_attention().equals("0")) {
                            main_tab_4.setSelected(false);
                        } else {
                            main_tab_4.setSelected(true);

                        }

                        // Share payload: type "3", the enterprise id, the description and the bare
                        // image path, without the IMG_URL_PRE prefix that the share image uses.
                        JSONObject jo = new JSONObject();
                        JSONUtil.putJsonString(jo, "type", "3");
                        JSONUtil.putJsonString(jo, "id", bean.getId());
                        JSONUtil.putJsonString(jo, "desc", bean.getDesc());
                        JSONUtil.putJsonString(jo, "imgUrl", bean.getImg());
                        shareData = jo.toString();
                    }

                    @Override
                    public void onBusinessFail(JSONObject resp, Bundle extras) {
                        // The retry listener resets the loading state and reloads with the same
                        // arguments; the parent handler is called afterwards.
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getData(false);
                            }
                        });
                        super.onBusinessFail(resp, extras);
                    }

                    @Override
                    public void onConnectError(Bundle extras) {
                        // Connection errors use the same retry path as business failures.
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getData(false);
                            }
                        });
                        super.onConnectError(extras);
                    }

                }).configMethod(CommonHttp.Method.POST).showDialog(isShow).showToast(false)
                .sendRequest(Constant.ENTERPRISE_SHOW_DETAIL, params);

    }


    @Override
    public void onClick(View v) {
        // Every branch is wrapped in AppUtil.isFastClick so rapid repeated taps are ignored.
        switch (v.getId()) {
            case R.id.main_tab_1:
                if (!AppUtil.isFastClick()) {

                    // Three exits: opened with start "start" it goes to MainAct and finishes, with
                    // isMain "1" it just finishes, and otherwise the normal back handling runs.
                    if (!TextUtils.isEmpty(start) && start.equals("start")) {
                        startActivity(MainAct.class);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(isMain) && isMain.equals("1")) {
                            finish();
                        } else {
                            onBackPressed();
                        }
                    }
                }
                break;
            case R.id.main_tab_2:
                if (!AppUtil.isFastClick()) {
                    // Nothing happens until the detail has loaded.
                    if (bean != null) {
                        if (LoginAction.isLogin(this)) {
                            // When the enterprise is not yet supported, the TagDialog is shown for
                            // it; only the dialog's completion marks support locally.
                            if ("0".equals(bean.getIs_support())) {
                                // True lets onActivityResult open TagAct when a result with code
                                // 10103 or 10104 arrives after the share sheet opened below.
                                flag = true;
                                TagDialog dialog = new TagDialog(this, bean.getId());
                                dialog.show();
                                dialog.setCompleteListener(new TagDialog.OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        // Completing support also counts as following: both flags
                                        // and both tabs are set, and events are posted so other
                                        // screens and web views refresh.
                                        App.EVENTBUS_ACTIVITY.post(new EventNotify.UpdateEvent());
                                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AttentionEvent());
                                        App.EVENTBUS.post(new EventNotify.Compaign());
                                        WebViewAct.need_refresh = true;
                                        bean.setIs_attention("1");
                                        main_tab_4.setSelected(true);
                                        bean.setIs_support("1");
                                        main_tab_2.setSelected(true);

                                        // A null user name becomes "" so that String.format does
                                        // not put the text "null" into the share title.
                                        String name = user.getName();
                                        if (TextUtils.isEmpty(name)) {
                                            name = "";
                                        }
                                        String s = getResources().getString(R.string.makerstar_team_friend);
                                        String s1 = String.format(s, name);
                                        shareUtils.setShareTitle(s1);
                                        String ss = getResources().getString(R.string.makerstar_team_count);
                                        // The share text is the count template filled with the
                                        // bean's share_randow_count.
                                        String ss1 = String.format(ss, bean.getShare_randow_count());
                                        shareUtils.setShareText(ss1);
                                        shareUtils.setShareUrl(bean.getShare_url());
                                        shareUtils.setShareImage(Config.IMG_URL_PRE + bean.getImg());
                                        // After showMakerDialog, both listeners set below open
                                        // TagAct for this enterprise, so a tap in the dialog or a
                                        // finished share leads to the tag screen.
                                        shareUtils.showMakerDialog(true);
                                        shareUtils.setListener(new ShareUtils.OnTouchListener() {
                                            @Override
                                            public void OnTouchListener() {
                                                Intent in = new Intent(MarkersDetailV4Act.this, TagAct.class);
                                                in.putExtra("id", bean.getId());
                                                startActivity(in);
                                            }
                                        });
                                        shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
                                            @Override
                                            public void success() {
                                                Intent in = new Intent(MarkersDetailV4Act.this, TagAct.class);
                                                in.putExtra("id", bean.getId());
                                                startActivity(in);
                                            }
                                        });
                                    }
                                });

                            } else {
                                // Already supported: the tab turns support off through a
                                // confirmation dialog.
                                cancelSupport();
                            }

                        } else {
                            // Login is started with request code 100, which onActivityResult
                            // answers by rereading the user and reloading the detail.
                            Intent in = new Intent(this, LoginAct.class);
                            startActivityForResult(in, 100);
                        }
                    }
                }
                break;
            case R.id.main_tab_3:
                // 支持
                if (!AppUtil.isFastClick()) {
                    if (bean != null) {

                        if (LoginAction.isLogin(this)) {
                            // SupportFundAct gets the whole bean as the data extra along with the
                            // id and rank; this relies on the bean being Serializable, as the
                            // Bundle call in getData also does.
                            Intent in = new Intent(this, SupportFundAct.class);
                            in.putExtra("data", bean);
                            in.putExtra("id", id);
                            in.putExtra("rank", rank);
                            startActivity(in);
                        } else {
                            Intent in = new Intent(this, LoginAct.class);
                            startActivityForResult(in, 100);
                        }
                    }
                }
                break;
            case R.id.main_tab_4:
                if (!AppUtil.isFastClick()) {
                    if (bean != null) {
                        // 关注

                        if (LoginAction.isLogin(this)) {
                            // Follow state toggles: "0" sends the follow request, any other value
                            // the unfollow request.
                            if (bean.getIs_attention().equals("0")) {
                                attention();


                            } else {
                                canleattention();
                            }
                        } else {
                            Intent in = new Intent(this, LoginAct.class);
                            startActivityForResult(in, 100);
                        }
                    }
                }
                break;
            case R.id.main_tab_5:

                // 分享
                if (!AppUtil.isFastClick()) {
                    if (bean != null) {
                        // Cleared so that onActivityResult does not open TagAct when this share
                        // returns.
                        flag = false;
                        if (LoginAction.isLogin(this)) {


                            // Logged in, the title starts with the user's name or a fallback
                            // phrase, then the recommend phrase and the enterprise name; logged
                            // out it is only the recommend phrase and the name.
                            String s = user.getName();
                            if (TextUtils.isEmpty(s)) {
                                s = getResources().getString(R.string.makerstar_team_your_friend);
                            }

                            shareUtils.setShareTitle(s + getResources().getString(R.string.makerstar_team_recommend_people) + bean.getName());

                        } else {
                            shareUtils.setShareTitle(getResources().getString(R.string.makerstar_team_recommend) + bean.getName());
                        }
                        shareUtils.setShareText(bean.getDesc());
                        shareUtils.setShareUrl(bean.getShare_url());
                        shareUtils.setShareImage(Config.IMG_URL_PRE + bean.getImg());
                        // Unlike the support flow, this share also passes the JSON payload built
                        // in getData.
                        shareUtils.setShareData(shareData);
                        shareUtils.showDialog(true);

                        // An empty success listener replaces the one the support flow may have
                        // set, so a share from this tab does not open TagAct.
                        shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
                            @Override
                            public void success() {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * The request is sent from onCancel, not onConfirm: the cancel button carries the OK text and
     * the confirm button the next text, so the OK button removes support and the other button does
     * nothing here. The lint suppression covers passing R.color.text_555 as a colour value.
     */
    @SuppressLint("ResourceAsColor")
    void cancelSupport() {
        final ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                Map<String, Object> map = new HashMap<>();
                map.put("enterprise_id", id);
                AjaxParams params = new AjaxParams();
                params.put("params", RequestParamsUtil.getHttpParamsV2(map));
                new CommonHttp(MarkersDetailV4Act.this,
                        new CommonHttp.HttpResultHandlerImpl() {

                            @Override
                            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                                // On success only the support flag and tab are cleared; the follow
                                // state stays as it was, while the support flow sets both.
                                ToastUtil.show(MarkersDetailV4Act.this, R.string.makerstar_team_cancle_support);
                                main_tab_2.setSelected(false);
                                bean.setIs_support("0");
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.UpdateEvent());
                                App.EVENTBUS.post(new EventNotify.Compaign());
                                WebViewAct.need_refresh = true;
                            }

                        }).configMethod(CommonHttp.Method.POST).showDialog(true)
                        .sendRequest(Constant.CANCEL_SUPPORT, params);

            }

        });
        // The texts and the cancel colour are set after show().
        dialog.show();
        dialog.setContentText(getResources().getString(R.string.makerstar_team_cancle_support_sure));
        dialog.setCancelText(getResources().getString(R.string.makerstar_dialog_ok));
        dialog.setOkText(getResources().getString(R.string.makerstar_team_next));
        dialog.setCancelColor(R.color.text_555);
    }


    /**
     * Follows the enterprise. On success it marks bean and the tab as followed and posts the
     * campaign, attention and team refresh events; the tab changes only on success.
     */
    void attention() {
        Map<String, Object> map = new HashMap<>();
        map.put("enterprise_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {

                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        main_tab_4.setSelected(true);
                        bean.setIs_attention("1");
                        ToastUtil.show(MarkersDetailV4Act.this, R.string.makerstar_team_attetioned);
                        App.EVENTBUS.post(new EventNotify.Compaign());
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AttentionEvent());
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.TeamRefresh());
                    }

                }).configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.ATTENTION, params);
    }

    /**
     * Counterpart of attention against the unfollow endpoint: on success it clears the follow flag
     * and tab and posts the same three events.
     */
    void canleattention() {
        Map<String, Object> map = new HashMap<>();
        map.put("enterprise_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {

                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        main_tab_4.setSelected(false);
                        ToastUtil.show(MarkersDetailV4Act.this, R.string.makerstar_team_cancle_attetion);
                        bean.setIs_attention("0");
                        App.EVENTBUS.post(new EventNotify.Compaign());
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AttentionEvent());
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.TeamRefresh());
                    }


                }).configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.CANCEL_ATTENTION, params);
    }


    /**
     * shareUtils sees every result first, so share callbacks that come back through activity
     * results are handled before this screen's own checks, and super runs last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareUtils != null) {
            shareUtils.onActivityResult(requestCode, resultCode, data);
        }
        // For codes 10103 or 10104, TagAct opens only while flag is true, that is after the
        // support flow and not after the share tab.
        if (requestCode == 10103 || requestCode == 10104) {
            if (flag) {
                Intent in = new Intent(MarkersDetailV4Act.this, TagAct.class);
                in.putExtra("id", bean.getId());
                startActivity(in);
            }
        }
        // Code 100 is the login screen started by the tabs; the user is reread and the whole
        // detail reloaded so the tab states match the account now logged in.
        if (requestCode == 100) {
            user = AppPreference.I().getUser();
            getData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Update and fund events both request the support section again and fill it into view5.
     */
    public void onEvent(EventNotify.UpdateEvent e) {
        requstData(view5);
    }

    public void onEvent(EventNotify.FundEvent e) {
        requstData(view5);
    }


    /**
     * Builds the header section: logo, name, area line, the browse, follow and support counts, the
     * about web view and the facilitator marker. Views are filled only when bean is set; otherwise
     * the unfilled layout is returned.
     */
    View fillPager1(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_marker_11, parent, false);

        final ImageView iv_makers_logo = (ImageView) view.findViewById(R.id.iv_makers_logo);
        // These TextViews shadow the activity's tab ImageView fields of the same names; inside
        // this method they are the count labels.
        TextView main_tab_1 = (TextView) view.findViewById(R.id.main_tab_1);
        ImageView marker = (ImageView) view.findViewById(R.id.marker);
        TextView main_tab_2 = (TextView) view.findViewById(R.id.main_tab_2);
        TextView main_tab_3 = (TextView) view.findViewById(R.id.main_tab_3);
        CustWebView aboutView = (CustWebView) view.findViewById(R.id.aboutView);
        TextView area = (TextView) view.findViewById(R.id.area);
        TextView ta = (TextView) view.findViewById(R.id.ta);
        View clickView = view.findViewById(R.id.clickView);
        TextView company_name = (TextView) view.findViewById(R.id.company_name);
        ImageView img_1 = (ImageView) view.findViewById(R.id.img_1);
        if (bean != null) {

            // A single tap on the about web view opens the full about page, guarded against fast
            // repeats.
            aboutView.setOnSingleClickListener(new CustWebView.onSingleClickListener() {
                @Override
                public void onSingleClick() {
                    if (!AppUtil.isFastClick()) {
                        Intent in = new Intent(MarkersDetailV4Act.this, WebViewAct.class);
                        in.putExtra("url", bean.getAbout_url());
                        in.putExtra("type", "maker");
                        startActivity(in);
                    }
                }
            });

            // The ta label opens the resource detail for this enterprise; the facilitator check
            // below hides it for others.
            ta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtil.isFastClick()) {
                        Intent intent = new Intent(MarkersDetailV4Act.this, ResourceDetailV4Act.class);
                        intent.putExtra("id", bean.getId());
                        startActivity(intent);
                    }
                }
            });

            // Glide refuses to start a load for a destroyed activity, so the load is skipped if
            // the reply arrives after destruction.
            if (!this.isDestroyed()) {
                // Loads into a SimpleTarget with a 5 px corner radius and no margin, caching the
                // original source on disk; the callback sets the drawable on the captured logo
                // view.
                Glide.with(this).load(Config.IMG_URL_PRE + bean.getImg()).crossFade(1000)
                        .error(R.drawable.group_member_index_img_avator).placeholder(R.drawable.group_member_index_img_avator)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new RoundedCornersTransformation(this, 5, 0))
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                iv_makers_logo.setImageDrawable(resource);
                            }
                        });
            }
            // Only an is_facilitator of exactly "1" shows the marker and the ta link; empty or any
            // other value hides both.
            if (!TextUtils.isEmpty(bean.getIs_facilitator()) && TextUtils.equals(bean.getIs_facilitator(), "1")) {
                marker.setVisibility(View.VISIBLE);
                ta.setVisibility(View.VISIBLE);
            } else {
                ta.setVisibility(View.GONE);
                marker.setVisibility(View.GONE);
            }
            // With no overview text the click area and its icon are hidden; otherwise the overview
            // is loaded into the web view.
            if (StringUtil.isEmpty(bean.getAbout_us_overview())) {
                clickView.setVisibility(View.GONE);
                img_1.setVisibility(View.GONE);
            } else {
                CMSUtils.setWebViewData(aboutView, bean.getAbout_us_overview());
            }

            area.setText(bean.getCity_industry_scale());
            company_name.setText(bean.getName());

            // Each count label is its prefix plus the number, with the span from the prefix's
            // length to the end coloured text_333; for a 3-character prefix and a count of 12 the
            // span covers positions 3 to 5.
            String s = getResources().getString(R.string.makerstar_team_browse) + bean.getBrowse_count();
            main_tab_1.setText(StringUtil.setSpan(this, s, getResources().getString(R.string.makerstar_team_browse).length(), s.length(), R.color.text_333));
            String s2 = getResources().getString(R.string.makerstar_team_concer) + bean.getAttention_count();
            main_tab_2.setText(StringUtil.setSpan(this, s2, getResources().getString(R.string.makerstar_team_concer).length(), s2.length(), R.color.text_333));
            String s3 = getResources().getString(R.string.makerstar_team_support) + bean.getSupport_count();
            main_tab_3.setText(StringUtil.setSpan(this, s3, getResources().getString(R.string.makerstar_team_support).length(), s3.length(), R.color.text_333));
        }
        return view;
    }

    /**
     * Builds the projects carousel with one page and one dot per project; with no projects the
     * section and its header icon are hidden.
     */
    View fillPager2(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_marker_2, parent, false);
        WrapViewPager viewpager = (WrapViewPager) view.findViewById(R.id.viewpager);
        ImageView img_2 = (ImageView) view.findViewById(R.id.img_2);
        View f2 = view.findViewById(R.id.f2);
        final LinearLayout dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);

        if (bean != null) {
            List<View> list = new ArrayList<View>();
            final List<ProjectEntity> projects = bean.getProjects();
            if (projects != null && !projects.isEmpty()) {
                // The offscreen limit equals the page count, so every project page stays attached.
                viewpager.setOffscreenPageLimit(projects.size());
                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Dot i is selected only when it matches the new page; the dots are added
                        // in page order, so index and position line up.
                        int count = dot_layout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            dot_layout.getChildAt(i).setSelected((i == position));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                for (int i = 0; i < projects.size(); i++) {
                    // This local bean is the project and shadows the activity's bean field.
                    final ProjectEntity bean = projects.get(i);
                    View view1 = LayoutInflater.from(this).inflate(R.layout.fragment_projects, viewpager, false);
                    TextView title = (TextView) view1.findViewById(R.id.title);
                    final ImageView img = (ImageView) view1.findViewById(R.id.img);
                    TextView desc = (TextView) view1.findViewById(R.id.desc);
                    title.setText(bean.getTitle());
                    desc.setText(bean.getOverview());
                    if (!this.isDestroyed()) {
                        Glide.with(this).load(Config.IMG_URL_PRE + bean.getPic())
                                .error(R.drawable.img_def)
                                .bitmapTransform(new RoundedCornersTransformation(this, 5, 0))
                                .placeholder(R.drawable.img_def).crossFade(1000)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                                        img.setImageDrawable(resource);
                                    }
                                });
                    }
                    list.add(view1);

                    View dotView = LayoutInflater.from(this).inflate(R.layout.dot_marker, dot_layout, false);
                    dot_layout.addView(dotView);
                    // Only the first dot starts selected, matching the pager's initial page.
                    dotView.setSelected(i == 0);
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AppUtil.isFastClick()) {
                                // The click reads the pager's current item rather than the loop
                                // index and looks the project up in the activity's bean, so it
                                // opens the URL of the page being shown.
                                final int i = viewpager.getCurrentItem();
                                Intent in = new Intent(MarkersDetailV4Act.this, WebViewAct.class);
                                in.putExtra("url", MarkersDetailV4Act.this.bean.getProjects().get(i).getProject_url());
                                in.putExtra("type", "maker");
                                startActivity(in);
                            }
                        }
                    });
                }
                viewpager.setAdapter(new MyPagerAdapter(list));
            } else {
                f2.setVisibility(View.GONE);
                img_2.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Builds the members section, three members per page and one dot per page. Each page is a
     * BuddyView given the enterprise id and its page index as a string; with no members the pager
     * and its icon are hidden.
     */
    View fillPager3(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_marker_31, parent, false);
        WrapViewPager viewpager = (WrapViewPager) view.findViewById(R.id.viewpager);
        final LinearLayout dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        ImageView img_3 = (ImageView) view.findViewById(R.id.img_3);
        if (bean != null) {
            if (bean.getEnterprise_members() != null && !bean.getEnterprise_members().isEmpty()) {
                viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        int count = dot_layout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            dot_layout.getChildAt(i).setSelected((i == position));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                if (bean.getEnterprise_members().size() >= 1) {
                    List<View> list = new ArrayList<View>();
                    // Rounds size / 3 up: 1 to 3 members give 1 page, 4 give 2, and 7 give (7 - 1)
                    // / 3 + 1 = 3.
                    final int pager = (bean.getEnterprise_members().size() - 1) / 3 + 1;
                    viewpager.setOffscreenPageLimit(pager);
                    for (int i = 0; i < pager; i++) {
                        BuddyView buddy = new BuddyView(this, bean.getId(), i + "");
                        list.add(buddy);

                        View dotView = LayoutInflater.from(this).inflate(R.layout.dot_marker, dot_layout, false);
                        dot_layout.addView(dotView);
                        dotView.setSelected(i == 0);
                    }
                    viewpager.setAdapter(new MyPagerAdapter(list));
                }
            } else {
                viewpager.setVisibility(View.GONE);
                img_3.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Builds the news timeline; a null bean, null news or an empty news list hides the section and
     * its icon.
     */
    View fillPager4(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_marker_41, parent, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ImageView img_4 = (ImageView) view.findViewById(R.id.img_4);
        View clickView1 = view.findViewById(R.id.clickView1);
        View f4 = view.findViewById(R.id.f4);
        if (bean == null || bean.getNews() == null) {

            img_4.setVisibility(View.GONE);
            f4.setVisibility(View.GONE);
        } else {
            // A listener that does nothing is set first and is replaced below when there are news
            // items.
            clickView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            if (bean.getNews().size() > 0) {
                DynamicAdapter adpter = new DynamicAdapter(this, R.layout.dynamic_maker_item, bean.getNews());
                listView.setAdapter(adpter);
                // clickView1 is sized to the list's total height, and a tap on it opens the news
                // page as a whole rather than a single item.
                int height = StringUtil.getTotalHeightofListView(listView);
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                clickView1.setLayoutParams(ll);
                clickView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!AppUtil.isFastClick()) {
                            Intent in = new Intent(MarkersDetailV4Act.this, WebViewAct.class);
                            in.putExtra("url", bean.getNews_url());
                            in.putExtra("type", "maker");
                            startActivity(in);
                        }
                    }
                });
            } else {
                img_4.setVisibility(View.GONE);
                f4.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Inflates the support section unfilled, keeps it in view5 for the event handlers and starts
     * its request; it is filled when the reply arrives.
     */
    View fillPager5(ViewGroup parent) {
        view5 = LayoutInflater.from(this).inflate(R.layout.fragment_marker_51, parent, false);
        requstData(view5);
        return view5;
    }

    /**
     * Posts bean's id, not the id extra, to the support endpoint without a dialog and hands the
     * parsed SupportEntity to fillData with the given view. It reads bean, so it depends on
     * getData having succeeded.
     */
    public void requstData(final View v) {
        Map<String, Object> map = new HashMap<>();
        map.put("enterprise_id", bean.getId());
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {

                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        // This local bean shadows the activity field; a null parse result leaves
                        // the section as it was.
                        final SupportEntity bean = new Gson().fromJson(resp.optString("data"), SupportEntity.class);
                        if (bean != null) {
                            fillData(bean, v);
                        }
                    }
                }).configMethod(CommonHttp.Method.POST).showDialog(false)
                .sendRequest(Constant.SUPPORT_IMPRESSION, params);
    }

    /**
     * Fills the support section: the count and fund total labels, the supporter grid, impression
     * tags and comments, and the taps that open the tag and fund screens.
     */
    void fillData(final SupportEntity bean, View v) {
        final TextView supporting = (TextView) v.findViewById(R.id.supporting);
        TextView total = (TextView) v.findViewById(R.id.total);
        GridView support_people = (GridView) v.findViewById(R.id.support_people);
        if (bean != null) {
            String s = getResources().getString(R.string.makerstar_team_support_count);
            String ss = String.format(s, bean.getSupport_count());
            supporting.setText(ss);
            // The total label is built from a fixed string around the fund total rather than from
            // a string resource.
            total.setText("已获得支持基金总额：" + bean.getSupport_fund_total() + "贝利");
            // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines both labels
            // without dropping flags already set.
            supporting.getPaint().setFlags(supporting.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            supporting.setTextColor(Color.parseColor("#ff7800"));
            total.getPaint().setFlags(total.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            total.setTextColor(Color.parseColor("#ff7800"));
            // Keeps the supporter grid from taking focus inside the scroll view.
            support_people.setFocusable(false);
            support_people.setFocusableInTouchMode(false);
            support_people.setAdapter(new PeopleLogoAdapter(this, R.layout.item_people, bean.getSupport_members()));


            // Impressions and comments are drawn only when their lists have items.
            final List<Impression> impressions = bean.getSupport_impressions();
            if (!impressions.isEmpty() && impressions.size() > 0) {
                getImperssion(impressions, v);
            }
            final List<Comment> comments = bean.getSupport_comments();
            if (!comments.isEmpty() && comments.size() > 0) {
                getComment(comments, v);
            }

            supporting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtil.isFastClick()) {
                        Intent in = new Intent(MarkersDetailV4Act.this, TagAct.class);
                        // Both taps pass the id extra, while requstData sends bean's id.
                        in.putExtra("id", id);
                        startActivity(in);
                    }
                }
            });

            total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtil.isFastClick()) {
                        Intent in = new Intent(MarkersDetailV4Act.this, FundAct.class);
                        in.putExtra("total", bean.getSupport_fund_total());
                        in.putExtra("id", id);
                        startActivity(in);
                    }
                }
            });


        }

    }


    /**
     * Clears content_layer, then adds one row per comment with a circle-cropped avatar, the name
     * and the text; clearing first keeps a refill from an event from duplicating rows.
     */
    private void getComment(final List<Comment> comments, View v1) {
        LinearLayout content_layer = (LinearLayout) v1.findViewById(R.id.content_layer);
        content_layer.removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_comment1, content_layer, false);
            content_layer.addView(v);
            TextView tv1 = (TextView) v.findViewById(R.id.name);
            TextView tv2 = (TextView) v.findViewById(R.id.content);
            ImageView logo = (ImageView) v.findViewById(R.id.logo);
            if (!isDestroyed()) {
                Glide.with(this).load(Config.IMG_URL_PRE + comments.get(i).getMemberPic()).crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator).placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(logo);
            }
            tv1.setText(comments.get(i).getMemberName());
            tv2.setText(comments.get(i).getComment());
        }
    }


    /**
     * Clears the flow layout and adds one tag per impression showing the content, two spaces and
     * the count, so content "kind" with count 4 reads "kind  4"; clearing first keeps refills from
     * stacking tags.
     */
    private void getImperssion(List<Impression> imperssions, View v) {
        FlowLayout support_tag = (FlowLayout) v.findViewById(R.id.support_tag);
        support_tag.removeAllViews();
        for (int i = 0; i < imperssions.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_tag, support_tag, false);
            support_tag.addView(tv);
            tv.setText(imperssions.get(i).getContent() + "  " + imperssions.get(i).getCount());
        }
    }

    /**
     * 动态
     */
    class DynamicAdapter extends CommonAdapter<NewsEntity> {

        /**
         * Kept for resource lookups in convert.
         */
        Context mContext;

        public DynamicAdapter(Context context, int layoutId, List<NewsEntity> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        /**
         * Binds one news row: time, type and text, a timeline icon and connector line, and an
         * image grid.
         */
        @Override
        public void convert(ViewHolder holder, NewsEntity t) {
            holder.setText(R.id.photo_time, t.getEvent_time());
            holder.setText(R.id.step, t.getNews_type());
            holder.setText(R.id.desc, t.getContent());
            GridView gv = holder.getView(R.id.item_imgs);
            gv.setFocusable(false);
            gv.setFocusableInTouchMode(false);
            View line_top = holder.getView(R.id.line_top);

            ImageView line_icon = holder.getView(R.id.line_icon);

            // The first row starts the timeline, so its top connector is hidden and the start icon
            // is used; every later row shows the connector and the in-progress icon.
            if (holder.getPosition() == 0) {
                line_top.setVisibility(View.INVISIBLE);
                line_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.group_member_photo_ico_circlestart));
            } else {
                line_top.setVisibility(View.VISIBLE);
                line_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.group_member_photo_ico_circleprocess));
            }

            // A null or empty imgs value clears the grid adapter, so a reused row does not keep an
            // earlier row's images; each row with images gets a new adapter holding its own full
            // URLs.
            if (!TextUtils.isEmpty(t.getImgs())) {
                String[] mImgs = t.getImgs().split(",");
                // split drops trailing empty strings, so an imgs value of "," yields a zero-length
                // array and the grid is cleared. "a.jpg,b.jpg" gives two URLs, each
                // prefixed with IMG_URL_PRE.
                if (mImgs.length > 0) {
                    final List<String> mList = new ArrayList<String>();
                    mList.clear();
                    for (int i = 0; i < mImgs.length; i++) {
                        mList.add(Config.IMG_URL_PRE + mImgs[i]);
                    }
                    DynamicMakerImageGridAdapter mAdapter = new DynamicMakerImageGridAdapter(mContext, R.layout.image_grid_item, mList, true, 3);
                    gv.setAdapter(mAdapter);
                } else {
                    gv.setAdapter(null);
                }
            } else {
                gv.setAdapter(null);
            }
        }
    }

    /**
     * Lists one web view per string; each string is loaded through CMSUtils, and a single tap
     * opens the same string as the URL in WebViewAct.
     */
    class AboutAdapter extends CommonAdapter<String> {

        public AboutAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);

        }

        @Override
        public void convert(ViewHolder holder, final String t) {

            CustWebView webview = holder.getView(R.id.webview);
            CMSUtils.setWebViewProp(webview, t);
            webview.setOnSingleClickListener(new CustWebView.onSingleClickListener() {
                @Override
                public void onSingleClick() {
                    Intent in = new Intent(MarkersDetailV4Act.this, WebViewAct.class);
                    in.putExtra("url", t);
                    in.putExtra("type", "maker");
                    startActivity(in);
                }
            });
        }
    }

}
