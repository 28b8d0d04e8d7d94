/*
 * Shows the detail page of one paid reward question and its answers, and handles the actions a
 * user can take on it. The reward id comes from the intent's "id" or "payId" extra, or from the
 * JSON that xgViewHelper returns in onStart. requestData posts that id, and parseResult turns the
 * reply into a Crowdsource object that fills the header, the status badge and the answer rows
 * built by showInfo. Likes, favorites, reports, sharing and administrator recommend/remove calls
 * all read and update the shared fields reward_id, crowdsource, info, hasStrore and mIsExist.
 * After each server call succeeds, the local fields and icons are updated directly, without
 * reloading the page.
 */
package com.cydaren.makerstar.ui.answer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Crowdsource;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.circle.GroupDetailAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ChooseItemForIOSDialog;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Acts as the click listener for the top-bar icons, avatar, group name and reward area, and as the
 * swipe-to-refresh listener that reloads the detail.
 */
public class AnswerDetailAct extends BaseA implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Favorite state as a string, "1" or "0", built from getIs_favorite() in parseResult. It stays
     * null until the first successful load, so collect taps before then do nothing.
     */
    String hasStrore;
    private ShareUtils shareUtils;
    @ViewInject(id = R.id.group_name)
    private TextView group_name;
    @ViewInject(id = R.id.reward_layout)
    private LinearLayout reward_layout;
    @ViewInject(id = R.id.item_photo)
    private ImageView item_photo;
    @ViewInject(id = R.id.recommend_iv)
    private ImageView recommend_iv;
    @ViewInject(id = R.id.report_iv)
    private ImageView report_iv;
    @ViewInject(id = R.id.collect_iv)
    private ImageView collect_iv;
    @ViewInject(id = R.id.share_iv)
    private ImageView share_iv;
    @ViewInject(id = R.id.item_name)
    private TextView item_name;
    @ViewInject(id = R.id.item_price)
    private TextView item_price;
    @ViewInject(id = R.id.item_time)
    private TextView item_time;
    @ViewInject(id = R.id.info_layout)
    private ViewGroup info_layout;
    @ViewInject(id = R.id.item_info)
    private TextView item_info;
    @ViewInject(id = R.id.item_empty)
    private TextView item_empty;
    @ViewInject(id = R.id.item_unit1)
    private TextView item_unit1;
    @ViewInject(id = R.id.status_tv)
    private TextView status_tv;
    @ViewInject(id = R.id.title_tv)
    private TextView title_tv;
    @ViewInject(id = R.id.item_content)
    private TextView item_content;
    /**
     * Reward id sent by every request on this page. It starts as the intent's "id" and is replaced
     * by the order's obj_id in getRewardId or by projectId in onStart.
     */
    private String reward_id;
    /**
     * Answer list from the latest parse. showInfo, checkMember, prise and the selection listener
     * all index into this same list, so positions stay valid only until the next reload replaces
     * it.
     */
    private List<Crowdsource.Info> info;
    private Crowdsource crowdsource;
    private XGViewHelper xgViewHelper;
    /**
     * Administrator flag read from the "user_permission" preferences. Only "1" shows the recommend
     * icon and turns the report icon into a remove action.
     */
    private String isAdministrator;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    private String payId;
    /**
     * JSON string built in parseResult with type "13", the reward id, a description and an
     * optional image URL. It is handed to ShareUtils and stays null until a detail has loaded.
     */
    private String shareData;
    /**
     * Counter used only by showClickListener. It is reset on each tap before counting the selected
     * answers.
     */
    private int count;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewInject(id = R.id.reward_money)
    private TextView reward_money;
    /**
     * Set once an answer submission returns RESULT_OK, so that onBackPressed passes RESULT_OK back
     * to the caller.
     */
    private boolean needRefresh;
    private ChooseItemForIOSDialog mChooseItemForIOSDialog;
    /**
     * Recommend state from the server: 1 means recommended, anything else is treated as not
     * recommended. It decides whether the recommend icon sends recommend_answer or
     * unrecommend_answer, and is updated after each successful toggle.
     */
    private int mIsExist;
    @ViewInject(id = R.id.sv)
    private ObservableScrollView sv;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lays the title bar out under the status bar and asks for dark status-bar text, since
        // this page's top bar is light.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        // All @ViewInject ids refer to views inside this layout.
        setContentView(R.layout.activity_crowd_resource);
        initLeftIv();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-null JSON from the helper switches the page to its projectId and reloads. A null
        // result keeps the detail that is already shown.
        JSONObject jo = xgViewHelper.onStart();
        if (jo != null) {
            reward_id = jo.optString("projectId");
            requestData(false);
        }
    }

    @Override
    protected void initData() {
        // Registers this activity as the swipe listener, so onRefresh runs requestData.
        ViewHelper.setRefreshData(refresh_layout, this);
        xgViewHelper = new XGViewHelper(this);
        // Puts the page into its loading state before the first request. This state stays up if
        // reward_id turns out empty and no request is sent.
        setRequestInit();
        reward_id = getIntent().getStringExtra("id");
        payId = getIntent().getStringExtra("payId");
        // With a payment id the reward id is not known yet. getRewardId first asks for the order
        // status, then loads the detail with the loading state shown again.
        if (StringUtil.isNotEmpty(payId)) {
            getRewardId(payId);
        } else {
            requestData(false);
        }
        // A missing preference reads as "", which counts as a non-administrator.
        isAdministrator = getSharedPreferences("user_permission", MODE_PRIVATE).getString("is_administrator", "");
        if (TextUtils.equals(isAdministrator, "1")) {
            recommend_iv.setVisibility(View.VISIBLE);
            //查询是否被推荐
            checkDynamicIsExist();
        } else {
            recommend_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 检查资源列表或者动态是都被推荐了
     */
    private void checkDynamicIsExist() {
        Map<String, String> map = new HashMap<>();
        map.put("business_id", reward_id);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                mIsExist = resp.optInt("data");
                recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected :  R.drawable.topbar_ico_recommend_normal);
            }
        }).showToast(false).doPost(Constant.DYNAMIC_EXIST, map);
    }


    /**
     * Looks up a payment order. When "data" is missing, or trade_status is anything but "1", the
     * page closes. Otherwise the order's obj_id becomes reward_id and the detail loads.
     */
    private void getRewardId(String pay_id) {
        Map<String, String> map = new HashMap<>();
        map.put("pay_id", pay_id);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject == null) {
                    finish();
                } else {
                    if (TextUtils.equals(jsonObject.optString("trade_status"), "1")) {
                        LogUtil.e(TAG, "支付成功");
                        reward_id = resp.optJSONObject("data").optString("obj_id");
                        requestData(true);
                    } else {
                        LogUtil.e(TAG, "支付成功失败");
                        finish();
                    }
                }
            }
        }).doPost(Constant.GET_ORDER_STATUS, map);
    }

    /**
     * 悬赏详情
     */
    private void requestData(final boolean flag) {
        if (!StringUtil.isEmpty(reward_id)) {
            if (flag) {
                setRequestInit();
            }
            Map<String, String> map = new HashMap<>();
            map.put("reward_id", reward_id);

            new HttpC(this, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    // Clears the loading state and the swipe spinner on any business success. The
                    // report, collect and share icons appear only when "data" is present, which
                    // keeps those actions hidden for an empty reply.
                    setRequestSuccess();
                    ViewHelper.setRefreshing(refresh_layout, false);
                    JSONObject jsonObject = resp.optJSONObject("data");
                    if (jsonObject != null) {
                        report_iv.setVisibility(View.VISIBLE);
                        collect_iv.setVisibility(View.VISIBLE);
                        share_iv.setVisibility(View.VISIBLE);
                        parseResult(jsonObject, flag);
                    }
                }

                @Override
                public void onBusinessFail(String errorMessage) {
                    super.onBusinessFail(errorMessage);
                    ViewHelper.setRefreshing(refresh_layout, false);
                    // A business failure and a connection error lead to the same retry screen. Its
                    // retry shows loading again and repeats the request without the flag.
                    setRequestFailure(new BaseA.RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requestData(false);
                        }
                    });
                }

                @Override
                public void onConnectError() {
                    super.onConnectError();
                    ViewHelper.setRefreshing(refresh_layout, false);
                    setRequestFailure(new BaseA.RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requestData(false);
                        }
                    });
                }
            }).showToast(false).doPost(Constant.CROWDSOURCE_DETAIL_V101, map);
        }
    }

    /**
     * Asks for confirmation, then posts reward_id to the report endpoint and shows the
     * report-success toast. Cancelling sends nothing.
     */
    private void reportData() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                setRequestInit();
                Map<String, String> map = new HashMap<>();
                map.put("reward_id", reward_id);
                new HttpC(AnswerDetailAct.this, new HttpC.HandlerResultImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp) {
                        super.onBusinessSuccess(resp);
                        setRequestSuccess();
                        ToastUtil.show(AnswerDetailAct.this, R.string.makerstar_circle_report_success);
                    }
                }).doPost(Constant.TIP_OFFS, map);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        // The dialog's message text is set after show().
        dialog.setContentText(getResources().getString(R.string.makerstar_circle_sure));
    }

    /**
     * Maps the whole "data" object onto Crowdsource with Gson, then fills every header view from
     * it. An is_cryptonym value of "1" swaps in the anonymous photo and nickname everywhere on the
     * page.
     */
    protected void parseResult(JSONObject jsonObject, boolean flag) {

        crowdsource = new Gson().fromJson(jsonObject.toString(), Crowdsource.class);

        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "type", "13");
        JSONUtil.putJsonString(jo, "id", crowdsource.getReward_id());
        // Example: reward money "10" and content "abc" give "(" + detail label + "10" + unit +
        // ")abc".
        JSONUtil.putJsonString(jo, "desc", "(" + getResources().getString(R.string.makerstar_answer_reward_detail) + crowdsource.getReward_money() + getResources().getString(R.string.unit) + ")" + crowdsource.getContent());
        // imgUrl is added only when the real photo is non-empty, even in the branch where the
        // anonymous photo is the one used.
        if (StringUtil.isNotEmpty(crowdsource.getPhoto())) {
            if (TextUtils.equals(crowdsource.getIs_cryptonym() + "", "1")) {
                JSONUtil.putJsonString(jo, "imgUrl", crowdsource.getCryptonym_photo());
            } else {
                JSONUtil.putJsonString(jo, "imgUrl", crowdsource.getPhoto());
            }
        }
        shareData = jo.toString();
        if (TextUtils.equals(crowdsource.getIs_cryptonym() + "", "1")) {
            // Glide refuses to start a load for a destroyed activity. A reply that arrives after
            // the page has closed would otherwise throw here.
            if (!isDestroyed()) {
                Glide.with(this)
                        .load(Config.IMG_URL_PRE + crowdsource.getCryptonym_photo())
                        .bitmapTransform(new CropCircleTransformation(this))
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(item_photo);
            }
            item_name.setText(crowdsource.getCryptonym_nick_name());
        } else {
            if (!isDestroyed()) {
                Glide.with(this)
                        .load(Config.IMG_URL_PRE + crowdsource.getPhoto())
                        .bitmapTransform(new CropCircleTransformation(this))
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(item_photo);
            }
            item_name.setText(crowdsource.getNick_name());
        }

        hasStrore = crowdsource.getIs_favorite() + "";
        collect_iv.setImageResource(TextUtils.equals(hasStrore, "1") ? R.drawable.collect_selected : R.drawable.collect_normal_black);
        group_name.setText(crowdsource.getGroup_name());
        // The group id stored as the tag is read back when the group name is clicked, to open that
        // group.
        group_name.setTag(crowdsource.getGroup_id());
        item_price.setText("￥" + crowdsource.getReward_money());
        if (StringUtil.isNotEmpty(crowdsource.getReward_money())) {
            String s = getResources().getString(R.string.makerstar_answer_reward_reply);
            // reward_money is parsed as a float for the format string's placeholder, so "10" is
            // passed in as 10.0. A non-numeric value would throw NumberFormatException.
            String str = String.format(s, Float.valueOf(crowdsource.getReward_money()));
            reward_money.setText(str);
        }
        item_content.setText(crowdsource.getContent());
        // A long press highlights the content and opens a small copy/cancel dialog. Copy, cancel
        // and dismissal by outside touch each reset the background to transparent, so the
        // highlight never stays behind.
        item_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item_content.setBackgroundColor(getResources().getColor(R.color.main_line));
                final Dialog dialog = new AlertDialog.Builder(AnswerDetailAct.this).create();
                dialog.show();
                dialog.setContentView(R.layout.alert_dialog);
                dialog.setCanceledOnTouchOutside(true);
                TextView tv = (TextView) dialog.findViewById(R.id.copy);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(crowdsource.getContent());
                        item_content.setBackgroundColor(getResources().getColor(R.color.transparent));
                        dialog.dismiss();
                    }
                });
                TextView cancle = (TextView) dialog.findViewById(R.id.cancel);
                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        item_content.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        item_content.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                });
                return true;
            }

        });
        // Formats the creation time relative to the current moment.
        item_time.setText(TimeUtils.formatTime3(this, new Date().getTime(), crowdsource.getCreate_time()));
        info = crowdsource.getInfo_member_list();

        // A count that is non-empty and not "0" shows the number with its unit. Empty or "0" shows
        // the empty label instead.
        if (StringUtil.isNotEmpty(crowdsource.getInfo_count()) && !TextUtils.equals(crowdsource.getInfo_count(), "0")) {
            item_info.setText(crowdsource.getInfo_count());
            item_info.setVisibility(View.VISIBLE);
            item_unit1.setVisibility(View.VISIBLE);
            item_empty.setVisibility(View.GONE);
        } else {
            item_info.setVisibility(View.GONE);
            item_unit1.setVisibility(View.GONE);
            item_empty.setVisibility(View.VISIBLE);
        }
        // Status 0 means in progress and 1 means solved; any other value leaves the badge as it
        // is. While in progress, the answer/reward area is hidden from the question's own
        // publisher, matched by comparing pub_member_id with the stored user id.
        switch (crowdsource.getStatus()) {
            case 0:
                status_tv.setText("进行中");
                status_tv.setTextColor(getResources().getColor(R.color.color_ff71b54f));//设置TextView字体颜色
                status_tv.setBackground(getResources().getDrawable(R.drawable.btn_selected_bg));//设置TextView的背景色
                item_price.setVisibility(View.VISIBLE);
                if (TextUtils.equals(crowdsource.getPub_member_id(), AppPreference.I().getUser().getId())) {
                    reward_layout.setVisibility(View.GONE);
                } else {
                    reward_layout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                status_tv.setText("已解决");
                status_tv.setTextColor(getResources().getColor(R.color.color_ff999999));//设置TextView字体颜色
                status_tv.setBackground(getResources().getDrawable(R.drawable.btn_normal_bg));//设置TextView的背景色
                item_price.setVisibility(View.VISIBLE);
                reward_layout.setVisibility(View.GONE);
                break;
        }
        if (info == null || info.isEmpty()) {
            info_layout.setVisibility(View.GONE);
            title_tv.setVisibility(View.GONE);
            if (!TextUtils.equals(crowdsource.getPub_member_id(), AppPreference.I().getUser().getId()) && crowdsource.getStatus() == 1) {
            }
        } else {
            info_layout.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.VISIBLE);
            // Draws the rows outside selection mode, which also clears every answer's selection
            // flag.
            showInfo(info, false);
        }
    }

    /**
     * Row tap handler. A free answer (is_need_cost "0") opens its reply page for this reward with
     * request code 20. A paid answer only shows a toast asking the user to pay first.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Crowdsource.Info bean = (Crowdsource.Info) v.getTag();
            if (TextUtils.equals(bean.getIs_need_cost() + "", "0")) {
                String answer_id = bean.getAnswer_id();
                Intent in = new Intent(AnswerDetailAct.this, AnswerReplyAct.class);
                in.putExtra("id", answer_id);
                in.putExtra("reward_id", reward_id);
                startActivityForResult(in, 20);
            } else {
                ToastUtil.show(AnswerDetailAct.this, R.string.makerstar_answer_a_reward_reply);
            }
        }
    };


    /**
     * Pay button on a paid answer. It opens AnswerPayAct in "award" mode with the answer id,
     * amount and author. Without a login it opens the login page with request code 3, and
     * onActivityResult reloads the detail for that code.
     */
    private View.OnClickListener rewardClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (LoginAction.isLogin(AnswerDetailAct.this)) {
                Crowdsource.Info bean = (Crowdsource.Info) v.getTag();
                Intent in = new Intent(AnswerDetailAct.this, AnswerPayAct.class);
                in.putExtra("answer_id", bean.getAnswer_id());
                in.putExtra("total_amount", bean.getAward_amount() + "");
                in.putExtra("type", "award");
                in.putExtra("member_id", bean.getMember_id());
                startActivity(in);
            } else {
                startActivityForResult(new Intent(AnswerDetailAct.this, LoginAct.class), 3);
            }
        }
    };
    /**
     * Toggles one answer's selection, with at most five selected. Example: with 5 already
     * selected, tapping a selected row clears it without a toast, while tapping an unselected row
     * shows the limit toast and the row stays unselected. With 4 or fewer selected, the tap simply
     * flips the row. The list is redrawn in selection mode after each tap.
     */
    private View.OnClickListener showClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            count = 0;
            // The Integer index stored on the row view by showInfo.
            int index = (int) v.getTag();
            for (int i = 0; i < info.size(); i++) {
                if ( info.get(i).getIs_select()) {
                    count++;
                }
            }
            if (count >= 5) {
                if(!info.get(index).getIs_select()){
                    ToastUtil.show(AnswerDetailAct.this, "最多可以选择5个最佳情报！");
                }

                info.get(index).setIs_select(false);
            } else {
                info.get(index).setIs_select(!info.get(index).getIs_select());
            }
            showInfo(info, true);

        }
    };


    /**
     * Removes all rows and inflates one per answer. The rows come from the info field rather than
     * the parameter; both call sites pass that same list. Each row gets its own handlers for like,
     * pay, avatar and row tap, which carry the answer through view tags.
     */
    private void showInfo(final List<Crowdsource.Info> infoList, boolean showSelect) {
        info_layout.removeAllViews();
        for (int i = 0; i < info.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_resource_detail, info_layout, false);
            // Captured index, so the like handler can update the matching entry in info.
            final int j = i;
            ImageView info_icon = (ImageView) view.findViewById(R.id.info_icon);
            final TextView count = (TextView) view.findViewById(R.id.count);
            final TextView question_name = (TextView) view.findViewById(R.id.question_name);
            LinearLayout already_reward_ll = (LinearLayout) view.findViewById(R.id.already_reward);
            final TextView reward_info_answer = (TextView) view.findViewById(R.id.reward_info_answer);

            // question_name is shown only for answers whose landlord_is_like is "1". prise toggles
            // it again when the publisher likes or unlikes.
            if (TextUtils.equals(info.get(i).getLandlord_is_like() + "", "1")) {
                question_name.setVisibility(View.VISIBLE);
            } else {
                question_name.setVisibility(View.GONE);
            }
            if (TextUtils.equals(info.get(i).getIs_best_info() + "", "1")) {
                count.setVisibility(View.VISIBLE);
                String sss = getResources().getString(R.string.makerstar_answer_get_money);
                String sss1 = String.format(sss, info.get(i).getReward_money() + "");
                count.setText(sss1);
            } else {
                // INVISIBLE rather than GONE keeps the space, so rows line up whether or not they
                // have an award line.
                count.setVisibility(View.INVISIBLE);
            }
            TextView info_name = (TextView) view.findViewById(R.id.info_name);
            TextView info_time = (TextView) view.findViewById(R.id.info_time);
            TextView info_answer = (TextView) view.findViewById(R.id.info_answer);
            View info_line = view.findViewById(R.id.info_line);
            View seek_layout = view.findViewById(R.id.seek_layout);
            TextView seek_rewards = (TextView) view.findViewById(R.id.seek_rewards);
            final TextView item_like_count = (TextView) view.findViewById(R.id.item_like_count);
            LinearLayout like_ll = (LinearLayout) view.findViewById(R.id.like_ll);
            final ImageView like_iv = (ImageView) view.findViewById(R.id.like_iv);
            TextView item_reply_count = (TextView) view.findViewById(R.id.item_reply_count);
            ViewGroup bg = (ViewGroup) view.findViewById(R.id.bg);
            item_like_count.setText(info.get(i).getLike_count() + "");
            item_reply_count.setText(info.get(i).getReply_count() + "");
            bg.setTag(info.get(i));
            bg.setOnClickListener(click);
            like_ll.setTag(info.get(i));
            // is_like values other than 0 or 1 leave the image from the layout.
            if (info.get(i).getIs_like() == 1) {
                like_iv.setImageResource(R.drawable.zan_selected);
            } else if (info.get(i).getIs_like() == 0) {
                like_iv.setImageResource(R.drawable.zan_normal);
            }
            like_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (LoginAction.isLogin(AnswerDetailAct.this)) {
                        Crowdsource.Info obj = (Crowdsource.Info) v.getTag();
                        if (TextUtils.equals(obj.getIs_need_cost() + "", "0")) {
                            // Only free answers can be liked. The request type is 1 when the
                            // answer is not liked yet and 0 when it is, so each tap flips the
                            // state.
                            prise(j, obj.getAnswer_id(), obj.getIs_like() == 0 ? 1 : 0, like_iv, item_like_count,question_name);
                        } else {
                            ToastUtil.show(AnswerDetailAct.this, R.string.makerstar_answer_a_reward);
                        }
                    } else {
                        AnswerDetailAct.this.startActivity(LoginAct.class);
                    }
                }
            });

            // A free answer shows either its text or, once is_already_reward is 1, the
            // already-rewarded block in its place. A paid answer hides its text and shows the pay
            // area with its award amount.
            if (TextUtils.equals(info.get(i).getIs_need_cost() + "", "0")) {
                seek_layout.setVisibility(View.GONE);
                if (info.get(i).getIs_already_reward() == 1) {
                    already_reward_ll.setVisibility(View.VISIBLE);
                    info_answer.setVisibility(View.GONE);
                } else {
                    already_reward_ll.setVisibility(View.GONE);
                    info_answer.setVisibility(View.VISIBLE);
                }
            } else {
                seek_layout.setVisibility(View.VISIBLE);
                info_answer.setVisibility(View.GONE);
                String s = getResources().getString(R.string.makerstar_answer_get_answer);
                String ss = String.format(s, info.get(i).getAward_amount() + "");
                seek_rewards.setText(ss);
                seek_layout.setTag(info.get(i));
                seek_layout.setOnClickListener(rewardClickListener);
            }


            if (TextUtils.equals(info.get(i).getIs_cryptonym() + "", "1")) {
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(Config.IMG_URL_PRE + info.get(i).getCryptonym_photo())
                            .bitmapTransform(new CropCircleTransformation(this))
                            .error(R.drawable.group_member_index_img_avator)
                            .placeholder(R.drawable.group_member_index_img_avator)
                            .crossFade(1000)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(info_icon);
                }
                info_name.setText(info.get(i).getCryptonym_nick_name());
            } else {
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(Config.IMG_URL_PRE + info.get(i).getPhoto())
                            .bitmapTransform(new CropCircleTransformation(this))
                            .error(R.drawable.group_member_index_img_avator)
                            .placeholder(R.drawable.group_member_index_img_avator)
                            .crossFade(1000)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(info_icon);
                }
                info_name.setText(info.get(i).getNick_name());
            }
            // Stored under a key, and read back with the same key. Only authors with is_cryptonym
            // "0" open a profile; anonymous authors do nothing on tap.
            info_icon.setTag(R.id.info_icon, info.get(i));
            info_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Crowdsource.Info entity = (Crowdsource.Info) v.getTag(R.id.info_icon);
                    if (TextUtils.equals(entity.getIs_cryptonym() + "", "0")) {
                        Intent in = new Intent(AnswerDetailAct.this, MemberCenterActivity.class);
                        in.putExtra("id", entity.getMember_id());
                        startActivity(in);
                    }
                }
            });
            info_time.setText(TimeUtils.formatTime3(this, new Date().getTime(), info.get(i).getCreate_time()));
            info_answer.setText(info.get(i).getAnswer());
            reward_info_answer.setText(info.get(i).getAnswer());
            // Hides the divider under the last row only.
            info_line.setVisibility(i == info.size() - 1 ? View.GONE : View.VISIBLE);
            info_layout.addView(view);
            // Index for showClickListener. Outside selection mode the flags are reset and the row
            // click is removed, so a plain redraw always starts with nothing selected.
            view.setTag(i);
            if (showSelect) {
                view.setOnClickListener(showClickListener);
            } else {
                info.get(i).setIs_select(false);
                view.setOnClickListener(null);
            }
        }


    }

    @Override
    protected void initEvent() {
        recommend_iv.setOnClickListener(this);
        report_iv.setOnClickListener(this);
        collect_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        item_photo.setOnClickListener(this);
        reward_layout.setOnClickListener(this);
        group_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isFastClick filters rapid repeat taps. Every action below also requires a login, and
        // without one the login page opens.
        if (!AppUtil.isFastClick()) {
            if (!LoginAction.isLogin(this)) {
                startActivity(LoginAct.class);
                return;
            }
            switch (v.getId()) {
                case R.id.recommend_iv:
                    // Business type "4" with this reward. mIsExist chooses whether the call
                    // recommends or withdraws.
                    administratorOperating("4", reward_id, mIsExist == 0 ? "recommend_answer" : "unrecommend_answer");
                    break;
                case R.id.report_iv:
                    // Administrators remove the question; everyone else reports it through the
                    // confirm dialog.
                    if (TextUtils.equals(isAdministrator, "1")) {
                        administratorOperating("4", reward_id, "remove_answer");
                    } else {
                        reportData();
                    }
                    break;
                case R.id.collect_iv:
                    // hasStrore is null before the first load, so the tap is ignored until the
                    // favorite state is known.
                    if (!TextUtils.isEmpty(hasStrore)) {
                        if (TextUtils.equals("0", hasStrore)) {
                            requestCollect();
                        } else {
                            cancelCollect();
                        }
                    }
                    break;
                case R.id.share_iv:
                    // Needs a loaded detail for the share text, URL and data. The share image is
                    // set only when the real photo is non-empty, and in that case the anonymous
                    // photo is used for anonymous posts.
                    if (crowdsource != null) {
                        MobclickAgent.onEvent(this, "umeng_share");
                        shareUtils = new ShareUtils(this, null);
                        String sss = getResources().getString(R.string.makerstar_answer_share);
                        String sss1 = String.format(sss, crowdsource.getReward_money() + "", crowdsource.getContent());
                        shareUtils.setShareTitle(sss1);
                        shareUtils.setShareText(sss1);
                        shareUtils.setShareUrl(Config.REQ_URL_REQ + crowdsource.getShare_url());
                        shareUtils.setShareData(shareData);
                        if (StringUtil.isNotEmpty(crowdsource.getPhoto())) {
                            if (TextUtils.equals(crowdsource.getIs_cryptonym() + "", "1")) {
                                shareUtils.setShareImage(Config.IMG_URL_PRE + crowdsource.getCryptonym_photo());
                            } else {
                                shareUtils.setShareImage(Config.IMG_URL_PRE + crowdsource.getPhoto());
                            }
                        }
                        shareUtils.showDialog(true);
                    }
                    break;
                case R.id.item_photo:

                    if (LoginAction.isLogin(this)) {
                        // Opens the publisher's profile only when the post is not anonymous and a
                        // publisher id exists.
                        if (crowdsource != null && !StringUtil.isEmpty(crowdsource.getPub_member_id()) && TextUtils.equals(crowdsource.getIs_cryptonym() + "", "0")) {
                            Intent intent = new Intent(this, MemberCenterActivity.class);
                            intent.putExtra("id", crowdsource.getPub_member_id());
                            startActivity(intent);
                        }
                    } else {
                        startActivity(LoginAct.class);
                    }

                    break;
                case R.id.reward_layout:
                    if (LoginAction.isLogin(this)) {
                        // A user may submit an answer when there are no answers yet, or when none
                        // of them is theirs; checkMember shows a toast when they already answered.
                        // Request code 1 makes a successful submission reload the page.
                        if (info == null || info.isEmpty()) {
                            Intent intent = new Intent(this, AnswerSubmitAct.class);
                            intent.putExtra("reward_id", crowdsource.getReward_id());
                            startActivityForResult(intent, 1);
                        } else {
                            if (!checkMember()) {
                                Intent intent = new Intent(this, AnswerSubmitAct.class);
                                intent.putExtra("reward_id", crowdsource.getReward_id());
                                startActivityForResult(intent, 1);
                            }
                        }
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 3);
                    }
                    break;
                case R.id.group_name:
                    if (LoginAction.isLogin(this)) {
                        Intent in = new Intent(this, GroupDetailAct.class);
                        in.putExtra("id", (String) v.getTag());
                        startActivity(in);
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        // Request code 100 matches no branch in onActivityResult, so coming back
                        // from this login does not reload the page.
                        startActivityForResult(in, 100);
                    }
                    break;
            }

        }
    }

    /**
     * Posts one administrator action. Every outcome clears the loading state. On success the
     * recommend code sets mIsExist to 1 and the unrecommend code sets it to 0, each with its icon
     * and toast; the remove code leaves the page through onBackPressed and then shows the toast.
     */
    private void administratorOperating(String business_type, String business_id, final String operating_code) {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onConnectError() {
                setRequestSuccess();
                super.onConnectError();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                setRequestSuccess();
                super.onBusinessFail(errorMessage);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                switch (operating_code) {
                    case "recommend_answer":
                        mIsExist=1;
                        ToastUtil.show(AnswerDetailAct.this, getResources().getString(R.string.recommend_success));
                        recommend_iv.setImageResource(R.drawable.topbar_ico_recommend_selected);
                        break;
                    case "unrecommend_answer":
                        mIsExist=0;
                        ToastUtil.show(AnswerDetailAct.this, getResources().getString(R.string.recommend_cancel));
                        recommend_iv.setImageResource(R.drawable.topbar_ico_recommend_normal);
                        break;
                    case "remove_answer":
                        onBackPressed();
                        ToastUtil.show(AnswerDetailAct.this, getResources().getString(R.string.freeze_success));
                        break;
                }
            }
        }).showToast(false).doPost(Constant.ADMINISTRATOR_OPERATING, map);
    }

    /**
     * Scans the answers for one whose author id equals the logged-in user's id. It stops at the
     * first match and shows the already-answered toast.
     */
    private boolean checkMember() {
        boolean isMine = false;
        for (int i = 0; i < info.size(); i++) {
            if (TextUtils.equals(info.get(i).getMember_id(), AppPreference.I().getUser().getId())) {
                isMine = true;
                ToastUtil.show(AnswerDetailAct.this, R.string.makerstar_answer_submit_answer);
                break;
            }

        }
        return isMine;
    }


    /**
     * Likes (type 1) or unlikes (type 0) the answer at position and updates that row's icon and
     * count in place. When the viewer is the question's publisher, the landlord like count and
     * that answer's landlord flag change as well, and the first landlord like (count 0) shows an
     * information dialog without a cancel button. Example: like_count 3 with type 1 shows 4.
     */
    private void prise(final int position, String obj_id, final int type, final ImageView like_iv, final TextView view,final TextView question_name) {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("obj_id", obj_id);
        map.put("type", type + "");
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                Crowdsource.Info entity = info.get(position);
                String name = entity.getNick_name();
                int count = entity.getLike_count();

                int landlord_like_count = crowdsource.getLandlord_like_count();
                if (TextUtils.equals(entity.getIs_cryptonym() + "", "1")) {
                    name = entity.getCryptonym_nick_name();
                }
                if (TextUtils.equals(AppPreference.I().getUser().getId(), crowdsource.getPub_member_id())) {
                    if (TextUtils.equals(type + "", "1")) {
                        if (crowdsource != null && TextUtils.equals(crowdsource.getLandlord_like_count() + "", "0")) {
                            ConfirmDialog dialog = new ConfirmDialog(AnswerDetailAct.this, new ConfirmDialog.OnConfirmEvent() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                            dialog.setCancelVisible(View.GONE);
                            dialog.setContentText(getResources().getString(R.string.makerstar_answer_reward_allocation));
                        }
                        question_name.setVisibility(View.VISIBLE);
                        // Raises the landlord count, so the allocation dialog appears only when it
                        // was 0 before this like.
                        crowdsource.setLandlord_like_count(landlord_like_count + 1);
                        info.get(position).setLandlord_is_like(1);
                    }else{
                        question_name.setVisibility(View.GONE);
                        info.get(position).setLandlord_is_like(0);
                        crowdsource.setLandlord_like_count(landlord_like_count - 1);
                    }

                }

                if (TextUtils.equals(type + "", "1")) {
                    count++;
                    like_iv.setImageResource(R.drawable.zan_selected);
                    info.get(position).setIs_like(1);
                } else if (TextUtils.equals(type + "", "0")) {
                    count--;
                    info.get(position).setIs_like(0);
                    like_iv.setImageResource(R.drawable.zan_normal);
                }
                info.get(position).setLike_count(count);
                view.setText(count + "");
            }
        }).doPost(Constant.REWARD_LIKE, map);
    }


    /**
     * Catches the back key when it is pressed. It always returns RESULT_OK and finishes, whatever
     * needRefresh holds, and consumes the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {// 判断返回键
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_OK);
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 comes from login and reloads the page whatever the result, so
        // login-dependent fields are fetched again.
        if (requestCode == 3) {//登录返回刷新界面
            requestData(false);
        }
        // Codes 1 and 2 with RESULT_OK broadcast a Compaign event, reload the detail and mark the
        // caller for refresh.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    App.EVENTBUS.post(new EventNotify.Compaign());
                    requestData(false);
                    needRefresh = true;
                    break;

                case 2:
                    App.EVENTBUS.post(new EventNotify.Compaign());
                    requestData(false);
                    needRefresh = true;
                    break;
            }
        }
    }

    /**
     * Reached from the remove_answer branch and from any other back navigation that is not stopped
     * by dispatchKeyEvent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (needRefresh) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onRefresh() {
        requestData(false);
    }

    /**
     * Reloads the detail whenever an AnswerReply event arrives.
     */
    public void onEvent(EventNotify.AnswerReply s) {
        requestData(false);
    }

    /**
     * Removes the favorite with the token, type "crowdsource_reward" and reward_id. On success the
     * state flips to "0", the stored favorite count drops by one and the icon is reset.
     */
    private void cancelCollect() {
        Map<String, String> map = HttpParamsBuilder.begin().addToken().add("fType", "crowdsource_reward").add("fId", reward_id).getParamMap();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                ToastUtil.show(AnswerDetailAct.this, getResources().getString(R.string.cancle_collect));
                hasStrore = "0";
                LoginAction.setCollectCount(-1);
                collect_iv.setImageResource(R.drawable.collect_normal_black);
            }

        }).doPostV2(Constant.FAVORITEPOST, map);
    }

    /**
     * Adds the favorite with the same parameters. On success the state flips to "1", the stored
     * favorite count rises by one and the icon is highlighted.
     */
    private void requestCollect() {
        Map<String, String> map = HttpParamsBuilder.begin().addToken().add("fType", "crowdsource_reward").add("fId", reward_id).getParamMap();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                hasStrore = "1";
                ToastUtil.show(AnswerDetailAct.this, getResources().getString(R.string.collect_success));
                LoginAction.setCollectCount(1);
                collect_iv.setImageResource(R.drawable.collect_selected);
            }
        }).doPostV2(Constant.FAVORITE, map);

    }


}
