/*
 * Shows the app name with its version and three tappable rows, each opening a web page. The
 * version row starts CommonWebViewAct with intent extras, and the agreement and privacy rows start
 * WebViewAct with a Bundle. The two screens are started differently, so their keys differ: "name"
 * and "url" for the first, and "start", "url" and "title" for the others.
 */
package com.cydaren.makerstar.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于页面
 *
 */
public class AboutAct extends BaseA {
    @ViewInject(id = R.id.tv_about_version)
    private TextView tv_about_version;
    @ViewInject(id = R.id.version_layout)
    private ViewGroup version_layout;
    @ViewInject(id = R.id.agreement_layout)
    ViewGroup agreement_layout;
    @ViewInject(id = R.id.privacy_layout)
    ViewGroup privacy_layout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.about_title));
        // The name and version are joined with no separator, so a name "X" and a version "1.2"
        // show as "X1.2".
        String showVersion = getString(R.string.app_name) + AppUtil.getVersionName(this);
        tv_about_version.setText(showVersion);
    }

    @Override
    protected void initEvent() {
        version_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutAct.this, CommonWebViewAct.class);
                intent.putExtra("name",getResources().getString(R.string.makerstar_version_info));
                // The literal "1" is appended to the base address as text, so the page address is
                // APP_VERSION followed directly by 1.
                intent.putExtra("url", Constant.APP_VERSION+"1");
                startActivity(intent);
            }
        });

        agreement_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // These three keys are what is handed to WebViewAct. The privacy row below builds
                // the same Bundle, with only the address and title changed.
                bundle.putString("start", "start");
                bundle.putString("url", "https://www.sample-portal.example/portal/userAgreement/index.html");
                bundle.putString("title", "用户协议");
                startActivity(WebViewAct.class, bundle);
            }
        });

        privacy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("start", "start");
                bundle.putString("url", "https://www.sample-portal.example/portal/privacyPolicy/index.html");
                bundle.putString("title", "隐私政策");
                startActivity(WebViewAct.class, bundle);
            }
        });

    }
}
