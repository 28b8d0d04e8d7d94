/*
 * Requests a withdrawal from the wallet to the bound bank card and lists past withdrawal requests
 * below. initData reads the card from the intent, inflates a header holding the balance, rules and
 * amount form, then starts the wallet, rules and paged record requests. toWithdraw checks the
 * amount against the cached balance, asks the server whether a payment password is set, and then
 * either collects it in WalletPasswordDialog or submits with an empty one. A successful withdrawal
 * refreshes the balance and reloads the records from page 0. Paging uses the same shared index and
 * rollback as the other list screens.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MemberBank;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;
import com.cydaren.makerstar.widget.WalletPasswordDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 提现：提到已绑定的银行卡，服务端校验余额与支付密码；下方为提现记录
 */
public class WithdrawalsCenterv3Act extends BaseA {

    @ViewInject(id = R.id.lv_withdraw)
    private WListViewMore lv_withdraw;

    /**
     * These live in the inflated list header and are looked up from it in initData instead of
     * being injected.
     */
    private TextView tv_bank, tv_balance, tv_rules, tv_all, btn_withdraw;
    private EditText et_amount;

    private MemberBank memberBank;
    /**
     * Kept as a string so the "all" button can copy it into the field and toWithdraw can parse it;
     * it falls back to "0" when the server sends nothing.
     */
    private String available_balance = "0";
    private List<Apply> mList = new ArrayList<>();
    private ApplyAdapter mAdapter;
    /** 从0开始的页码 */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdrawals_center);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_withdraw_title));
        // Card passed by the caller; it may be null, in which case the bank line stays blank and
        // bank_id is sent empty.
        memberBank = (MemberBank) getIntent().getSerializableExtra("memberBank");

        View header = LayoutInflater.from(this).inflate(R.layout.header_withdrawals_center, null);
        tv_bank = (TextView) header.findViewById(R.id.tv_bank);
        tv_balance = (TextView) header.findViewById(R.id.tv_balance);
        tv_rules = (TextView) header.findViewById(R.id.tv_rules);
        tv_all = (TextView) header.findViewById(R.id.tv_all);
        btn_withdraw = (TextView) header.findViewById(R.id.btn_withdraw);
        et_amount = (EditText) header.findViewById(R.id.et_amount);
        // Sets up the amount field for price input through ViewHelper.setPricePoint.
        ViewHelper.setPricePoint(et_amount);
        if (memberBank != null) {
            String card_no = memberBank.getCard_no();
            // 只显示卡号后四位
            String tail = card_no != null && card_no.length() > 4 ? card_no.substring(card_no.length() - 4) : card_no;
            tv_bank.setText(memberBank.getBank_name() + "（" + tail + "）" + memberBank.getReal_name());
        }

        mAdapter = new ApplyAdapter(this, R.layout.item_withdraw_apply, mList);
        lv_withdraw.addHeaderView(header);
        lv_withdraw.addFooterView();
        lv_withdraw.setAdapter(mAdapter);

        // The three requests run independently; only the record list calls setRequestSuccess and
        // onFail, so the page's loading state follows the list.
        setRequestInit();
        getMemberWallet();
        getWithdrawRules();
        getApplyList();
    }

    @Override
    protected void initEvent() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the whole balance into the field and puts the cursor at its end.
                et_amount.setText(available_balance);
                et_amount.setSelection(et_amount.getText().length());
            }
        });
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    toWithdraw();
                }
            }
        });
        lv_withdraw.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Asks for the next page only while fewer records are held than total_count.
                if (mList.size() < total_count) {
                    index++;
                    getApplyList();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                getApplyList();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    private void getMemberWallet() {
        AjaxParams params = new AjaxParams();
        // Sends an empty Object-valued map through getHttpParamsV2.
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    String balance = jso.optString("available_balance");
                    // An empty balance becomes "0" so the parse in toWithdraw does not meet an
                    // empty string.
                    available_balance = StringUtil.isEmpty(balance) ? "0" : balance;
                    tv_balance.setText(String.format(getResources().getString(R.string.scr2_withdraw_balance),
                            ViewHelper.getShowPrice(available_balance)));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.GET_MEMBER_WALLET, params);
    }

    private void getWithdrawRules() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    // Shows the server's rule text as given; a missing key gives an empty string.
                    tv_rules.setText(jso.optString("rule_desc"));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.GET_WITHDRAW_RULES, params);
    }

    private void getApplyList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Called before the null check, so a reply with no data still ends the loading
                // state.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // optInt gives 0 when missing, which hides the footer.
                total_count = data.optInt("totalCount");
                Type listType = new TypeToken<List<Apply>>() {
                }.getType();
                List<Apply> list = new Gson().fromJson(data.optString("data"), listType);
                // Page 0 replaces the rows, which also serves the reload after a withdrawal.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // With total_count 25, the first page of 20 keeps the footer loading and the
                // second page reaches 25 and hides it.
                if (mList.size() < total_count) {
                    lv_withdraw.onLoadingMore();
                } else {
                    lv_withdraw.hideFooterView2();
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.GET_WITHDRAW_APPLY_LIST, params);
    }

    /**
     * The full-page retry reloads the balance and page 0 of the records but not the rules; a later
     * page failure steps index back, so a failed index 2 returns to 1.
     */
    private void onFail() {
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    getMemberWallet();
                    getApplyList();
                }
            });
        } else {
            index--;
            lv_withdraw.onLoadingFail();
        }
    }

    private void toWithdraw() {
        final String amount = ViewHelper.getTextViewContent(et_amount);
        double money;
        try {
            // Text that does not parse counts as 0, so it gets the same toast as an empty or zero
            // amount.
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            ToastUtil.show(this, R.string.scr2_withdraw_amount_empty);
        } else if (money > Double.parseDouble(available_balance)) {
            ToastUtil.show(this, R.string.makerstar_wallet_wallet_no_balance);
        } else {
            // Passing both checks leads to the server-side password check.
            checkHasPassword(amount);
        }
    }

    /**
     * 已设置支付密码时先输入密码
     */
    private void checkHasPassword(final String amount) {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj == null) {
                    return;
                }
                // is_set 1 means a payment password exists and must be typed in the dialog; any
                // other value submits with an empty password.
                if (obj.optInt("is_set") == 1) {
                    WalletPasswordDialog dialog = new WalletPasswordDialog(WithdrawalsCenterv3Act.this, new WalletPasswordDialog.OnPasswordEvent() {
                        @Override
                        public void onForget() {
                            ViewHelper.hideSoftInputFromWindow(WithdrawalsCenterv3Act.this);
                            // Forgetting the password leads to the phone check that resets it.
                            startActivity(VerificationPhoneAct.class);
                        }

                        @Override
                        public void onDone(String password) {
                            ViewHelper.hideSoftInputFromWindow(WithdrawalsCenterv3Act.this);
                            withdraw(amount, password);
                        }
                    });
                    // setMoney and setFocus are called after show.
                    dialog.show();
                    dialog.setMoney(amount);
                    dialog.setFocus();
                    // The keyboard is hidden whenever the dialog closes, whether it was confirmed
                    // or cancelled.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ViewHelper.hideSoftInputFromWindow(WithdrawalsCenterv3Act.this);
                        }
                    });
                } else {
                    withdraw(amount, "");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }

    private void withdraw(String amount, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        // bank_id is empty when no card was passed in.
        map.put("bank_id", memberBank != null ? memberBank.getId() : "");
        if (StringUtil.isNotEmpty(password)) {
            // The password is sent as the MD5 of the stored user's id followed by the typed
            // password, so user id 7 and password "123456" hash "7123456"; an empty password is
            // sent as an empty string.
            map.put("pay_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + password));
        } else {
            map.put("pay_pwd", "");
        }
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(WithdrawalsCenterv3Act.this, R.string.scr2_withdraw_success);
                et_amount.setText("");
                // After success the balance is fetched again and index is reset to 0 so the list
                // is replaced from its first page.
                getMemberWallet();
                index = 0;
                getApplyList();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.WITHDRAW_DEPOSIT_APPLY, params);
    }

    class ApplyAdapter extends CommonAdapter<Apply> {

        public ApplyAdapter(Context context, int layoutId, List<Apply> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Apply t) {
            // Each row shows the formatted amount with the unit, the request time and the status
            // name as the server sends it.
            holder.setText(R.id.tv_apply_amount, ViewHelper.getShowPrice(t.amount) + getResources().getString(R.string.unit));
            holder.setText(R.id.tv_apply_time, t.create_date);
            holder.setText(R.id.tv_apply_status, t.status_name);
        }
    }

    /**
     * 一条提现申请，字段名即服务端的 key
     */
    class Apply {
        /**
         * Gson fills these by field name from the server's keys; all are strings.
         */
        String id, amount, create_date, status_name;
    }
}
