/*
 * Collects a paid question (description, bounty amount, an optional group to promote it in, and an
 * anonymity flag) and passes them to AnswerPayAct. The group's name, id, prices and member count
 * come from the launching intent and can be replaced by GroupListAct's result. The amount watcher,
 * the extension toggle and the group result each recompute the same total: the typed amount plus
 * real_price while extension is selected, kept in real_money. Pressing next checks the description
 * and amount, posts a wallet request, and in its success callback opens AnswerPayAct with the
 * balance and the collected values.
 */
package com.cydaren.makerstar.ui.answer;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.app.CommonH5Act;
import com.cydaren.makerstar.ui.circle.GroupListAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class AnswerIssueAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.btn_next)
    private Button btn_next;

    @ViewInject(id = R.id.circle_name)
    TextView circle_name;

    @ViewInject(id = R.id.group_view)
    ViewGroup group_view;

    @ViewInject(id = R.id.extension)
    ImageView extension;

    @ViewInject(id = R.id.money_rule)
    private ImageView money_rule;

    @ViewInject(id = R.id.answer_extension)
    TextView answer_extension;

    @ViewInject(id = R.id.answer_money)
    private EditText answer_money;

    @ViewInject(id = R.id.money)
    TextView money;

    @ViewInject(id = R.id.price1)
    TextView price1;

    /**
     * Bound to the price2 view; shows real_price, the price added when promotion is selected.
     */
    @ViewInject(id = R.id.price2)
    TextView price3;

    /**
     * Group to promote in; taken from the launching intent, replaced by the picker result, and
     * forwarded to AnswerPayAct.
     */
    String group_id;


    /**
     * Shown struck through; both prices default to 0 when the extra is absent.
     */
    double original_price;

    double real_price;

    /**
     * Inserted between the two string resources of the answer_extension label.
     */
    String member_count;

    @ViewInject(id = R.id.answer_content)
    private EditText answer_content;

    @ViewInject(id = R.id.anonymous)
    CheckBox anonymous;

    /**
     * 1 while the anonymous box is checked, otherwise 0; starts at 0 as an int field.
     */
    private int is_cryptonym;

    /**
     * Bounty plus any promotion as a decimal string, e.g. "25.0"; set to "0" when the amount is
     * unusable and null until the first recompute.
     */
    private String real_money;

    private String name;

    private double promotion_money;

    private double total_amount;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_issue);
    }

    @Override
    protected void initData() {

        // The left title icon goes through onBackPressed so the keyboard is hidden before
        // finishing.
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Absent extras leave the strings null and the prices 0.
        group_id = getIntent().getStringExtra("group_id");
        name = getIntent().getStringExtra("name");
        original_price = getIntent().getDoubleExtra("original_price", 0);
        real_price = getIntent().getDoubleExtra("real_price", 0);
        member_count = getIntent().getStringExtra("count");

        // Labels are filled only when a group name was passed; otherwise they wait for the picker
        // result.
        if (StringUtil.isNotEmpty(name)) {
            circle_name.setText(name);
            price1.setText(original_price + getResources().getString(R.string.unit));
            // ORs in the strike-through flag so the paint's other flags are kept.
            price1.getPaint().setFlags(price1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            price3.setText(real_price + getResources().getString(R.string.unit));
            answer_extension.setText("(" + getResources().getString(R.string.makerstar_answer_remind) +
                    member_count + getResources().getString(R.string.makerstar_answer_join) +
                    ")");
        }
        ViewHelper.setPricePoint(answer_money);
    }

    @Override
    protected void initEvent() {

        money_rule.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        group_view.setOnClickListener(this);
        extension.setOnClickListener(this);

        answer_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money1 = s.toString().trim();
                // Only the first character is tested as numeric: "12" passes, while "" or ".5"
                // clears the total, sets real_money to "0" and disables next.
                if (StringUtil.isNotEmpty(money1) && ViewHelper.isNumeric(money1.substring(0, 1))) {
                    double p = Double.valueOf(money1);
                    // With amount "20" and real_price 5.0 selected, p becomes 25.0 and real_money
                    // "25.0"; unselected it stays 20.0.
                    if (extension.isSelected()) {
                        p += real_price;
                    }

                    money.setText(ViewHelper.getShowPrice2(p) + getResources().getString(R.string.unit));
                    real_money = p + "";
                    btn_next.setEnabled(true);
                } else {
                    money.setText("");
                    real_money = "0";
                    btn_next.setEnabled(false);
                }
            }
        });

        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_cryptonym = 1;
                } else {
                    is_cryptonym = 0;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_rule:
                // Each navigation here is skipped when AppUtil.isFastClick() returns true.
                if (!AppUtil.isFastClick()) {
                    Intent intent = new Intent(this, CommonH5Act.class);
                    intent.putExtra("title", "");
                    // Opens the reward rule page in CommonH5Act with an empty title.
                    intent.putExtra("url", Config.REQ_URL_REQ + "/crowdsourcereward/rewardRule");
                    startActivity(intent);
                }
                break;
            case R.id.group_view:
                if (!AppUtil.isFastClick()) {
                    Intent in = new Intent(this, GroupListAct.class);
                    // Request code 0 is the one onActivityResult checks for.
                    in.putExtra("type", "3");
                    startActivityForResult(in, 0);
                }
                break;
            case R.id.extension:
                // Promotion can be toggled only once a group name is shown; otherwise a toast asks
                // the user to choose one.
                if (StringUtil.isNotEmpty(circle_name.getText().toString())) {
                    extension.setSelected(!extension.isSelected());
                    // If the amount is empty or not numeric, the selection still flips but the
                    // shown total and real_money keep their old values.
                    String money1 = answer_money.getText().toString().trim();
                    if (StringUtil.isNotEmpty(money1) && ViewHelper.isNumeric(money1.substring(0, 1))) {
                        double p = Double.valueOf(money1);
                        if (extension.isSelected()) {
                            p += real_price;
                        }
                        money.setText(ViewHelper.getShowPrice2(p) + getResources().getString(R.string.unit));
                        real_money = "" + p;
                    }
                } else {
                    ToastUtil.show(this, R.string.makerstar_answer_extension_sel);
                }
                break;
            case R.id.btn_next:
                if (!AppUtil.isFastClick()) {
                    // Checks run in order: description present, no sensitive words, amount
                    // present, amount at least 1; the first failure stops the tap.
                    final String content = answer_content.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(this, "请填写需求详细描述");
                        break;
                    } else if (StringUtil.hasSensitiveword(this, content)) {
                        break;
                    }

                    final String money = answer_money.getText().toString().trim();

                    if (TextUtils.isEmpty(money)) {
                        ToastUtil.show(this, "请输入金额");
                        break;
                    } else if (Double.parseDouble(money) < 1) {
                        ToastUtil.show(this, "赏金金额不能小于一元");
                        break;
                    }

                    toNext(content, money);

                }
                break;
        }
    }

    private void toNext(final String content, final String money) {
        // The wallet request is posted with no parameters.
        Map<String, String> map = new HashMap<>();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject jso = resp.optJSONObject("data");
                String balance = null;
                // A missing data object or an empty available_balance is sent as "0".
                if (jso != null) {
                    balance = jso.optString("available_balance");
                }
                Intent intent = new Intent(AnswerIssueAct.this, AnswerPayAct.class);
                intent.putExtra("balance", StringUtil.isEmpty(balance) ? "0" : balance);
                intent.putExtra("content", content);
                // The ternary promotes 0 to 0.0, so this extra is always a double.
                intent.putExtra("promotion_money", extension.isSelected() ? real_price : 0);
                intent.putExtra("group_id", group_id);
                intent.putExtra("is_cryptonym", is_cryptonym);
                // total_amount carries real_money from the last recompute, while money is the raw
                // typed amount.
                intent.putExtra("total_amount", real_money);
                intent.putExtra("money", money);
                startActivity(intent);

            }
        }).doPost(Constant.GET_MEMBER_WALLET, map);
    }


    @Override
    public void onBackPressed() {
        // Hides the keyboard first, then finishes without calling the superclass handler.
        ViewHelper.hideSoftInputFromWindow(this);
        AnswerIssueAct.this.finish();
    }

    /**
     * Closes this screen when an AnswerIssueEvent is delivered to it.
     */
    public void onEvent(EventNotify.AnswerIssueEvent event) {
        AnswerIssueAct.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned data for request 0 replaces the group.
        if (requestCode == 0 && data != null) {
            String group_name = data.getStringExtra("name");
            circle_name.setText(group_name);

            // Id, both prices and member count are all replaced, so a later toggle uses the new
            // real_price.
            group_id = data.getStringExtra("id");
            original_price = data.getDoubleExtra("original_price", 0);
            real_price = data.getDoubleExtra("real_price", 0);
            member_count = data.getStringExtra("count");

            price1.setText(original_price + getResources().getString(R.string.unit));
            price1.getPaint().setFlags(price1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            price3.setText(real_price + getResources().getString(R.string.unit));
            answer_extension.setText("(" + getResources().getString(R.string.makerstar_answer_remind) +
                    member_count + getResources().getString(R.string.makerstar_answer_join) +
                    ")");
            // Recomputes the total with the new real_price, formatting it with getShowPrice,
            // whereas the other two recomputes use getShowPrice2.
            String money1 = answer_money.getText().toString().trim();
            if (StringUtil.isNotEmpty(money1) && ViewHelper.isNumeric(money1.substring(0, 1))) {
                double p = Double.valueOf(money1);
                if (extension.isSelected()) {
                    p += real_price;
                }
                money.setText(ViewHelper.getShowPrice(p) + getResources().getString(R.string.unit));
                real_money = "" + p;
            }

        }


    }


}
