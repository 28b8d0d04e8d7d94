/*
 * A clickable span bound to one member id. A tap that AppUtil.isFastClick does not reject starts
 * MemberCenterActivity with the id under the "id" extra when LoginAction.isLogin reports a login,
 * and LoginAct otherwise. The span draws in the app's link color without an underline.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;

/**
 * A member's name in a comment: a tap opens that member's page, or the login screen when nobody is
 * logged in.
 */
public class NameClick extends ClickableSpan {

    private Context mContext;
    private String mMemberId;

    public NameClick(Context context, String memberId) {
        mContext = context;
        mMemberId = memberId;
    }

    @Override
    public void onClick(View widget) {
        // A tap flagged by AppUtil.isFastClick is dropped and starts nothing.
        if (AppUtil.isFastClick()) {
            return;
        }
        Intent intent;
        if (LoginAction.isLogin(mContext)) {
            intent = new Intent(mContext, MemberCenterActivity.class);
            intent.putExtra("id", mMemberId);
        } else {
            intent = new Intent(mContext, LoginAct.class);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context opens the screen in its own task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link draw state is kept except for the color and underline set below.
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(R.color.text_color_1577c7));
        ds.setUnderlineText(false);
    }
}
