/*
 * Lists the system notices of one business type, taken from the intent's "id" extra. requestData
 * fetches them with a GET and binds them through MsgAdapter, and onEvent can replace the list with
 * the notices held in a WrapNoticeDetailList.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.NoticeEntity;
import com.cydaren.makerstar.entity.WrapNoticeDetailList;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SystemMsgAct extends BaseA {
    @ViewInject(id = R.id.listView)
    ListView listView;

    @Override
    protected void initView() {
        setContentView(R.layout.common_list);
        initLeftIv();
        initTextTitle("系统通知");
        // Read here so that requestData, called from initData, can send it as
        // "appMessage.bizType".
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        requestData();
    }

    String id;

    @Override
    protected void initEvent() {

    }

    void requestData() {
        AjaxParams params = HttpParamsBuilder.begin().add("appMessage.bizType", id).addToken().end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The anonymous TypeToken subclass keeps the generic List<NoticeEntity> type
                // available to Gson.
                Type listType = new TypeToken<List<NoticeEntity>>() {
                }.getType();
                List<NoticeEntity> list = new Gson().fromJson(
                        resp.optString("messages"), listType);
                // The adapter is set only when "messages" parses to a list; otherwise the list
                // view keeps any adapter it already had.
                if(list!=null){
                    listView.setAdapter(new MsgAdapter(SystemMsgAct.this, R.layout.item_system_msg, list));
                }

            }

        }).configMethod(CommonHttp.Method.GET).sendRequest(Constant.APPMESSAGEDETAIL, params);
    }
    /**
     * Replaces whatever adapter is present with a new one built over the event's list.
     */
    public void onEvent(WrapNoticeDetailList detail) {
        listView.setAdapter(new MsgAdapter(SystemMsgAct.this, R.layout.item_system_msg, detail.getList()));
    }

    class MsgAdapter extends CommonAdapter<NoticeEntity> {
        public MsgAdapter(Context context, int layoutId, List<NoticeEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, NoticeEntity t) {
            holder.setText(R.id.date, t.getUpdateDate());
            holder.setText(R.id.title, t.getMsgTitle());
            holder.setText(R.id.content, t.getMsgContent());
        }
    }
}
