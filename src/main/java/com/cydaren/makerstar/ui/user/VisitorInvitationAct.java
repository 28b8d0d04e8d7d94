/*
 * Lists the visitor invitations the user has sent, 20 per page, in a load-more list view, and lets
 * the user withdraw any invitation the server marks as cancellable. index is the page being
 * fetched. loadNextPage raises it before a request, a failed later page lowers it back, and
 * loadCurrentPage raises it again to retry. A failure of page 0 shows the full-screen retry state
 * instead. A successful withdrawal reloads from page 0, and the list is cleared when that reply
 * arrives.
 */
package com.cydaren.makerstar.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 访客邀请：我邀请的访客记录（分页），未到访的可撤销
 */
public class VisitorInvitationAct extends BaseA {

    @ViewInject(id = R.id.lv_invitation)
    private WListViewMore lv_invitation;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private List<Guest> mList = new ArrayList<Guest>();
    private GuestAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_visitor_invitation);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_visitor_title));
        mAdapter = new GuestAdapter(this, R.layout.item_visitor_invitation, mList);
        lv_invitation.addFooterView();
        lv_invitation.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    /**
     * Restarts paging from page 0; the old rows stay on screen until parseResult clears them on
     * success.
     */
    private void reload() {
        index = 0;
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // pageNo is sent as the 0-based index, so the first request asks for page "0".
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                parseResult(resp);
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
                .sendRequest(Constant.INVITATION_LIST, params);
    }

    private void onFail() {
        // Page 0 has nothing to fall back to, so the whole screen shows the failure state, and its
        // retry requests page 0 again.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // A failed later page keeps the rows already shown. The index goes back to the last
            // page that loaded, and the footer shows its failure state so the user can retry.
            index--;
            lv_invitation.onLoadingFail();
        }
    }

    private void parseResult(JSONObject resp) {
        JSONObject data = resp.optJSONObject("data");
        // A success without a data object returns here, leaving the list and footer as they were.
        if (data == null) {
            return;
        }
        Type listType = new TypeToken<List<Guest>>() {
        }.getType();
        List<Guest> list = new Gson().fromJson(data.optString("data"), listType);
        // total_count is refreshed from each successful page's totalCount, so the end check
        // follows the server's latest count.
        total_count = data.optInt("totalCount");
        // Page 0 replaces the list, and later pages append to it.
        if (index == 0) {
            mList.clear();
        }
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // Example: with totalCount 45 and 20 per page, the list holds 40 after pages 0 and 1, so
        // the footer keeps loading. After page 2 it holds 45, and the footer is hidden.
        if (mList.size() < total_count) {
            lv_invitation.onLoadingMore();
        } else {
            lv_invitation.hideFooterView2();
        }
        list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void cancelGuest(final Guest guest) {
        // Asks for confirmation first; only the positive button sends the withdrawal. A success
        // shows a toast and reloads the list from page 0, and no handler here changes the list on
        // failure.
        new AlertDialog.Builder(this)
                .setMessage(R.string.scr1_visitor_cancel_confirm)
                .setNegativeButton(R.string.scr1_cancel, null)
                .setPositiveButton(R.string.scr1_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AjaxParams params = new AjaxParams();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", guest.id);
                        params.put("params", RequestParamsUtil.getHttpParams(map));
                        new CommonHttp(VisitorInvitationAct.this, new CommonHttp.HttpResultHandlerImpl() {
                            @Override
                            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                                ToastUtil.show(VisitorInvitationAct.this, R.string.scr1_visitor_cancel_success);
                                reload();
                            }
                        }).configMethod(CommonHttp.Method.POST).showDialog(true)
                                .sendRequest(Constant.CANCEL_GUEST, params);
                    }
                })
                .show();
    }

    @Override
    protected void initEvent() {
        lv_invitation.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Guards against requesting past the end when the list view asks for another page.
                if (mList.size() < total_count) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    class GuestAdapter extends CommonAdapter<Guest> {

        public GuestAdapter(Context context, int layoutId, List<Guest> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final Guest t) {
            // Name and mobile share one line, separated by a space.
            holder.setText(R.id.tv_guest_name, t.guest_name + " " + t.guest_mobile);
            holder.setText(R.id.tv_guest_location, t.location_name);
            holder.setText(R.id.tv_visit_date, t.visit_date);
            holder.setText(R.id.tv_guest_status, t.status_name);
            TextView btn_cancel = holder.getView(R.id.btn_cancel_guest);
            // 服务端判断能否撤销（还未到访且未撤销）
            boolean canCancel = TextUtils.equals("1", t.can_cancel);
            // Only "1" shows the button. The listener is set on every bind, so a recycled row
            // always withdraws the invitation it currently shows.
            btn_cancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        cancelGuest(t);
                    }
                }
            });
        }
    }

    /**
     * 一条访客邀请，字段名即服务端的 key
     */
    class Guest {
        /**
         * Every field is a String filled by Gson from the server's JSON, so can_cancel is compared
         * as text.
         */
        String id, guest_name, guest_mobile, location_name, visit_date, status_name, can_cancel;
    }
}
