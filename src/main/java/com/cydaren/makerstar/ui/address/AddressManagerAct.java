/*
 * Shows the member's shipping addresses in a list and lets the user add, edit, set default or
 * delete them through dialogs. Every change goes through submit, which posts the given fields and,
 * on success, reloads the whole list with requestData instead of patching it locally. As a result
 * the list shows the server's state after each successful change. requestData drives BaseA's page
 * states: setRequestInit before, setRequestSuccess on data, and on failure a failure view whose
 * retry repeats both steps. Address is a plain field holder that Gson fills from the data array,
 * with string flags.
 */
package com.cydaren.makerstar.ui.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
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
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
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

/**
 * 收货地址管理：地址列表，新增/修改，设为默认，删除
 */
public class AddressManagerAct extends BaseA {

    @ViewInject(id = R.id.lv_address)
    private ListView lv_address;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.btn_add_address)
    private TextView btn_add_address;

    /**
     * Owned by this activity and shared by reference with the adapter. It is cleared and refilled
     * in place, never replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<Address> mList = new ArrayList<Address>();
    private AddressAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_manager);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_address_title));
        mAdapter = new AddressAdapter(this, R.layout.item_receiving_address, mList);
        lv_address.setAdapter(mAdapter);
        // Puts the page in its loading state before the first request.
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so one press opens one dialog.
                if (!AppUtil.isFastClick()) {
                    showEditDialog(null);
                }
            }
        });
    }

    /** 地址列表（不分页） */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        // Sends an empty parameter map; RequestParamsUtil wraps it into the single params field.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        // No progress dialog here, unlike submit, which shows one while saving.
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Leaves the loading state before the rows are updated.
                setRequestSuccess();
                Type listType = new TypeToken<List<Address>>() {
                }.getType();
                // data is parsed as a JSON array of Address. When the key is missing, optString
                // gives an empty string, for which Gson returns null; that case is handled below.
                List<Address> list = new Gson().fromJson(resp.optString("data"), listType);
                // Cleared even when list is null, so an empty response empties the screen and
                // shows the empty hint.
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Keeps the base handler's reaction to the failed response before the retry view
                // is shown.
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false)
                .sendRequest(Constant.GET_RECEIVING_ADDRESS_LIST, params);
    }

    private void onFail() {
        // The retry resets to the loading state and sends the same request again.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    /**
     * 保存、设默认、删除共用：成功后重新加载列表
     */
    private void submit(String url, Map<String, String> map, final DialogInterface dialog) {
        // Only success is handled here; failures are left to the default handler of
        // HttpResultHandlerImpl.
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // dialog is null for set-default and delete, which have no dialog of their own to
                // close. The edit dialog closes only once the server accepts the change.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Reloads instead of updating mList locally, so the rows reflect whatever the
                // server stored.
                requestData();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(url, params);
    }

    /**
     * 新增（address 为 null）或修改地址。校验不过时对话框不关闭
     */
    private void showEditDialog(final Address address) {
        // The same layout serves add and edit; fields are prefilled only when an address is given.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_receiving_address, null);
        final EditText et_name = (EditText) view.findViewById(R.id.et_consignee);
        final EditText et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        final EditText et_region = (EditText) view.findViewById(R.id.et_region);
        final EditText et_address = (EditText) view.findViewById(R.id.et_address);
        final CheckBox cb_default = (CheckBox) view.findViewById(R.id.cb_default);
        if (address != null) {
            et_name.setText(address.consignee);
            et_mobile.setText(address.mobile);
            et_region.setText(address.region);
            et_address.setText(address.address);
            // Only the exact string "1" checks the box; null or any other value leaves it
            // unchecked.
            cb_default.setChecked(TextUtils.equals("1", address.is_default));
        }
        // Both buttons get null listeners so the builder still adds them; the positive button's
        // real handler is attached after show.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(address == null ? R.string.scr1_address_add : R.string.scr1_address_edit)
                .setView(view)
                .setNegativeButton(R.string.scr1_cancel, null)
                .setPositiveButton(R.string.scr1_save, null)
                .create();
        // getButton returns null until the dialog is shown, so show must come before the listener
        // is set.
        dialog.show();
        // A View.OnClickListener on the button replaces the default dismiss, so the dialog stays
        // open on a validation failure and closes only in submit's success callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ViewHelper.getTextViewContent(et_name);
                String mobile = ViewHelper.getTextViewContent(et_mobile);
                String region = ViewHelper.getTextViewContent(et_region);
                String detail = ViewHelper.getTextViewContent(et_address);
                // Checks run in order and stop at the first failure: name, then mobile format,
                // then region and detail together, each with its own toast.
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show(AddressManagerAct.this, R.string.scr1_address_name_no);
                    return;
                }
                if (!ViewHelper.isMobileNO(mobile)) {
                    ToastUtil.show(AddressManagerAct.this, R.string.scr1_address_mobile_no);
                    return;
                }
                if (StringUtil.isEmpty(region) || StringUtil.isEmpty(detail)) {
                    ToastUtil.show(AddressManagerAct.this, R.string.scr1_address_detail_no);
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                // id 为空时服务端新增，否则修改这一条
                map.put("id", address == null ? "" : address.id);
                map.put("consignee", name);
                map.put("mobile", mobile);
                map.put("region", region);
                map.put("address", detail);
                // Sent as "1" or "0", the same strings the list reads back for is_default.
                map.put("is_default", cb_default.isChecked() ? "1" : "0");
                submit(Constant.SAVE_OR_UPDATE_RECEIVING_ADDRESS, map, dialog);
            }
        });
    }

    /**
     * Sends only the id, with no confirmation; the list reloads on success.
     */
    private void setDefault(Address address) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", address.id);
        submit(Constant.SET_DEFAULT_RECEIVING_ADDRESS, map, null);
    }

    /**
     * Asks for confirmation first; cancelling or dismissing the dialog sends nothing.
     */
    private void delete(final Address address) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.scr1_address_delete_confirm)
                .setNegativeButton(R.string.scr1_cancel, null)
                .setPositiveButton(R.string.scr1_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", address.id);
                        submit(Constant.DELETE_RECEIVING_ADDRESS, map, null);
                    }
                })
                .show();
    }

    class AddressAdapter extends CommonAdapter<Address> {

        public AddressAdapter(Context context, int layoutId, List<Address> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final Address t) {
            holder.setText(R.id.tv_consignee, t.consignee);
            holder.setText(R.id.tv_mobile, t.mobile);
            // Region and detail are joined with one space; a null part shows as the text null.
            holder.setText(R.id.tv_address, t.region + " " + t.address);
            TextView tv_default = holder.getView(R.id.tv_default);
            // For default rows the listener below is set to null, which also removes a listener
            // left on a recycled row.
            boolean isDefault = TextUtils.equals("1", t.is_default);
            tv_default.setSelected(isDefault);
            tv_default.setText(isDefault ? R.string.scr1_address_is_default : R.string.scr1_address_set_default);
            // 已是默认地址时不用再设
            tv_default.setOnClickListener(isDefault ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        setDefault(t);
                    }
                }
            });
            // Listeners are set on every bind because a recycled row would otherwise keep the
            // handlers of the item it showed before.
            holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        showEditDialog(t);
                    }
                }
            });
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        delete(t);
                    }
                }
            });
        }
    }

    /**
     * 收货地址，字段名即服务端的 key；is_default 为 "1" 时是默认地址
     */
    class Address {
        /**
         * Gson fills these by field name; a key missing from the response leaves its field null.
         */
        String id, consignee, mobile, region, address, is_default;
    }
}
