/*
 * Shows one answer with its replies and lets the user like the answer or a reply, post a reply,
 * and report the question. initData reads "id" and "reward_id" from the intent. requestData posts
 * the answer id to ANSWER_DETAIL, and parseResult fills the header and inflates one row per reply
 * into reply_root. Every successful like or reply posts an EventNotify.AnswerReply and fetches the
 * detail again, so the screen is rebuilt from the server rather than patched in place. Tapping a
 * reply row stores a reply target in reply_reply_* and tempContent, and the send button reads that
 * target.
 */
package com.cydaren.makerstar.ui.answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AnswerDetailEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Serves as the click listener for the send button, the answer's like area and its reply area, as
 * wired in initEvent.
 */
public class AnswerReplyAct extends BaseA implements OnClickListener{

    @ViewInject(id = R.id.feed_icon)
    ImageView feed_icon;

    @ViewInject(id = R.id.feed_like_icon)
    ImageView feed_like_icon;

    @ViewInject(id = R.id.feed_name)
    TextView feed_name;

    @ViewInject(id = R.id.feed_content)
    TextView feed_content;

    @ViewInject(id = R.id.feed_like_count)
    TextView feed_like_count;

    @ViewInject(id = R.id.feed_reply_count)
    TextView feed_reply_count;

    @ViewInject(id = R.id.edit_content)
    EditText edit_content;

    @ViewInject(id = R.id.btn_send)
    Button btn_send;

    @ViewInject(id = R.id.like_layout)
    ViewGroup like_layout;

    @ViewInject(id = R.id.reply_layout)
    ViewGroup reply_layout;

    @ViewInject(id = R.id.reply_root)
    ViewGroup reply_root;

    @ViewInject(id = R.id.feed_time)
    TextView feed_time;

