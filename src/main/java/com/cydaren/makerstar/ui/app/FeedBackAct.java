/*
 * Collects feedback text of up to 200 characters and submits it. The screen also has a call button
 * and a "记录" title action that opens FeedBackOrderAct. A TextWatcher updates the character counter
 * and enables submit only for 1 to 200 characters. On submit the content is checked for emptiness
 * again and posted as "content" through CommonHttp. After success the screen shows a thank-you
 * toast and closes.
 */
package com.cydaren.makerstar.ui.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.v3.FeedBackOrderAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedBackAct extends BaseA implements View.OnClickListener {
    @ViewInject(id=R.id.edit_content)
    private EditText edit_content;
    @ViewInject(id=R.id.btn_call)
    private TextView btn_call;
    @ViewInject(id=R.id.tv_count)
    private TextView tv_count;
    @ViewInject(id = R.id.btn_sunmit)
    private TextView btn_sunmit;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        initLeftIv();
        // The title is set to an empty string, so the bar shows only the back icon and the "记录"
        // action.
        initTextTitle("");
        initRightTwo2("记录",R.color.text_333, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedBackOrderAct.class);
            }
        });
    }

    @Override
    protected void initData() {
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 200; typing 12 characters shows
                // "12/200".
                tv_count.setText(s.toString().length()+ "/200");
                // An empty field or more than 200 characters disables submit; at 201 the counter
                // reads "201/200" and the button is off.
                if (s.length()>0 && s.length() <=200) {
                    btn_sunmit.setEnabled(true);
                } else {
                    btn_sunmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        btn_sunmit.setOnClickListener(this);
        btn_call.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_call:
                if(!AppUtil.isFastClick()){
                    // This opens the dialer with the fixed service number written here; nothing is
                    // dialled until the user confirms in the dialer.
                    ViewHelper.toDialView(this,"400-0000-000");
                }
                break;
            case R.id.btn_sunmit:
                if(!AppUtil.isFastClick()){
                    String content = ViewHelper.getTextViewContent(edit_content);
                    // StringUtil.isEmpty decides what counts as empty. In that case a toast asks
                    // for input and nothing is sent.
                    if(StringUtil.isEmpty(content)){
                        ToastUtil.show(this, R.string.makerstar_feedback_input_there);
                        return;
                    }
                    submitFeedback(content);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only success is overridden here. Other outcomes go to CommonHttp's default handling, and the
     * screen stays open with the text kept.
     */
    private void submitFeedback(String content){
        AjaxParams params = HttpParamsBuilder.begin()
                .add("content", content)
                .end();

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                ToastUtil.show(FeedBackAct.this, R.string.makerstar_feedback_input_thx);
                // The screen closes only after the server reports business success.
                finish();
            }
        }).sendRequest(Constant.APP_FEEDBACK, params);
    }
}
