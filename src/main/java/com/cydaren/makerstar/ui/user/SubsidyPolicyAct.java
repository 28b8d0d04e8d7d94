/*
 * Shows a subsidy-policy page as HTML fetched from the server for the order type and location id
 * given in the launching intent. initData sets up the WebView and starts a GET request. On success
 * the response's "data" string is loaded into the WebView; on failure a retry state sends the same
 * request again.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SubsidyPolicyAct extends BaseA {


    @ViewInject(id = R.id.subsidy_web)
    private WebView subsidy_web;
    private String order_type;
    private String locationId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_subsidy_policy);

    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("补贴政策");
        // Puts the screen into its loading state before the request; each handler then moves it to
        // success or failure.
        setRequestInit();
        // 设置webView属性
        subsidy_web.getSettings().setJavaScriptEnabled(true);
        subsidy_web.getSettings().setSupportZoom(false);
        subsidy_web.getSettings().setLoadWithOverviewMode(true);
        subsidy_web.getSettings()
                .setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        order_type=getIntent().getStringExtra("order_type");
        locationId=getIntent().getStringExtra("locationId");
        requestData(order_type,locationId);

    }

    private void requestData(String orderType,String locationId) {
        AjaxParams params = HttpParamsBuilder.begin().addToken().add("orderType",orderType).add("locationId",locationId)
                .end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // optString returns "" when "data" is missing, and that loads an empty page; UTF-8
                // is declared in the MIME type.
                subsidy_web
                        .loadData(resp.optString("data"),
                                "text/html; charset=UTF-8",
                                null);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        // Inside this listener locationId is the captured method parameter while
                        // order_type is the field, both equal to the values first passed from
                        // initData.
                        requestData(order_type,locationId);
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(order_type,locationId);
                    }
                });
                super.onBusinessFail(resp, extras);
            }
        }).configMethod(CommonHttp.Method.GET).showDialog(false).sendRequest(Constant.SUBSIDY_POLICY, params);

    }

    @Override
    protected void initEvent() {

    }
}