    /**
     * Rounded avatar options shared by the author icon and every reply icon, with the same
     * placeholder for loading, empty URI and failure.
     */
    private DisplayImageOptions dio;
    LayoutInflater inflater;
    /**
     * Answer id from the intent extra "id", sent as answer_id to both the detail and the reply
     * requests.
     */
    String id;
    /**
     * Reward id from the intent, used here only by the report request.
     */
    String reward_id;
    /**
     * Last parsed detail; it stays null until a fetch succeeds, which is why the like handler
     * checks it first.
     */
    private AnswerDetailEntity bean;
    /**
     * Target of a reply-to-reply, set by memberClick and reset to "" by a tap on the reply area;
     * of the three, only the id is sent (as pid).
     */
    String reply_reply_id, reply_reply_name, reply_reply_member_id; //回复评论的id和name

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_reply);
    }

    /**
     * Asks for confirmation first, then posts reward_id to TIP_OFFS; only a successful result
     * shows the toast, and cancelling sends nothing.
     */
    private void reportData() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                AjaxParams ajaxParams = new AjaxParams();
                Map<String, String> map = new HashMap<>();
                map.put("reward_id", reward_id);
                ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));

                new CommonHttp(AnswerReplyAct.this, new CommonHttp.HttpResultHandlerImpl() {

                    @Override
                    public void onBusinessSuccess(JSONObject data, Bundle extras) {
                        ToastUtil.show(AnswerReplyAct.this, R.string.makerstar_circle_report_success);
                    }
                }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.TIP_OFFS, ajaxParams);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
        confirmDialog.setContentText(getResources().getString(R.string.makerstar_circle_sure));
    }

    @Override
    protected void initData() {
        initLeftIv();
        setRequestInit();
        initTextTitle(getResources().getString(R.string.makerstar_answer_reply_list));
        initRightOne(R.drawable.topbar_ico_report, new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportData();
            }
        });
        // The report icon stays hidden until the detail loads, and onBusinessSuccess in
        // requestData shows it again.
        findViewById(R.id.iv_right_s).setVisibility(View.GONE);
        inflater = LayoutInflater.from(this);

        // Corner radius in pixels for the rounded avatar displayer.
        int reson = getResources().getDimensionPixelSize(R.dimen.meeting_name_h);
        dio = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(reson)).cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.group_member_index_img_avator)
                .showImageForEmptyUri(R.drawable.group_member_index_img_avator)
                .showImageOnLoading(R.drawable.group_member_index_img_avator).build();

        id = getIntent().getStringExtra("id");
        reward_id = getIntent().getStringExtra("reward_id");
        requestData(false);
    }

    /**
     * The dialog flag controls the progress dialog, and every caller in this file passes false;
     * showToast(false) turns off the request's own toast. Both failure paths install a retry that
     * resets the request state and reloads. A success whose "data" object is missing changes
     * nothing on screen.
     */
    void requestData(boolean dialog) {
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("answer_id", id);
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessFail(JSONObject data, Bundle extras) {
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });
                super.onBusinessFail(data, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle extras) {
            	// Only a present "data" object marks the request as successful and is parsed.
            	JSONObject obj = jsonObject.optJSONObject("data");
            	if (obj != null) {
            		setRequestSuccess();
            		findViewById(R.id.iv_right_s).setVisibility(View.VISIBLE);
            		parseResult(obj);
            	}
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(dialog).showToast(false).sendRequest(Constant.ANSWER_DETAIL, ajaxParams);
    }

    private OnClickListener memberClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick()) {
                return;
            }
            AnswerDetailEntity.Reply r = (AnswerDetailEntity.Reply) v.getTag();

            if (!TextUtils.equals(r.getMember_id(), AppPreference.I().getUser().getId())) {
                edit_content.requestFocus();
                tempContent = "@" + r.getNick_name() + " ";
                edit_content.setText(tempContent);
                if (StringUtil.isNotEmpty(tempContent)) {
                    edit_content.setSelection(tempContent.length());
                }
                InputMethodManager inputManager = (InputMethodManager) edit_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_content, 0);

                reply_reply_id = r.getId();
                reply_reply_name = r.getNick_name();
                reply_reply_member_id = r.getMember_id();
            }
        }
    };

    /**
     * Gson maps the "data" object onto AnswerDetailEntity. The header and all reply rows are
     * rebuilt on every fetch, so reply_root is emptied first to keep repeated loads from
     * duplicating rows.
     */
    protected void parseResult(JSONObject jsonObject) {
        Gson g = new Gson();
        bean = g.fromJson(jsonObject.toString(), AnswerDetailEntity.class);

        if (bean != null) {
            // When the anonymity flag reads "1", the anonymous photo and nickname are shown in
            // place of the real ones.
            if (TextUtils.equals("" + bean.getIs_cryptonym(), "1")) {
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + bean.getCryptonym_photo(), feed_icon,
                        dio);
                feed_name.setText(bean.getCryptonym_nick_name());
            } else {
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + bean.getPhoto(), feed_icon,
                        dio);
                feed_name.setText(bean.getNick_name());
            }
            feed_content.setText(bean.getAnswer());

            // A rewarded answer gets a marker drawable on the left of its text; otherwise any
            // earlier drawable is removed, since the view is reused across reloads.
            if (TextUtils.equals("" + bean.getIs_already_reward(), "1")) {
            	feed_content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.answer_ico_rewarded, 0, 0, 0);
            } else {
            	feed_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            feed_like_count.setText(bean.getLike_count() + "");
            feed_reply_count.setText(bean.getReply_count() + "");
            // Formats the creation time against the current time.
            feed_time.setText(TimeUtils.formatTime3(this, new Date().getTime(), bean.getCreate_time()));
            // Like icon: a value of 1 gives the filled icon, anything else the empty one.
            refreshLike(bean.getIs_like());

            reply_root.removeAllViews();

            List<AnswerDetailEntity.Reply> mList = bean.getReply_list();
            for (int i = 0, size = mList.size(); i < size; i++) {
                // Inflated against reply_root so its layout params apply, but attached only at the
                // end of the loop body.
                View view = inflater.inflate(R.layout.answer_reply, reply_root, false);
                View reply_bg = view.findViewById(R.id.reply_bg);
                ImageView reply_icon = (ImageView) view.findViewById(R.id.reply_icon);
                TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
                TextView reply_text = (TextView) view.findViewById(R.id.reply);
                TextView reply_name1 = (TextView) view.findViewById(R.id.reply_name1);
                ImageView replylike_icon = (ImageView) view.findViewById(R.id.replylike_icon);
                TextView reply_like_count = (TextView) view.findViewById(R.id.reply_like_count);

                TextView reply_content = (TextView) view.findViewById(R.id.reply_content);

                // This local reply_layout is the row's own like area and hides the activity field
                // of the same name inside the loop.
                View reply_layout = view.findViewById(R.id.reply_layout);

                // Final so the icon click listener below can capture this row's reply.
                final AnswerDetailEntity.Reply reply = mList.get(i);
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + reply.getPhoto(), reply_icon, dio);
                reply_name.setText(reply.getNick_name());
                reply_bg.setTag(reply);
                reply_bg.setOnClickListener(memberClick);
                reply_content.setText(reply.getContent());
                reply_like_count.setText(reply.getLike_count());
                reply_layout.setTag(reply);
                // Type 2 rows show the "reply" label and the target member's name; INVISIBLE
                // rather than GONE keeps the row's spacing the same.
                if (reply.getType() == 2) { //type=2 回复回复
                    reply_text.setVisibility(View.VISIBLE);
                    reply_name1.setVisibility(View.VISIBLE);
                    reply_name1.setText(reply.getReply_member_name());
                } else {
                    reply_text.setVisibility(View.INVISIBLE);
                    reply_name1.setVisibility(View.INVISIBLE);
                }
                // Opens the replier's member page, ignoring fast repeated taps.
                reply_icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!AppUtil.isFastClick()) {
                            Intent in = new Intent(AnswerReplyAct.this, MemberCenterActivity.class);
                            in.putExtra("id", reply.getMember_id());
                            startActivity(in);
                        }
                    }
                });
                // An is_like value other than 0 or 1 leaves the layout's default icon.
                if (reply.getIs_like() == 0) {
                    replylike_icon.setImageDrawable(getResources().getDrawable(
                            R.drawable.group_member_dynamic_ico_zan01));
                } else if (reply.getIs_like() == 1) {
                    replylike_icon.setImageDrawable(getResources().getDrawable(
                            R.drawable.group_member_dynamic_ico_zan02));
                }
                // Reads the reply back from the tag and toggles it: a non-zero is_like sends 0
                // (unlike), otherwise 1. A user who is not logged in gets LoginAct with request
                // code 1, handled in onActivityResult.
                reply_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (LoginAction.isLogin(AnswerReplyAct.this)) {
                            AnswerDetailEntity.Reply r = (AnswerDetailEntity.Reply) arg0.getTag();
                            // flag false keeps the reward-allocation dialog for answer likes only.
                            prise(r.getId(), r.getIs_like() != 0 ? 0 : 1, false);
                        } else {
                            startActivityForResult(new Intent(AnswerReplyAct.this, LoginAct.class), 1);
                        }
                    }
                });

                reply_root.addView(view);
            }
        }
    }

    void refreshLike(int like) {
        if (like == 1) {
            feed_like_icon.setImageResource(R.drawable.group_member_dynamic_ico_zan02);
        } else {
            feed_like_icon.setImageResource(R.drawable.group_member_dynamic_ico_zan01);
        }
    }

    @Override
    protected void initEvent() {
        btn_send.setOnClickListener(this);
        like_layout.setOnClickListener(this);
        reply_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Likes or unlikes the answer itself: is_like 0 sends 1, any other value sends 0, and
            // nothing is sent before the detail has loaded.
            case R.id.like_layout:
                if (!AppUtil.isFastClick()) {
                    if (!LoginAction.isLogin(AnswerReplyAct.this)) {
                        startActivity(LoginAct.class);
                        return;
                    }
                    if (bean != null) {
                        prise(bean.getId(), bean.getIs_like() == 0 ? 1 : 0, true);
                    }
                }
                break;
            // Switches back to commenting on the answer itself by clearing the reply-to target.
            case R.id.reply_layout:
            	edit_content.requestFocus();
            	InputMethodManager inputManager = (InputMethodManager) edit_content.getContext()
            			.getSystemService(Context.INPUT_METHOD_SERVICE);
            	inputManager.showSoftInput(edit_content, 0);
            	edit_content.setHint(getResources().getString(R.string.makerstar_circle_write_comment));
            	reply_reply_id = "";
            	reply_reply_name = "";
            	reply_reply_member_id = "";
                break;
            // Sending requires a login, non-blank trimmed text and no sensitive word, in that
            // order.
            case R.id.btn_send:
                if (!AppUtil.isFastClick()) {
                    if (!LoginAction.isLogin(AnswerReplyAct.this)) {
                        startActivity(LoginAct.class);
                        return;
                    }

                    String content = edit_content.getText().toString().trim();
                    if (StringUtil.isEmpty(content)) {
                        ToastUtil.show(AnswerReplyAct.this, getResources().getString(R.string.makerstar_circle_input_comment));
                        return;
                    }

                    if (!StringUtil.hasSensitiveword(this, content)) {
                        // 去掉自动添加的@前缀
                        if (StringUtil.isNotEmpty(tempContent) && content.contains(tempContent)) {
                            content = content.substring(tempContent.length(), content.length());
                        } else { //如果删除了自动加的内容，则清空数据
                            tempContent = "";
                            reply_reply_id = "";
                            reply_reply_member_id = "";
                        }
                        sendcontent(content);
                    }
                }
                break;
        }
    }

    /**
     * Posts obj_id and type (1 like, 0 unlike, as chosen by the callers) to REWARD_LIKE. On
     * success it broadcasts the change and reloads the detail. For an answer like (flag true) by
     * the reward's publisher while landlord_like_count reads "0", it also shows an info dialog
     * with its cancel button hidden.
     */
    private void prise(String obj_id, final int type, final boolean flag) {

        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("obj_id", obj_id);
        map.put("type", type + "");
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle extras) {
                App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerReply());
                if (flag && TextUtils.equals(AppPreference.I().getUser().getId(), bean.getReward_pub_member_id())
                        && TextUtils.equals("" + type, "1") && bean != null && TextUtils.equals("" + bean.getLandlord_like_count(), "0")) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(AnswerReplyAct.this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.show();
                    confirmDialog.setCancelVisible(View.GONE);
                    confirmDialog.setContentText(getResources().getString(R.string.makerstar_answer_reward_allocation));
                }
                // Counts and icons are refreshed from the server instead of being changed locally.
                requestData(false);
            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.REWARD_LIKE, ajaxParams);
    }

    /**
     * Adds pid only when a reply-to target is set. On success it broadcasts, reloads and empties
     * the input; no progress dialog is configured for this request.
     */
    void sendcontent(String content) {
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("answer_id", id);
        map.put("content", content);
        if (StringUtil.isNotEmpty(reply_reply_id)) {
            map.put("pid", reply_reply_id);
        }
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle extras) {
                App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerReply());
                requestData(false);
                edit_content.setText("");
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.REPLY, ajaxParams);
    }

    private String tempContent; //用于记录选择回复评论时自动添加的内容

    /**
     * Request code 1 is the login started from a reply like. The detail is reloaded whatever the
     * result code, so like states reflect the now-current user.
     */
    @Override
    protected void onActivityResult(int requestCode, int rescultCode, Intent data) {
        switch (requestCode) {
            case 1:
                requestData(false);
                App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerReply());
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, rescultCode, data);
    }
}
