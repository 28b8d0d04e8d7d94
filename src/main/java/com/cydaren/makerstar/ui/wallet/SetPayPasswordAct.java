/*
 * First step of setting a payment password. Once the PasswordView reports a complete entry, it
 * opens SetPayPassword2Act with that entry as the password1 extra and finishes, so the confirm
 * step takes its place. Back, by key or title arrow, goes through a confirmation dialog.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.PasswordView;

import net.tsz.afinal.annotation.view.ViewInject;

public class SetPayPasswordAct extends BaseA {

    @ViewInject(id = R.id.modify_title)
    private TextView modify_title;
    @ViewInject(id = R.id.password_view)
    private PasswordView password_view;
    @ViewInject(id = R.id.btn_done)
    private Button btn_done;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void initData() {
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTextTitle(getResources().getString(R.string.makerstar_pay_setting_password));
        modify_title.setText(getResources().getString(R.string.makerstar_pay_setting_bag_password));

        password_view.setHidePassword(true);
        password_view.cleanEdit();

        // The done button is hidden; completing the input is what moves to the next step.
        btn_done.setVisibility(View.GONE);
        password_view.setListener(new PasswordView.PasswordListener() {
            @Override
            public void onInputComplete(String passWord) {
                Intent intent = new Intent(SetPayPasswordAct.this, SetPayPassword2Act.class);
                intent.putExtra("password1", passWord);
                startActivity(intent);
                // This step is closed, so leaving the confirm step does not return to it.
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press is consumed and shown as the quit dialog instead of closing the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                SetPayPasswordAct.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        // Not cancelable; cancel does nothing and leaves the entry screen open.
        dialog.setCancelable(false);
        dialog.setContentText(getResources().getString(R.string.makerstar_pay_setting_quit_password));
    }

}
