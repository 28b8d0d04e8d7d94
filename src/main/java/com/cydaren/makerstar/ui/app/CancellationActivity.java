/*
 * Deletes the signed-in account after a confirmation dialog by posting an empty parameter map to
 * the write-off endpoint. On business success it shows a toast and signs out of the chat client
 * and the app session. It then posts a cancellation event on EventBus, opens the login screen and
 * closes itself. On a business failure or a connection error it shows the base activity's failure
 * state, with a retry that runs the request again.
 */
package com.cydaren.makerstar.ui.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class CancellationActivity extends BaseA{
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The title bar is laid out under the status bar and the status-bar icons turn dark; 0.2f
        // is passed to the immersion bar as given.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cancellation);
        initLeftIv();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The negative button has a null listener, so "取消" only closes the dialog and
                // sends nothing.
                new AlertDialog.Builder(CancellationActivity.this).setMessage("确定注销创客星账号？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancellation();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }
    //注销账号
    private void  cancellation(){
        // setRequestInit here, and setRequestSuccess or setRequestFailure in the callbacks,
        // bracket the request state kept by BaseA.
        setRequestInit();
        // The map stays empty, so the request carries no parameters of its own.
        Map<String, String> map = new HashMap<>();
        // showToast(false) turns off HttpC's own toasts. Failures are shown through
        // setRequestFailure instead.
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                logout();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Retry calls cancellation() directly, so it restarts from setRequestInit
                        // without asking for confirmation again.
                        cancellation();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        cancellation();
                    }
                });
            }
        })
                .showToast(false)
                .doPost(Constant.REQ_WRITE_OFF, map);
    }

    private void logout(){
        ToastUtil.show(this, "注销成功");
        //退出登录环信
        EMClient.getInstance().logout(true);
        //退出登录
        LoginAction.logout(this);
        // The event is posted after both sign-outs, so any subscriber sees the session already
        // cleared.
        EventBus.getDefault().post(new EventNotify.CancellationSuccessEvent());
        startActivity(LoginAct.class);
        // finish removes this screen, so the user does not come back to it from the login screen.
        finish();
    }
}
