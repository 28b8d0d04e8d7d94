/*
 * Shows the agents of one channel and lets the user call them. initData reads the "id" extra,
 * binds the empty mlist to the ListView through AgentAdapter and calls requestData. requestData
 * POSTs that id as channel_id to Constant.AGENT_LIST. A successful reply's "data" array is parsed
 * into Agent objects that replace mlist's contents before the adapter is notified. A business
 * failure or a connection error shows the failure view, with a retry that resets the request state
 * and calls requestData again. Each row binds an avatar, a combined name, a signature or fallback
 * text, and a dial button that appears only when the agent has a phone.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AgentListAct extends BaseA {
    @ViewInject(id = R.id.agent_list)
    ListView agent_list;
    /**
     * Channel id taken from the launching intent's "id" extra and sent as channel_id on every
     * request, retries included.
     */
    String id;
    /**
     * The adapter is built on this same list object, so results are copied into it in place and
     * then notifyDataSetChanged is called, rather than the field being reassigned.
     */
    List<Agent> mlist;
    AgentAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agent_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        setRequestInit();
        initTextTitle(getResources().getString(R.string.makerstar_agent_title));
        id = getIntent().getStringExtra("id");
        mlist = new ArrayList<>();
        adapter = new AgentAdapter(this, R.layout.item_agent, mlist);
        agent_list.setAdapter(adapter);
        // Runs last, after the adapter is attached, because the success handler writes into mlist
        // and notifies the adapter.
        requestData();
    }

    @Override
    protected void initEvent() {

    }

    void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("channel_id", id);
        // The parameter map is wrapped by RequestParamsUtil.getHttpParams into the single "params"
        // form field.
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Business failure and connection error install the same retry: reset the request
                // state, then request again.
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The anonymous TypeToken subclass keeps the full List<Agent> type, so Gson builds
                // Agent objects rather than untyped maps.
                Type listType = new TypeToken<List<Agent>>() {
                }.getType();
                List<Agent> list = new Gson().fromJson(resp.optString("data"), listType);
                // A null or empty result leaves the current rows in place, so a retry that returns
                // nothing does not clear an earlier list.
                if (list != null && !list.isEmpty()) {
                    mlist.clear();
                    mlist.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.AGENT_LIST, params);
    }

    class AgentAdapter extends CommonAdapter<Agent> {
        DisplayImageOptions dio;

        public AgentAdapter(Context context, int layoutId, List<Agent> datas) {
            super(context, layoutId, datas);
            // The corner radius for RoundedBitmapDisplayer is the value AppUtil.dip2px returns for
            // 55.
            int r = AppUtil.dip2px(context, 55);
          // Avatars are cached in memory and on disk, and a load failure shows the default
          // group-member avatar.
          dio = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(r)).cacheInMemory(true)
                    .showImageOnFail(R.drawable.group_member_index_img_avator)
                    .cacheOnDisk(true).build();
        }

        @Override
        public void convert(ViewHolder holder, Agent t) {
            ImageView iv = (ImageView) holder.getView(R.id.icon);
            // The agent's photo path is appended to Config.IMG_URL_PRE to form the image URL.
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + t.getPhoto(), iv, dio);
            // Name rules: enterprise E with member M gives "E·M", and only one of them gives that
            // one alone. Neither gives the empty string, which still clears text left over from a
            // recycled row.
            String s = "";
            if (StringUtil.isNotEmpty(t.getEnterprise_name()) && StringUtil.isNotEmpty(t.getMember_name())) {
                s = t.getEnterprise_name() + "·" + t.getMember_name();
            } else if (StringUtil.isEmpty(t.getEnterprise_name()) && StringUtil.isNotEmpty(t.getMember_name())) {
                s = t.getMember_name();
            } else if (StringUtil.isNotEmpty(t.getEnterprise_name()) && StringUtil.isEmpty(t.getMember_name())) {
                s = t.getEnterprise_name();
            }
            holder.setText(R.id.name, s);
            TextView desc = (TextView) holder.getView(R.id.desc);
            // An agent with no signature gets the makerstar_agent_no_sign string instead.
            if (StringUtil.isNotEmpty(t.getSigns())) {
                desc.setText(t.getSigns());
            } else {
                desc.setText(getResources().getString(R.string.makerstar_agent_no_sign));
            }
            TextView dia = (TextView) holder.getView(R.id.dial);
            // Rows are recycled, so visibility is set on both branches at each bind; the dial
            // button is hidden when the phone is empty.
            if (StringUtil.isEmpty(t.getPhone())) {
                dia.setVisibility(View.GONE);
            } else {
                dia.setVisibility(View.VISIBLE);
                // The phone is stored as the view's tag, and the listener reads it back at click
                // time, so it dials the number of the row currently bound.
                dia.setTag(t.getPhone());
                dia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.toDialView(AgentListAct.this, (String) v.getTag());
                    }
                });
            }
            TextView message = (TextView) holder.getView(R.id.message);
            // The whole Agent is stored as the tag, so the click handler works on the bound row's
            // agent, not on the captured parameter.
            message.setTag(t);
            message.setVisibility(View.GONE);
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to LoginAct instead of the chat.
                    if (LoginAction.isLogin(AgentListAct.this)) {
                        Agent bean = (Agent) v.getTag();
                        UserApiModel apiModel = new UserApiModel();
                        apiModel.setAvatar(bean.getPhoto());
                        apiModel.setMemberid(bean.getMember_id());
                        apiModel.setNick(bean.getMember_name());
                        apiModel.setEaseMobPassword("");
                        apiModel.setEaseMobUserName(bean.getHx_username());
                        // Saves the agent's avatar, member id, nick and chat user name locally
                        // through DemoDBManager, with an empty password, before the chat screen
                        // starts.
                        DemoDBManager.getInstance().createOrUpdate(apiModel);
                        // 进入聊天页面
                        Intent in = new Intent(AgentListAct.this, ChatActivity.class);
                        // ChatActivity receives the chat user name as "userId", plus the nick and
                        // photo path under "nick" and "avater".
                        in.putExtra("userId", bean.getHx_username());
                        in.putExtra("nick", bean.getMember_name());
                        in.putExtra("avater", bean.getPhoto());
                        in.putExtra("userId", bean.getHx_username());
                        startActivity(in);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
            });
        }
    }

    /**
     * Gson target for one entry of the "data" array; the fields have no annotations, so their
     * names must match the JSON keys.
     */
    class Agent {
        private String enterprise_name;
        private String hx_username;
        private String member_id;
        private String member_name;

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public void setEnterprise_name(String enterprise_name) {
            this.enterprise_name = enterprise_name;
        }

        public String getHx_username() {
            return hx_username;
        }

        public void setHx_username(String hx_username) {
            this.hx_username = hx_username;
        }

        private String photo;

        public String getSigns() {
            return signs;
        }

        public void setSigns(String signs) {
            this.signs = signs;
        }

        private String signs;
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }
    }
}
