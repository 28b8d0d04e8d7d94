/*
 * Shows a door password passed in by the starting screen: initData reads the "qr_pwd" string extra
 * from the launching Intent and puts it into password_tv.
 */
package com.cydaren.makerstar.ui.v3;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

import net.tsz.afinal.annotation.view.ViewInject;

public class OpenDoorPasswordActivity extends BaseA {
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.password_tv)
    private TextView password_tv;
    private String qr_pwd;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_open_door_password);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The extra is read once, on setup.
        qr_pwd = getIntent().getStringExtra("qr_pwd");
        password_tv.setText(qr_pwd);
    }

    @Override
    protected void initEvent() {

    }
}
