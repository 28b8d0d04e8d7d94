/*
 * Binds a bank card for withdrawals from the holder name, card number and bank name. A watcher on
 * the card field asks BankHelper for bank info on every change and fills the bank name when a
 * match comes back. saveBank checks the fields in order, shows only the first error, then posts
 * them and closes the screen on success.
 */
package com.cydaren.makerstar.ui.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.BankInfo;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.BankHelper;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 绑定银行卡（提现用）：持卡人、卡号、开户银行，卡号能识别时自动带出银行
 */
public class BindCardAct extends BaseA {

    @ViewInject(id = R.id.et_real_name)
    private EditText et_real_name;
    @ViewInject(id = R.id.et_card_no)
    private EditText et_card_no;
    @ViewInject(id = R.id.et_bank_name)
    private EditText et_bank_name;
    @ViewInject(id = R.id.btn_save)
    private TextView btn_save;

    /**
     * Created in initData and read by the card-number watcher, so it must exist before any text
     * change reaches the watcher.
     */
    private BankHelper bankHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_card);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_bind_card_title));
        bankHelper = new BankHelper(this);
    }

    @Override
    protected void initEvent() {
        et_card_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up the trimmed card text on every edit; when nothing matches, the bank
                // name is left as it is, so a name the user typed is not wiped.
                BankInfo info = bankHelper.getBankInfo(s.toString().trim());
                if (info != null) {
                    et_bank_name.setText(info.getBank_name());
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps so the card is not submitted twice.
                if (!AppUtil.isFastClick()) {
                    saveBank();
                }
            }
        });
    }

    private void saveBank() {
        String real_name = ViewHelper.getTextViewContent(et_real_name);
        // Spaces are removed before checking and sending, so "6222 0000 1111 2222" becomes 16
        // digits.
        String card_no = ViewHelper.getTextViewContent(et_card_no).replace(" ", "");
        String bank_name = ViewHelper.getTextViewContent(et_bank_name);
        if (StringUtil.isEmpty(real_name)) {
            ToastUtil.show(this, R.string.scr2_bind_card_name_empty);
        } else if (card_no.length() < 12 || !ViewHelper.isNumeric(card_no)) {
            ToastUtil.show(this, R.string.scr2_bind_card_no_invalid);
        } else if (StringUtil.isEmpty(bank_name)) {
            ToastUtil.show(this, R.string.scr2_bind_card_bank_empty);
        } else {
            // Sent through getHttpParamsV2 with an Object-valued map, unlike the paged list
            // requests that use getHttpParams.
            Map<String, Object> map = new HashMap<>();
            map.put("real_name", real_name);
            map.put("card_no", card_no);
            map.put("bank_name", bank_name);
            AjaxParams params = new AjaxParams();
            params.put("params", RequestParamsUtil.getHttpParamsV2(map));
            new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                    ToastUtil.show(BindCardAct.this, R.string.scr2_bind_card_success);
                    ViewHelper.hideSoftInputFromWindow(BindCardAct.this);
                    // Only success hides the keyboard and closes the screen; on failure the form
                    // stays filled for another try.
                    finish();
                }
            }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.SAVE_MEMBER_BANK, params);
        }
    }
}
