/*
 * Shows one voting team fetched by team_id and lets a logged-in user vote for it once. getDetail
 * loads the team and show renders it, enabling the button only when is_vote is "0". A tap while
 * logged out starts the login screen, and returning from it reloads the detail for the new
 * account. A successful vote toasts the server message, sets RESULT_OK so the list screen reloads,
 * and fetches the detail again to update the count, rank and button.
 */
package com.cydaren.makerstar.ui.entrepreneurship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.VoteEntity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 投票项目详情（extra id 为团队 id）：项目信息、当前票数和排名；每人投一次，投过后按钮变灰
 */
public class VoteDetailAct extends BaseA {
    /**
     * Request code for the login screen; any result with it reloads the detail.
     */
    private static final int LOGIN_CODE = 100;

    @ViewInject(id = R.id.logo)
    private ImageView logo;
    @ViewInject(id = R.id.company)
    private TextView company;
    @ViewInject(id = R.id.rank_text)
    private TextView rank_text;
    @ViewInject(id = R.id.desc)
    private TextView desc;
    @ViewInject(id = R.id.step)
    private TextView step;
    @ViewInject(id = R.id.money)
    private TextView money;
    @ViewInject(id = R.id.vote_count)
    private TextView vote_count;
    @ViewInject(id = R.id.btn_vote)
    private Button btn_vote;

    private String id;
    /**
     * Null until a detail parses; the vote button ignores taps while it is null.
     */
    private VoteEntity bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vote_detail);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("项目详情");
        setRequestInit();
        getDetail();
    }

    private void getDetail() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("team_id", id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // Gson returns null for missing or empty data, and the screen then stays unfilled
                // even though the request state is set to success.
                bean = new Gson().fromJson(resp.optString("data"), VoteEntity.class);
                if (bean != null) {
                    show();
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.VOTE_DETAIL, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                getDetail();
            }
        });
    }

    private void show() {
        initTextTitle(bean.getProject_name());
        // The logo URL is the configured prefix plus the relative path; one placeholder serves
        // both loading and errors.
        Glide.with(this).load(Config.IMG_URL_PRE + bean.getProject_logo()).placeholder(R.drawable.img_default01)
                .error(R.drawable.img_default01).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(logo);
        company.setText(bean.getProject_name());
        // A ranking of 0 or less shows no rank text.
        rank_text.setText(bean.getRanking() > 0 ? "第" + bean.getRanking() + "名" : "");
        desc.setText(bean.getPrincipal() + " · " + bean.getProject_intro());
        step.setText(bean.getProject_phases_name());
        // The fundraising value is shown as received, with the "万" unit appended.
        money.setText(bean.getFundraising() + "万");
        vote_count.setText(bean.getVote_count() + "票");
        // 只有"0"（还没投）能投
        boolean can = TextUtils.equals("0", bean.getIs_vote());
        // Any is_vote value other than "0", including null, disables the button.
        btn_vote.setEnabled(can);
        btn_vote.setText(can ? "投TA一票" : "已投票");
    }

    @Override
    protected void initEvent() {
        btn_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick() || bean == null) {
                    return;
                }
                // Logged-out taps go to login instead; the vote is not retried after login, only
                // the detail is reloaded.
                if (!LoginAction.isLogin(VoteDetailAct.this)) {
                    startActivityForResult(new Intent(VoteDetailAct.this, LoginAct.class), LOGIN_CODE);
                    return;
                }
                vote();
            }
        });
    }

    private void vote() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        // Votes use the team_id from the loaded detail, not the id extra.
        map.put("team_id", bean.getTeam_id());
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    ToastUtil.show(VoteDetailAct.this, obj.optString("msg"));
                }
                // 票数和排名都变了，榜单页也要刷新
                setResult(RESULT_OK);
                // Reloading fetches the new count and is_vote, which normally greys out the
                // button.
                getDetail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VOTE_VOTE, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录后是否投过要按新账号重新取
        if (requestCode == LOGIN_CODE) {
            getDetail();
        }
    }
}
