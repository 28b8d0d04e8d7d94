/*
 * Shows a centered dialog with a masked PasswordView, the wallet balance, and forget and close
 * buttons. Finishing the input dismisses the dialog and passes the password to
 * OnPasswordEvent.onDone; forget dismisses and calls onForget. The listener must be non-null,
 * because both calls are made without a check. setMoney and setFocus work only after onCreate has
 * bound the views.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

public class WalletPasswordDialog extends Dialog implements View.OnClickListener {
    private PasswordView password_view;
    private TextView btn_forget,wallet_money;
    private OnPasswordEvent mListener;
    private ImageView btn_close;
    private Context mContext;

    public WalletPasswordDialog(Context context, OnPasswordEvent listener) {
        super(context);
        this.mListener = listener;
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wallet_password);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        // A cached width of 0 is refreshed through AppUtil.getScreenSize, which needs the
        // constructor's context to be an Activity, or the cast throws.
        int screen_width = App.getInstance().appData.getWidth();
        if (screen_width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            screen_width = App.getInstance().appData.getWidth();
        }
        // Width is 90% of the screen: 1080 px gives 972.
        window.setLayout((int) (screen_width * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        btn_close = (ImageView) findViewById(R.id.btn_close);
        wallet_money = (TextView) findViewById(R.id.wallet_money);
        password_view = (PasswordView) findViewById(R.id.password_view);
        btn_forget = (TextView) findViewById(R.id.btn_forget);

        password_view.setFocusable(true);
        password_view.requestFocus();
        // The keyboard is opened on the first digit field, number_1, inside the PasswordView.
        EditText ed = (EditText) password_view.findViewById(R.id.number_1);
        ViewHelper.showSoftView(ed);
        // Digits are masked and any earlier input is cleared each time the dialog is created.
        password_view.setHidePassword(true);
        password_view.cleanEdit();
        password_view.setListener(new PasswordView.PasswordListener() {
            @Override
            public void onInputComplete(String passWord) {
                dismiss();
                mListener.onDone(passWord);
            }
        });
        btn_close.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
    }

    /**
     * 设置钱包余额
     */
    public void setMoney(String money) {
        // A null or empty amount leaves the current text as it is; otherwise the formatted price
        // is followed by the unit string.
        if (StringUtil.isNotEmpty(money)) {
            wallet_money.setText(ViewHelper.getShowPrice(money) + mContext.getResources()
                    .getString(R.string.unit));
        }
    }

    /**
     * Moves focus back to the password view and clears what was typed, so the user can enter it
     * again without reopening the dialog.
     */
    public void setFocus() {
        password_view.requestFocus();
        password_view.findFocus();
        password_view.cleanEdit();
    }

    @Override
    public void onClick(View v) {
        // Ids other than close and forget do nothing.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_forget:
                dismiss();
                mListener.onForget();
                break;
            default:
                break;
        }
    }

    public interface OnPasswordEvent {
        void onDone(String psw);

        void onForget();
    }

}
