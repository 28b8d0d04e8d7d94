/*
 * Shows three lines of text and one OK button that closes the dialog. The lines are an enterprise
 * or kind of member, a user name and a phone number. Each setter writes straight into its own text
 * view, so they can be called in any order, before or after show. A line that is never set keeps
 * whatever the layout gives it.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * Where a member is settled: enterprise (or kind of member), name and phone.
 */
public class MemberSettleInfoDialog extends Dialog {

    private TextView enterprise_name_tv, user_name_tv, user_tel_tv;

    public MemberSettleInfoDialog(Context context) {
        super(context, R.style.MakerDialog);
        setContentView(R.layout.dialog_member_settle_info);
        enterprise_name_tv = (TextView) findViewById(R.id.enterprise_name_tv);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        user_tel_tv = (TextView) findViewById(R.id.user_tel_tv);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setEnterpriseName(String name) {
        enterprise_name_tv.setText(name);
    }

    public void setUserName(String name) {
        user_name_tv.setText(name);
    }

    public void setUserTel(String tel) {
        user_tel_tv.setText(tel);
    }
}
