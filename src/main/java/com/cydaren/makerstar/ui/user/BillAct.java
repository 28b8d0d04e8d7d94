/*
 * Shows the bills of one long-term rental order and pays an unpaid one. requestData posts the
 * order id to the bill-list endpoint and refills mList, which BillAdapter renders. A pay button
 * fetches that bill's detail into the shared detail field, chooseInvoice asks for an invoice type,
 * and toPay passes detail plus the chosen invoice data to BillPayAct. The personal-invoice choice
 * first goes through PersonInvoiceAct and resumes in onActivityResult. A PayResultEvent reloads
 * the list, and a failed load offers a retry that runs requestData again.
 */
package com.cydaren.makerstar.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.BillDetailEntity;
import com.cydaren.makerstar.entity.BillInvoice;
import com.cydaren.makerstar.entity.BillItemEntity;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.pay.BillPayAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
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

/**
 * 长租办公订单的账单列表（extra "id" 为订单id），未付的账单选择发票后去支付
 */
public class BillAct extends BaseA {

    @ViewInject(id = R.id.lv_bill)
    private ListView lv_bill;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Read once from the "id" extra and sent as order_id by every list load, including retries and
     * reloads after payment.
     */
    private String orderId;
    /**
     * Owned by mAdapter: it is cleared and refilled in place rather than replaced, so the adapter
     * keeps pointing at the same list.
     */
    private List<BillItemEntity> mList = new ArrayList<BillItemEntity>();
    private BillAdapter mAdapter;
    /** 正要支付的账单详情 */
    private BillDetailEntity detail;
    /**
     * Request code that links PersonInvoiceAct's result back to onActivityResult.
     */
    private static final int REQUEST_PERSON_INVOICE = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bill);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_bill_title));
        orderId = getIntent().getStringExtra("id");
        mAdapter = new BillAdapter(this, R.layout.item_bill, mList);
        lv_bill.setAdapter(mAdapter);
        // Puts the page into BaseA's initial request state before the first load; success calls
        // setRequestSuccess and failures go through onFail.
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", orderId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<BillItemEntity>>() {
                }.getType();
                // Gson returns null for an empty or missing "data" string, hence the null check;
                // clearing first makes a reload replace stale rows instead of appending.
                List<BillItemEntity> list = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // The empty-state text shows only when zero bills came back, and is hidden again
                // once a reload returns rows.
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
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.QUERY_BILL_LIST, params);
    }

    /**
     * Both business failure and connection error end here; the retry listener resets the loading
     * state and repeats the same request for the same orderId.
     */
    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    /** 账单详情（含订单的发票信息），再选择发票 */
    private void requestDetail(String billId) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("bill_id", billId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The detail is stored in the field before the dialog opens, because toPay,
                // possibly reached later through onActivityResult, reads bill id, amount, space
                // name and contract flag from it.
                detail = new Gson().fromJson(resp.optString("data"), BillDetailEntity.class);
                chooseInvoice();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ORDER_BILL_DETAIL, params);
    }

    /** 选项的序号即发票抬头类型：0 不开发票，1 个人（填写个人信息），2 企业（详情中的企业开票信息） */
    private void chooseInvoice() {
        // The order's saved invoice, possibly null; it prefills the personal form and also
        // supplies the company title.
        final BillInvoice invoice = detail.getRent_order_bill_invoice();
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.scr1_bill_invoice_none));
        items.add(getString(R.string.scr1_bill_invoice_person));
        // The company item is added only when a company name exists, so with two items `which` can
        // only be 0 or 1, and 2 always means the company title.
        if (invoice != null && StringUtil.isNotEmpty(invoice.getCompany_name())) {
            items.add(getString(R.string.scr1_bill_invoice_company, invoice.getCompany_name()));
        }
        new AlertDialog.Builder(this).setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Personal invoice: the saved invoice is passed as "person_data" to prefill the
                // form, and payment waits for the form's result.
                if (which == 1) {
                    Intent in = new Intent(BillAct.this, PersonInvoiceAct.class);
                    in.putExtra("person_data", invoice);
                    startActivityForResult(in, REQUEST_PERSON_INVOICE);
                } else {
                    // Index 0 pays with no invoice objects and index 2 with the saved company
                    // invoice; for example, tapping the third item calls toPay(null, invoice, 2).
                    toPay(null, which == 2 ? invoice : null, which);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data from the personal form continues; cancelling the form starts no
        // payment.
        if (requestCode == REQUEST_PERSON_INVOICE && resultCode == RESULT_OK && data != null) {
            BillInvoice person = (BillInvoice) data.getSerializableExtra("person_data");
            // A returned invoice without a person name is ignored, so personal-title payment (type
            // 1) starts only with a named title.
            if (person != null && StringUtil.isNotEmpty(person.getPerson_name())) {
                toPay(person, null, 1);
            }
        }
    }

    /**
     * For type 0 both invoice arguments are null, for type 1 only person is set, for type 2 only
     * company; it reads detail, so it must run after requestDetail has succeeded.
     */
    private void toPay(BillInvoice person, BillInvoice company, int titleType) {
        Intent in = new Intent(this, BillPayAct.class);
        in.putExtra("bill_id", detail.getBill_id());
        in.putExtra("money", detail.getConfirm_amount());
        in.putExtra("space_name", detail.getLocation_name());
        in.putExtra("personalInfoEntity", person);
        in.putExtra("enterriseInfoEntity", company);
        // Title type 0 sends 2, any other type sends 1; e.g. a company invoice (type 2) sends 1.
        in.putExtra("is_apply_invoice", titleType == 0 ? 2 : 1);
        // A contract flag of "1" is forwarded as 1; any other value, including null, becomes 2.
        in.putExtra("is_apply_contract", TextUtils.equals("1", detail.getIs_apply_contract()) ? 1 : 2);
        in.putExtra("invoice_title_type", titleType);
        startActivity(in);
    }

    /** 支付完成后刷新账单状态 */
    public void onEvent(PayResultEvent e) {
        // Reloads the whole list so a bill that is now paid shows the disabled paid button.
        requestData();
    }

    class BillAdapter extends CommonAdapter<BillItemEntity> {

        public BillAdapter(Context context, int layoutId, List<BillItemEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final BillItemEntity t) {
            holder.setText(R.id.tv_bill_name, t.getLocation_name() + " " + t.getRoom_names());
            holder.setText(R.id.tv_bill_time, t.getBegin_time() + "至" + t.getEnd_time());
            holder.setText(R.id.tv_bill_rent, "月租：" + ViewHelper.getShowPrice(t.getMonthly_rent())
                    + getResources().getString(R.string.unit));
            holder.setText(R.id.tv_bill_amount, ViewHelper.getShowPrice(t.getConfirm_amount())
                    + getResources().getString(R.string.unit));
            TextView btn_pay = holder.getView(R.id.btn_bill_pay);
            // is_pay 为 "1" 时已支付，不能再付
            boolean paid = TextUtils.equals("1", t.getIs_pay());
            btn_pay.setText(paid ? R.string.scr1_bill_paid : R.string.scr1_bill_to_pay);
            btn_pay.setEnabled(!paid);
            // Paid rows also get a null listener because a recycled row view must not keep the
            // click handler of a previous unpaid bill.
            btn_pay.setOnClickListener(paid ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick drops rapid repeat taps, so one tap starts a single detail
                    // request and a single dialog.
                    if (!AppUtil.isFastClick()) {
                        requestDetail(t.getBill_id());
                    }
                }
            });
        }
    }
}
