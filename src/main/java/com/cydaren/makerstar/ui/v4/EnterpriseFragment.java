/*
 * Shows a provider's profile: intro, labels, address, distance, phone and agreement link. The data
 * is an AboutWe that the host pushes in through refreshView. Data and views can arrive in either
 * order. refreshView stores the object and renders it, initData renders whatever is already
 * stored, and show() does nothing until both the data and the views exist. Tapping the phone opens
 * the dialer, and tapping the agreement opens it in a web view.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.entity.AboutWe;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务商详情的“简介”页：简介、标签、地址与距离、电话和服务协议；数据由 ResourceDetailV4Act 加载后经 refreshView 交来
 */
public class EnterpriseFragment extends BaseF {

    @ViewInject(id = R.id.tv_intro)
    private TextView tv_intro;
    @ViewInject(id = R.id.tv_label)
    private TextView tv_label;
    @ViewInject(id = R.id.tv_address)
    private TextView tv_address;
    @ViewInject(id = R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(id = R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(id = R.id.tv_agreement)
    private TextView tv_agreement;

    /**
     * The last data pushed by the host; null until refreshView is first called.
     */
    private AboutWe aboutWe;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scr4_enterprise, container, false);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        // 详情可能在本页建好之前就已到达
        show();
    }

    public void refreshView(AboutWe aboutWe) {
        this.aboutWe = aboutWe;
        show();
    }

    private void show() {
        // A null tv_intro means the views are not injected yet; initData calls show() again once
        // they are.
        if (aboutWe == null || tv_intro == null) {
            return;
        }
        // The intro prefers the facilitator synopsis and falls back to the company detail.
        tv_intro.setText(StringUtil.isNotEmpty(aboutWe.getFacilitator_synopsis()) ? aboutWe.getFacilitator_synopsis() : aboutWe.getCompany_detail());
        tv_label.setText(aboutWe.getLabel_names());
        // The address line always shows its label, with an empty value when the address is null.
        // The distance and phone lines are blank when their values are missing.
        tv_address.setText("地址：" + (aboutWe.getCompany_address() == null ? "" : aboutWe.getCompany_address()));
        tv_distance.setText(StringUtil.isNotEmpty(aboutWe.getDistance()) ? "距您 " + aboutWe.getDistance() : "");
        tv_phone.setText(StringUtil.isNotEmpty(aboutWe.getPhone()) ? "电话：" + aboutWe.getPhone() : "");
        // The agreement link is shown only when there is a URL to open.
        tv_agreement.setVisibility(StringUtil.isNotEmpty(aboutWe.getService_agreement_url()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the data arrives, or when there is no phone number, do nothing.
                if (aboutWe != null && StringUtil.isNotEmpty(aboutWe.getPhone())) {
                    ViewHelper.toDialView(getActivity(), aboutWe.getPhone());
                }
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aboutWe != null) {
                    Intent in = new Intent(getActivity(), CommonWebViewAct.class);
                    in.putExtra("url", aboutWe.getService_agreement_url());
                    in.putExtra("name", getResources().getString(R.string.scr4_enterprise_agreement));
                    startActivity(in);
                }
            }
        });
    }
}
