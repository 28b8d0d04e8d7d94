/*
 * Menu screen for the pay password, opened from the wallet when a pay password is already set. One
 * row opens ModifyPayPasswordAct and the other opens VerificationPhoneAct.
 */
package com.cydaren.makerstar.ui.wallet;

import android.view.View;
import android.view.ViewGroup;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 密码中心：修改密码、忘记密码
 */

public class PasswordCenterAct extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.ll_password_modify)
    private ViewGroup ll_password_modify;//修改密码
    @ViewInject(id = R.id.ll_password_forget)
    private ViewGroup ll_password_forget;//忘记密码
    @Override
    protected void initView() {
        setContentView(R.layout.activity_password_center);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes to the modify row on every resume, not only when the screen is first shown.
        ll_password_modify.requestFocus();
    }
    @Override
    protected void initData() {
        initLeftIv();
        // The title comes from a string resource rather than a literal.
        initTextTitle(getResources().getString(R.string.makerstar_tab4_member_password));

    }

    @Override
    protected void initEvent() {
        ll_password_modify.setOnClickListener(this);
        ll_password_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each tap opens its screen directly, with no request sent first.
        switch (v.getId()) {
            case R.id.ll_password_modify:
                startActivity(ModifyPayPasswordAct.class);
                break;
            case R.id.ll_password_forget:
                startActivity(VerificationPhoneAct.class);
                break;
            default:
                break;
        }
    }
}
