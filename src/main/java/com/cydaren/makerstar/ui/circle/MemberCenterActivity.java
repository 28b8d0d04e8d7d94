/*
 * Shows one circle member's profile: a list header with avatar, blurred background, counts, role
 * badges and follow or chat buttons, above a paged list of that member's feeds. initData inflates
 * the header into the list, reads the member id from the "id" intent extra and calls
 * getMemberInfo. Each successful member response rebuilds the header and restarts feed paging
 * through requestData at page 0. The follow, request-follow and unfollow posts each reload the
 * member info on success, so the buttons show the server's new state rather than a local toggle.
 * Settlement details are fetched on demand and cached in settle, and scrolling fades the toolbar
 * from transparent to white.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CircleMemberInfo;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.bar.ImmersionBar;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.MemberSettleInfoDialog;
import com.cydaren.makerstar.widget.WListViewMore;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 人员中心
 */
public class MemberCenterActivity extends BaseA implements View.OnClickListener {

    /**
     * Fields marked with ViewInject are views in the activity layout. The header views below are
     * looked up by hand in initHeaderView because they live in the separately inflated list
     * header.
     */
    @ViewInject(id = R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(id = R.id.relative_position_tv)
    private TextView relative_position_tv;
    /**
     * Last parsed member-info response. It is null until the first getMemberInfo success and is
     * replaced on every reload. requestData, the chat buttons, setUserInfo and the avatar click
     * all read it.
     */
    private CircleMemberInfo circleMember;
    @ViewInject(id = R.id.top_info_icon)
    private ImageView top_info_icon;
    private LinearLayout to_message_ll;

    @ViewInject(id = R.id.dynamic_state_lv)
    private WListViewMore dynamic_state_lv;
    /**
     * The adapter holds the same list instance as dynamicStateInfos. requestData mutates that list
     * in place and then calls notifyDataSetChanged instead of building a new adapter.
     */
    private FeedAdapter mDynamicStateLvAdapter;
    private List<Feed> dynamicStateInfos = new ArrayList<>();
    private ImageView bg_iv;
    private ImageView member_icon;
    private ImageView sex_iv;
    private TextView btn_1;
    private TextView btn_2;
    private TextView member_name;
    private TextView post_name;
    private TextView sign_tv,location_tv;
    private LinearLayout like_ll;
    private LinearLayout fans_ll;
    private TextView like_count;
    private TextView fans_count;
    private TextView list_empty;
    /**
     * Header background height minus the toolbar height and the status bar height, computed once
     * in initHeaderView.
     */
    private int scroll_y;
    /**
     * Zero-based page number sent as pageNo. It is reset to 0 on each member-info success and
     * advanced by loadNextPage.
     */
    private int index = 0;
    /**
     * totalCount from the last feed response. It is compared with the loaded list size to decide
     * whether more pages remain.
     */
    private int total_count;
    /**
     * Cached settlement details. memberSettleInfo fills it on the first successful tap of
     * top_info_icon, and later taps reuse it without a request.
     */
    private Settle settle;
    private String mMemberId;//当前成员id
    /**
     * Target id for requestAttention, taken from circleMember.getId() only when the profile is not
     * the viewer's own. Otherwise it keeps its previous value, which is null at first.
     */
    private String be_attention_member_id;
    /**
     * Follow flag from the member info, where 0 means not followed. The role-branch btn_2 listener
     * reads it when tapped to choose between follow and unfollow.
     */
    private int isAttention;
    private ImageView manager_icon;
    @ViewInject(id = R.id.title_name_tv)
    private TextView title_name_tv;
    @ViewInject(id = R.id.back_iv)
    private ImageView back_iv;

    /**
     * Marks the toolbar as the title bar for ImmersionBar and requests dark status-bar icons. init
     * applies the settings.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(mToolbar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_member_center);

    }

    /**
     * Builds the list in a fixed order: adapter, then the header (whose views initHeaderView
     * captures), then the footer, and only then setAdapter. The member id must be read before
     * getMemberInfo because it becomes the request's member_id. initEvent uses member_icon, which
     * is only assigned here, so this must run first.
     */
    @Override
    protected void initData() {
        mDynamicStateLvAdapter = new FeedAdapter(this, R.layout.feed_item2, dynamicStateInfos);
        // Inflated without a parent, so layout_ attributes on the header's root element are not
        // applied.
        View view = LayoutInflater.from(this).inflate(R.layout.member_center_header, null);
        initHeaderView(view);
        dynamic_state_lv.addHeaderView(view);
        dynamic_state_lv.addFooterView();
        dynamic_state_lv.setAdapter(mDynamicStateLvAdapter);
        //传过来的当前成员id
        mMemberId = getIntent().getStringExtra("id");
        setRequestInit();
        getMemberInfo();
    }

    private void initHeaderView(View view) {
        bg_iv = (ImageView) view.findViewById(R.id.bg_iv);
        member_icon = (ImageView) view.findViewById(R.id.member_icon);
        sex_iv = (ImageView) view.findViewById(R.id.sex_iv);
        to_message_ll = (LinearLayout) view.findViewById(R.id.to_message_ll);
        btn_1 = (TextView) view.findViewById(R.id.btn_1);
        btn_2 = (TextView) view.findViewById(R.id.btn_2);
        member_name = (TextView) view.findViewById(R.id.member_name);
        post_name = (TextView) view.findViewById(R.id.post_name);
        manager_icon = (ImageView) view.findViewById(R.id.manager_icon);
        sign_tv = (TextView) view.findViewById(R.id.sign_tv);
        location_tv = (TextView) view.findViewById(R.id.location_tv);
        like_ll = (LinearLayout) view.findViewById(R.id.like_ll);
        like_count = (TextView) view.findViewById(R.id.like_count);
        fans_ll = (LinearLayout) view.findViewById(R.id.fans_ll);
        fans_count = (TextView) view.findViewById(R.id.fans_count);
        list_empty = (TextView) view.findViewById(R.id.list_empty);

        // Example: a 600 px background, a 150 px toolbar and a 60 px status bar give 600 - 150 -
        // 60 = 390 px.
        ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
        ViewGroup.LayoutParams params1 = bg_iv.getLayoutParams();
        scroll_y = params1.height - params.height - ImmersionBar.getStatusBarHeight(this);
    }


    /**
     * 获取成员信息
     */
    private void getMemberInfo() {
        // n is fixed at 10 and member_id is the intent id. The response's data string is parsed
        // whole into CircleMemberInfo.
        Map<String, String> params = new HashMap<>();
        params.put("member_id", mMemberId);
        params.put("n", "10");
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject object) {
                super.onBusinessSuccess(object);
                setRequestSuccess();
                String data = object.optString("data");
                circleMember = new Gson().fromJson(data, CircleMemberInfo.class);
                // Each reload restarts paging. Setting index back to 0 makes requestData clear the
                // old feeds before adding page 0.
                index = 0;
                requestData(true);
                //顶部信息展示与否
                final String is_station_master = circleMember.getIs_station_master();
                // Only a value of exactly "1" shows the info icon. Its click is throttled by
                // isFastClick; it fetches settlement data on first use and afterwards shows the
                // cached copy.
                if (StringUtil.isNotEmpty(is_station_master) && TextUtils.equals(is_station_master, "1")) {
                    top_info_icon.setVisibility(View.VISIBLE);
                    top_info_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AppUtil.isFastClick()) {
                                if (settle == null) {
                                    memberSettleInfo();
                                } else {
                                    ShowSettleDialog();
                                }
                            }
                        }
                    });
                } else {
                    top_info_icon.setVisibility(View.GONE);
                }

                //设置用户头像和背景图
                if (!isDestroyed()) {
                    // The isDestroyed guard matters because the response can arrive after the
                    // activity is gone, and Glide refuses loads for a destroyed activity. The same
                    // photo URL is loaded twice: circle-cropped for the avatar with the source
                    // cached on disk, and blurred (radius 25, sampling 5) then center-cropped for
                    // the background.
                    Glide.with(MemberCenterActivity.this).load(Config.IMG_URL_PRE + circleMember.getPhoto()).placeholder(R.drawable.group_member_index_img_avator).error(R.drawable.group_member_index_img_avator)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(MemberCenterActivity.this))
                            .crossFade(1000)
                            .into(member_icon);
                    Glide.with(MemberCenterActivity.this).load(Config.IMG_URL_PRE + circleMember.getPhoto()).placeholder(R.drawable.group_member_index_img_avator).error(R.drawable.group_member_index_img_avator)
                            .bitmapTransform(new BlurTransformation(MemberCenterActivity.this, 25, 5),
                                    new CenterCrop(MemberCenterActivity.this))
                            .into(bg_iv);
                }
                member_name.setText(circleMember.getName());
                title_name_tv.setText(circleMember.getName());
                like_count.setText(circleMember.getMyAttentionCount());
                fans_count.setText(circleMember.getAttentionMeCount());
                //性别
                sex_iv.setVisibility(TextUtils.isEmpty(circleMember.getSex()) ? View.GONE : View.VISIBLE);
                // Any non-empty sex other than "1" shows the girl icon. The image is set even when
                // the view is hidden.
                sex_iv.setImageResource(TextUtils.equals(circleMember.getSex(), "1") ? R.drawable.boy_icon : R.drawable.girl_icon);

                //判断身份
                final String is_community_manager = circleMember.getIs_community_manager();//社区经理
                String is_makerstar_sister = circleMember.getIs_makerstar_sister();//星姐
                // On the viewer's own profile the message row is hidden, and only here do the like
                // and fans rows get click listeners. Another member's profile clears them, so a
                // reload cannot leave them active.
                if (circleMember.isme()) {
                    to_message_ll.setVisibility(View.GONE);
                    like_ll.setOnClickListener(MemberCenterActivity.this);
                    fans_ll.setOnClickListener(MemberCenterActivity.this);
                    relative_position_tv.setVisibility(View.GONE);
                } else {
                    to_message_ll.setVisibility(View.VISIBLE);
                    String relative_position = circleMember.getRelative_position();
                    relative_position_tv.setVisibility(TextUtils.isEmpty(relative_position) ? View.GONE : View.VISIBLE);
                    // An empty value hides the label. "0" reads same floor, "1" same building, and
                    // any other value, such as "2", falls back to same city.
                    relative_position_tv.setText(TextUtils.equals(relative_position, "0") ? "同一层" : TextUtils.equals(relative_position, "1") ? "同一栋" : "同城");
                    like_ll.setOnClickListener(null);
                    fans_ll.setOnClickListener(null);
                    // Stored for requestAttention, which runs later on a button tap.
                    be_attention_member_id = circleMember.getId();
                    int is_attention_personal = circleMember.getIs_attention_personal();
                    int is_attention_member = circleMember.getIs_attention_member();
                    // The two flags select one of four button layouts. A value outside 0 and 1
                    // matches none of them and leaves the buttons as the last layout set them. In
                    // this layout btn_1 requests a follow and btn_2 unfollows after a confirm.
                    if (is_attention_personal == 1 && is_attention_member == 0) {
                        btn_1.setText("求关注");
                        btn_2.setText("已关注");
                        btn_1.setVisibility(View.VISIBLE);
                        btn_2.setVisibility(View.VISIBLE);
                        btn_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //求关注
                                requestAttention();
                            }
                        });
                        btn_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                    //取消关注
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(MemberCenterActivity.this, new ConfirmDialog.OnConfirmEvent() {
                                        @Override
                                        public void onConfirm() {
                                            removeAttention();}

                                        @Override
                                        public void onCancel() {}
                                    });
                                    // The content text is set after show(). removeAttention runs
                                    // only on confirm; cancel does nothing.
                                    confirmDialog.show();
                                    confirmDialog.setContentText(getResources().getString(R.string.makerstar_tab4_member_person_attion_cancel));
                                } else {
                                    Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if (is_attention_personal == 0 && is_attention_member == 1) {
                        // btn_1 is hidden and only btn_2 remains, labelled follow. The login check
                        // runs before attention is called.
                        btn_1.setVisibility(View.INVISIBLE);
                        btn_2.setVisibility(View.VISIBLE);
                        btn_2.setText("关注");
                        btn_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //关注
                                if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                    attention();
                                } else {
                                    Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if (is_attention_personal == 1 && is_attention_member == 1) {
                        // The VISIBLE call followed by INVISIBLE leaves btn_1 invisible while it
                        // still receives the chat listener. btn_2 shows the followed state and
                        // unfollows after a confirm.
                        btn_1.setText("私信");
                        btn_2.setText("已关注");
                        btn_1.setVisibility(View.VISIBLE);
                        btn_2.setVisibility(View.VISIBLE);
                        btn_1.setVisibility(View.INVISIBLE);
                        btn_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //私信
                                if (!AppUtil.isFastClick()) {
                                    if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                        // A member without a chat user name gets a toast instead
                                        // of a chat. Otherwise setUserInfo stores the member
                                        // locally, ChatActivity starts with targetId and
                                        // conv_title extras, and this page finishes.
                                        if (StringUtil.isNotEmpty(circleMember.getHx_username())) {
                                            setUserInfo();
                                            //进入聊天界面
                                            Intent in = new Intent(MemberCenterActivity.this, ChatActivity.class);
                                            in.putExtra("targetId", circleMember.getHx_username());
                                            in.putExtra("conv_title", circleMember.getName());
                                            startActivity(in);
                                            finish();
                                        } else {
                                            ToastUtil.show(MemberCenterActivity.this, "对方版本过低，不支持聊天功能");
                                        }
                                    } else {
                                        Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        btn_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //取消关注
                                if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(MemberCenterActivity.this, new ConfirmDialog.OnConfirmEvent() {
                                        @Override
                                        public void onConfirm() {
                                            removeAttention();}

                                        @Override
                                        public void onCancel() {}
                                    });
                                    confirmDialog.show();
                                    confirmDialog.setContentText(getResources().getString(R.string.makerstar_tab4_member_person_attion_cancel));
                                } else {
                                    Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if (is_attention_personal == 0 && is_attention_member == 0) {
                        // Neither flag is set: btn_1 requests a follow and btn_2 follows after a
                        // login check.
                        btn_1.setText("求关注");
                        btn_2.setText("关注");
                        btn_1.setVisibility(View.VISIBLE);
                        btn_2.setVisibility(View.VISIBLE);
                        btn_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //求关注
                                requestAttention();
                            }
                        });
                        btn_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                    attention();
                                } else {
                                    Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                    startActivity(intent);
                                }
                            }
                        });

                    }
                }

                // Read here and then used by the role branch below.
                isAttention = circleMember.getIsAttention();
                // Any role flag equal to "1" overrides the buttons set above, and this also runs
                // for the viewer's own profile. btn_1 ends invisible, and btn_2 shows follow or
                // followed from isAttention.
                if (TextUtils.equals(is_community_manager, "1") || TextUtils.equals(is_makerstar_sister, "1") || TextUtils.equals(is_station_master, "1")) {
                    //星姐或经理或站长
                    btn_1.setText("私信");
                    btn_2.setText(isAttention == 0 ? "关注" : "已关注");
                    btn_1.setVisibility(View.VISIBLE);
                    btn_2.setVisibility(View.VISIBLE);
                    btn_1.setVisibility(View.INVISIBLE);
                    btn_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //私信
                            if (!AppUtil.isFastClick()) {
                                if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                    if (StringUtil.isNotEmpty(circleMember.getHx_username())) {
                                        setUserInfo();
                                        //进入聊天界面
                                        Intent in = new Intent(MemberCenterActivity.this, ChatActivity.class);
                                        // This chat launch passes userId, nick and avater extras,
                                        // unlike the targetId and conv_title pair in the earlier
                                        // branch.
                                        in.putExtra("userId", circleMember.getHx_username());
                                        in.putExtra("nick", circleMember.getName());
                                        in.putExtra("avater", circleMember.getPhoto());
                                        startActivity(in);
                                        finish();
                                    } else {
                                        ToastUtil.show(MemberCenterActivity.this, "对方版本过低，不支持聊天功能");
                                    }
                                } else {
                                    Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    btn_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (LoginAction.isLogin(MemberCenterActivity.this)) {
                                // isAttention is read when the button is tapped, so the choice
                                // follows the latest loaded member info.
                                if (isAttention == 0) {
                                    //关注
                                    attention();
                                } else {
                                    //取消关注
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(MemberCenterActivity.this, new ConfirmDialog.OnConfirmEvent() {
                                        @Override
                                        public void onConfirm() {
                                            removeAttention();}

                                        @Override
                                        public void onCancel() {}
                                    });
                                    confirmDialog.show();
                                    confirmDialog.setContentText(getResources().getString(R.string.makerstar_tab4_member_person_attion_cancel));
                                }
                            } else {
                                Intent intent = new Intent(MemberCenterActivity.this, LoginAct.class);
                                startActivity(intent);
                            }
                        }
                    });
                }

                // For a community manager, the manager badge and fixed title take priority.
                // Otherwise the post name appears only when memberPost exists, is_show_post is "1"
                // and the name is non-empty. Every other case clears the text, so a previous
                // load's value does not linger.
                if (TextUtils.equals(is_community_manager, "1")) {
                    post_name.setText("社区经理");
                    manager_icon.setVisibility(View.VISIBLE);
                } else {
                    manager_icon.setVisibility(View.INVISIBLE);
                    if (circleMember.getMemberPost() == null) {
                        post_name.setText("");
                    } else {
                        if (TextUtils.equals(circleMember.getMemberPost().getIs_show_post(), "1")) {
                            post_name.setText(StringUtil.isNotEmpty(circleMember.getMemberPost().getPost_name()) ? circleMember.getMemberPost().getPost_name() : "");
                        } else {
                            post_name.setText("");
                        }
                    }
                }
                // An empty or null sign or location becomes empty text, which clears values from a
                // previous load.
                sign_tv.setText(TextUtils.isEmpty(circleMember.getSign()) ? "" : circleMember.getSign());
                location_tv.setText(TextUtils.isEmpty(circleMember.getLocation()) ? "" : circleMember.getLocation());
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // On failure BaseA gets a retry that resets to the initial request state and
                // repeats the whole member request.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getMemberInfo();
                    }
                });
            }

            @Override
            public void onConnectError() {
                // A connection error gets the same full retry as a business failure.
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getMemberInfo();
                    }
                });
            }
        }).showToast(false).doPost(Constant.CIRCLE_MEMBER_INFO, params);
    }

    /**
     * 求关注
     */
    private void requestAttention() {
        // Posts the id captured from the last member info. On success the member info is reloaded
        // so the buttons show the new state.
        Map<String, String> params = new HashMap<>();
        params.put("be_attention_member_id", be_attention_member_id);

        HttpC httpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject object) {
                super.onBusinessSuccess(object);
                getMemberInfo();
                ToastUtil.show(MemberCenterActivity.this, "求关注成功");
            }
        });
        httpC.doPost(Constant.REQUEST_ATTENTION, params);
    }

    /**
     * 关注
     */
    private void attention() {
        // Follows the member given by the intent id. On success it logs the analytics event,
        // reloads the member info and passes +1 to LoginAction.setFocusCount. removeAttention
        // mirrors this with -1.
        Map<String, String> params = new HashMap<>();
        params.put("attention_member_id", mMemberId);
        HttpC httpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject object) {
                super.onBusinessSuccess(object);
                MobclickAgent.onEvent(MemberCenterActivity.this, "umeng_attention");
                getMemberInfo();
                ToastUtil.show(MemberCenterActivity.this, R.string.makerstar_tab4_member_person_attion_success);
                LoginAction.setFocusCount(1);
            }
        });
        httpC.doPost(Constant.ATTENTION_MEMBER, params);
    }

    /**
     * 取消关注
     */
    private void removeAttention() {
        // Unfollowing uses the same attention_member_id key as attention, with a different
        // endpoint and event name.
        Map<String, String> params = new HashMap<>();
        params.put("attention_member_id", mMemberId);
        HttpC httpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject object) {
                super.onBusinessSuccess(object);
                MobclickAgent.onEvent(MemberCenterActivity.this, "umeng_cancelAttention");
                getMemberInfo();
                ToastUtil.show(MemberCenterActivity.this, R.string.makerstar_personal_center_cancle_attention);
                LoginAction.setFocusCount(-1);
            }
        });
        httpC.doPost(Constant.REMOVE_ATTENTION, params);
    }

    /**
     * Fetched without toasts. A failure leaves settle null, so the next tap on the info icon tries
     * again.
     */
    private void memberSettleInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", mMemberId);
        HttpC httpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject object) {
                super.onBusinessSuccess(object);
                String data = object.optString("data");
                settle = new Gson().fromJson(data, Settle.class);
                ShowSettleDialog();
            }
        });
        httpC.showToast(false).doPost(Constant.MEMBER_SETTLE_INFO, params);
    }

    /**
     * Does nothing while settle is null. Type "0" and "1" show fixed labels, and "2" shows the
     * enterprise name from the response. Any other type leaves setEnterpriseName uncalled.
     */
    private void ShowSettleDialog() {
        if (settle != null) {
            final MemberSettleInfoDialog memberSettleInfoDialog = new MemberSettleInfoDialog(this);
            memberSettleInfoDialog.show();
            if (TextUtils.equals(settle.getMember_settled_type(), "0")) {
                //非入驻
                memberSettleInfoDialog.setEnterpriseName("非入驻客户");
            } else if (TextUtils.equals(settle.getMember_settled_type(), "1")) {
                //个人
                memberSettleInfoDialog.setEnterpriseName("个人入驻客户");
            } else if (TextUtils.equals(settle.getMember_settled_type(), "2")) {
                //企业
                memberSettleInfoDialog.setEnterpriseName(settle.getEnterprise_name());
            }
            memberSettleInfoDialog.setUserName(settle.getName());
            memberSettleInfoDialog.setUserTel(settle.getTel());

        }
    }

    /**
     * Writes the member into DemoDBManager as a chat user, with avatar, member id, nick, chat user
     * name and an empty password, before a chat screen is opened.
     */
    void setUserInfo() {
        UserApiModel user = new UserApiModel();
        user.setAvatar(circleMember.getPhoto());
        user.setMemberid(circleMember.getId());
        user.setNick(circleMember.getName());
        user.setEaseMobPassword("");
        user.setEaseMobUserName(circleMember.getHx_username());
        DemoDBManager.getInstance().createOrUpdate(user);
    }

    /**
     * When flag is true the initial request state is shown first. Paging calls pass false so the
     * loaded list stays visible. Reads circleMember, so it only runs after a member-info success.
     */
    private void requestData(final boolean flag) {
        if (flag) {
            setRequestInit();
        }
        Map<String, String> params = new HashMap<>();
        // Sends the current index as pageNo, with a page size of 10, for this member.
        params.put("pageNo", index + "");
        params.put("pageSize", "10");
        params.put("member_id", circleMember.getId());
        HttpC httpC = new HttpC(MemberCenterActivity.this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject object) {
                super.onBusinessSuccess(object);
                setRequestSuccess();
                // The response nests the feed array as a JSON string under data.data, with
                // totalCount beside it.
                JSONObject data = object.optJSONObject("data");
                Type type = new TypeToken<List<Feed>>() {
                }.getType();
                Gson gson = new Gson();
                List<Feed> templates = gson.fromJson(data.optString("data"), type);
                total_count = data.optInt("totalCount");
                // Page 0 replaces the list; later pages append to it.
                if (index == 0) {
                    dynamicStateInfos.clear();
                }
                dynamicStateInfos.addAll(templates);
                mDynamicStateLvAdapter.notifyDataSetChanged();
                // Example: with totalCount 23, pages 0 and 1 bring 10 items each, and 20 < 23
                // keeps loading more. Page 2 adds 3, 23 is not below 23, and the footer is hidden.
                if (dynamicStateInfos.size() < total_count) {
                    dynamic_state_lv.onLoadingMore();
                } else {
                    dynamic_state_lv.hideFooterView2();
                }
                // The empty label lives in the list header, so it shows inside the list when no
                // feeds were loaded.
                if (dynamicStateInfos.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // The retry keeps index, so a failed next-page load repeats that same page, shown
                // with the initial request state.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestData(true);
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestData(true);
                    }
                });
            }
        });
        httpC.showToast(false).doPost(Constant.CIRCLE_MEMBER_FEEDS, params);
    }

    @Override
    protected void initEvent() {
        back_iv.setOnClickListener(this);
        member_icon.setOnClickListener(this);
        // loadNextPage advances index before requesting. loadCurrentPage does nothing.
        dynamic_state_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                index++;
                requestData(false);
            }

            @Override
            public void loadCurrentPage() {
            }

            @Override
            public void scrolledHeight(int yAxis) {
                Log.i(TAG, "scrolledHeight: " + yAxis);

                // Over the first 200 px the toolbar blends from color 0 (transparent) toward
                // white. At yAxis 50 alpha is 0.25, giving a quarter-way mix. Light icons stay and
                // the title is hidden up to 200 px. Beyond that the toolbar is solid white, the
                // icons are dark and the title is shown.
                if (yAxis <= 200) {
                    float alpha = yAxis / 200f;
                    Log.i(TAG, "alpha: " + alpha);
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0,
                            ContextCompat.getColor(MemberCenterActivity.this, R.color.white), alpha));
                    back_iv.setImageResource(R.drawable.ico_back2);
                    title_name_tv.setVisibility(View.INVISIBLE);
                    top_info_icon.setImageResource(R.drawable.personal_information_white);


                } else {
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0,
                            ContextCompat.getColor(MemberCenterActivity.this, R.color.white), 1f));
                    back_iv.setImageResource(R.drawable.ico_back);
                    title_name_tv.setVisibility(View.VISIBLE);
                    top_info_icon.setImageResource(R.drawable.personal_information_black);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.member_icon:
                // Opens the full photo URL in an image viewer, starting at index 0 of a one-item
                // array.
                String url = Config.IMG_URL_PRE + circleMember.getPhoto();
                String[] newlist = {url};
                ImageScrollDialog dialog = new ImageScrollDialog(MemberCenterActivity.this, newlist, 0);
                dialog.show();
                break;
            // The fans and like rows only have this listener on the viewer's own profile. Both
            // start their lists with request code 2. The fans row throttles taps with isFastClick
            // and the like row with isLongFastClick.
            case R.id.fans_ll:
                if (!AppUtil.isFastClick()) {
                    Intent intent1 = new Intent(MemberCenterActivity.this, FansListAct.class);
                    startActivityForResult(intent1, 2);
                }
                break;
            case R.id.like_ll:
                if (!AppUtil.isLongFastClick()) {
                    Intent intent = new Intent(MemberCenterActivity.this, AttentionListAct.class);
                    startActivityForResult(intent, 2);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 together with RESULT_OK triggers a member reload after the fans or
        // attention list returns.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    getMemberInfo();
                    break;
            }
        }
    }

    /**
     * Settlement details for a member, filled by Gson from the MEMBER_SETTLE_INFO data by matching
     * JSON keys to these field names. ShowSettleDialog handles member_settled_type values "0", "1"
     * and "2".
     */
    public class Settle {
        private String member_settled_type;
        private String name;
        private String tel;
        private String enterprise_name;

        public String getMember_settled_type() {
            return member_settled_type;
        }

        public void setMember_settled_type(String member_settled_type) {
            this.member_settled_type = member_settled_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public void setEnterprise_name(String enterprise_name) {
            this.enterprise_name = enterprise_name;
        }
    }
}
