package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.MsgCountView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 通知
 */
public class NoticeAct extends BaseA {

    @ViewInject(id = R.id.listView)
    private ListView listView;
    private NoticeAdapter mAdapter;
    private List<Notice> mList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_list);
        initLeftIv();
    }

    @Override
    protected void initData() {
        setRequestInit();
        // Must be assigned before requestData, because saveMessageCount writes through it.
        preferences = getSharedPreferences(PRE_FILE_NAME, MODE_PRIVATE);
        mList = new ArrayList<Notice>();
        mAdapter = new NoticeAdapter(this, R.layout.item_notice_v2, mList);
        listView.setAdapter(mAdapter);
        requestData();
    }


    /**
     * Stores the overall unread total under MESSAGE_KEY. Per notice type, it stores the last seen
     * total_count under that notice's value string.
     */
    private SharedPreferences preferences;
    public static final String PRE_FILE_NAME = "notice_message";
    public static final String MESSAGE_KEY = "message_key"; //消息总数键
    /**
     * 请求数据
     */
    private void requestData() {
        Map<String, Object> map = new HashMap<String, Object>();

        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle b) {
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(b);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle b) {
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, b);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle b) {
                setRequestSuccess();
                Type type = new TypeToken<List<Notice>>() {
                }.getType();
                List<Notice> list = new Gson().fromJson(resp.optString("data"), type);
                // A null list leaves the shown list and the stored total untouched.
                if (list == null) {
                    LogUtil.w(TAG, "list is null");
                    return;
                }

                mList.clear();
                mList.addAll(list);


                //累加各通知的未读条数
                for (int i = 0; i < list.size(); i++) {
                    Notice t = list.get(i);
                    // Zero or negative unread counts are not added.
                    if (t.unread_count > 0) {
                        // Adds onto the message field's current value. For example, unread counts
                        // 3, 0 and 2 starting from 0 give 5.
                        message = message + t.unread_count;
                    }
                }

                //保存消息总数！
                saveMessageCount(MESSAGE_KEY, message, false);
                mAdapter.notifyDataSetChanged();

            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.NOTICE_TYPE, params);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps, so the total is not reduced twice and the detail is
                // not opened twice.
                if (!AppUtil.isFastClick()) {
                    Notice notice = mList.get(position);

                    if (notice.unread_count > 0) {
                        message = message - notice.unread_count;
                    }

                    // Clamped at 0. For example, a total of 2 minus 5 unread gives -3, which is
                    // stored as 0.
                    if (message <= 0) {
                        message = 0;
                    }
                    saveMessageCount(MESSAGE_KEY, message, false);

                    Intent in = new Intent(NoticeAct.this, NoticeDetailAct.class);
                    in.putExtra("value", notice.value);
                    in.putExtra("label", notice.label);
                    startActivityForResult(in, 100);
                    // Records this type's total_count as seen, which hides its badge in the
                    // adapter. A total of 0 is not written, so the earlier stored value remains.
                    saveMessageCount("" + notice.value, notice.total_count);
                    // Redraws the rows so showMessageCount re-reads the stored counts.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    int message = 0;

    /**
     * Writes the value even when it is 0. commit() writes synchronously.
     */
    private void saveMessageCount(String key, int value, boolean isAdd) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value).commit();
    }

    private void saveMessageCount(String key, int value) {
        // A zero count is never stored.
        if (value == 0) return;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value).commit();
    }

    /**
     * A static class, so it opens the same preferences file by name instead of using the
     * activity's field.
     */
    public static class NoticeAdapter extends CommonAdapter<Notice> {
        SharedPreferences preferences;

        public NoticeAdapter(Context context, int layoutId, List<Notice> datas) {
            super(context, layoutId, datas);
            preferences = context.getSharedPreferences(PRE_FILE_NAME, MODE_PRIVATE);
        }

        @Override
        public void convert(ViewHolder helper, Notice t) {
            MsgCountView msv = helper.getView(R.id.fl_makers_count);
            helper.setText(R.id.tv_notice_label, t.label);
            // The final visibility is decided by showMessageCount, which runs after this.
            if (t.unread_count > 0) {
                msv.hasNewMessage();
            } else {
                msv.setVisibility(View.GONE);
            }
            showMessageCount(msv, t.total_count, "" + t.value, t.unread_count);
        }

        private void showMessageCount(MsgCountView mcv, int httpCount, String key, int unread_count) {
            // A missing key reads as 0, so any positive total counts as unseen. For example, with
            // stored 10, total 12 and unread 2 the badge shows. With stored 12 it is hidden.
            int localCount = preferences.getInt(key, 0);
            if (httpCount > localCount) {
                if (unread_count > 0) {
                    mcv.hasNewMessage();
                } else {
                    mcv.setVisibility(View.GONE);
                }
            } else {
                mcv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fields are filled by Gson from matching JSON keys. value is used both as the intent extra
     * and as the preference key.
     */
    public static class Notice {
        String label;
        String value;
        int total_count; //总条数
        int unread_count; //未读条数

    }
}
