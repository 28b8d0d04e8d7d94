/*
 * Lists a location's community team members page by page, with row actions to call, send a private
 * chat message, or open a member's profile. Paging keeps index as the zero-based page and asks for
 * 20 rows per page. totalCount from the response decides the footer state, and a failed later page
 * rolls index back so loadCurrentPage repeats it. Each row's buttons act on the Team object
 * captured when that row was bound. Messaging and profile viewing need a signed-in user and
 * otherwise open LoginAct; calling does not.
 */
package com.cydaren.makerstar.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 空间的社区团队：按 location_id 分页加载，可拨打电话、发私信、看个人主页
 */
public class SpaceTeamAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private String location_id;
    private List<Team> mList = new ArrayList<Team>();
    private TeamAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_space_team_title));
        location_id = getIntent().getStringExtra("location_id");
        mAdapter = new TeamAdapter(this, R.layout.item_station_team, mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        // Example: the second page is sent as pageNo "1" with pageSize "20".
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                // Without a data object the list and footer stay as they were, though the loading
                // state was already cleared.
                if (data == null) {
                    return;
                }
                Type listType = new TypeToken<List<Team>>() {
                }.getType();
                List<Team> list = new Gson().fromJson(data.optString("data"), listType);
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the list so a retried first load does not duplicate members;
                // later pages append.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example: totalCount 20 with a full first page of 20 rows hides the footer at
                // once, and loadNextPage will then send nothing.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.GET_LOCATION_COMMUNITY_TEAM_LIST, params);
    }

    private void onFail() {
        // index 0 means the first page failed and there is nothing on screen to keep, so the full
        // retry layer is used and index is left unchanged.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Stepping back keeps index at the last page that loaded; the footer's retry then
            // steps forward to the failed page.
            index--;
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Once every counted row is loaded, reaching the end of the list requests nothing.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                // Example: if page 3 fails, index drops to 2, and this retry raises it back to 3.
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    class TeamAdapter extends CommonAdapter<Team> {

        public TeamAdapter(Context context, int layoutId, List<Team> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final Team t) {
            holder.setText(R.id.manager_name, t.getMember_name());
            holder.setText(R.id.manager_post, t.getPost_name());
            holder.setText(R.id.manager_signs, t.getSigns());
            ImageView manager_img = holder.getView(R.id.manager_img);
            // The photo URL is Config.IMG_URL_PRE plus the member's relative photo; it is cropped
            // to a circle, with default_avatar shown while loading and on error.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(manager_img);
            holder.getView(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // login_name is what gets handed to ViewHelper.toDialView; this action does
                    // not check sign-in.
                    ViewHelper.toDialView(mContext, t.getLogin_name());
                }
            });
            holder.getView(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginAction.isLogin(mContext)) {
                        startActivity(LoginAct.class);
                    } else if (TextUtils.equals(t.getHx_username(), AppPreference.I().getUser().getHxUsername())) {
                        ToastUtil.show(mContext, "您不能给自己发私信");
                    } else {
                        // 先把对方的昵称、头像存到本地，聊天页据此显示
                        UserApiModel u = new UserApiModel();
                        u.setAvatar(t.getPhoto());
                        u.setMemberid(t.getMember_id());
                        u.setNick(t.getMember_name());
                        // The peer's password is stored empty; only the avatar, member id,
                        // nickname and chat user name are filled.
                        u.setEaseMobPassword("");
                        u.setEaseMobUserName(t.getHx_username());
                        DemoDBManager.getInstance().createOrUpdate(u);
                        Intent in = new Intent(mContext, ChatActivity.class);
                        // ChatActivity receives the peer's chat user name as targetId and the
                        // member name as its title.
                        in.putExtra("targetId", t.getHx_username());
                        in.putExtra("conv_title", t.getMember_name());
                        startActivity(in);
                    }
                }
            });
            manager_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginAction.isLogin(mContext)) {
                        startActivity(LoginAct.class);
                    } else if (StringUtil.isNotEmpty(t.getMember_id())) {
                        Intent in = new Intent(mContext, MemberCenterActivity.class);
                        in.putExtra("id", t.getMember_id());
                        startActivity(in);
                    }
                }
            });
        }
    }

    /**
     * 一位团队成员，字段名即服务端的 key（与空间详情的 community_team 相同）
     */
    static class Team {
        /**
         * Gson fills these private fields by server key name; the adapter reads them only through
         * the getters below.
         */
        private String member_id;
        private String hx_username;
        private String login_name;
        private String signs;
        private String post_name;
        private String photo;
        private String member_name;

        public String getMember_id() {
            return member_id;
        }

        public String getHx_username() {
            return hx_username;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getSigns() {
            return signs;
        }

        public String getPost_name() {
            return post_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMember_name() {
            return member_name;
        }
    }
}
