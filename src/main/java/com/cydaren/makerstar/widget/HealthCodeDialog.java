/*
 * Shows a health QR code dialog. It draws a grey code at once and then, if the device is online
 * and the user is logged in, posts to the health-code endpoint and redraws the code in a color
 * chosen from the returned status. loadData sets qrCodeContent, qrCodeState, mQrColorBlack and
 * confirmedState, and refreshView turns these fields into the bitmap and the confirm button state.
 * The confirm button runs the caller's OnConfirmClickListener. initView must run before loadData
 * and initEvent, because both use the bound views.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.Network;
import com.cydaren.makerstar.util.QRCodeEncoder;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HealthCodeDialog extends Dialog {

    private int mQrColorBlack;
    private TextView update_time_tv;
    private ImageView qr_code_iv;
    private Button confirm_btn;
    private ImageView close_iv;
    private Context mContext;
    private String updateTime;
    /**
     * Content encoded when no user is logged in. It is replaced by a token-based string after
     * login, or by the server's info JSON for park codes.
     */
    private String qrCodeContent = "ovuemp05&null&83a58e540c78c988923d135f931";
    /**
     * Status code that picks the QR color. Its starting value is non-empty, so refreshView redraws
     * the code even when no response has arrived.
     */
    private String qrCodeState = "3";
    /**
     * Clock-in flag from the server; "0" enables the button. It stays null for park codes, so
     * refreshView then leaves the button text unchanged.
     */
    private String confirmedState;
    private OnConfirmClickListener onConfirmClickListener;

    public HealthCodeDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_health_code);
        // Only the close icon or the confirm button closes the dialog.
        setCanceledOnTouchOutside(false);
        initView();
        loadData();
        initEvent();
    }

    private void initEvent() {
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the confirm button does nothing and does not close the
                // dialog.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick();
                    dismiss();
                }
            }
        });
    }

    public HealthCodeDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    /**
     * Redraws the QR code at 90dp square from the current content and color. It then sets the
     * confirm button's label and enabled state from confirmedState, enabling it only for "0".
     */
    private void refreshView() {
        if(!TextUtils.isEmpty(qrCodeState)) {
            Bitmap qrCodeBitmap = QRCodeEncoder.createQRCodeBitmap(qrCodeContent, AppUtil.dip2px(mContext, 90), AppUtil.dip2px(mContext, 90),
                    "UTF-8", "L", "1",
                    mQrColorBlack, Color.WHITE, null, 0.2F, null);
            qr_code_iv.setImageBitmap(qrCodeBitmap);
        }
        if(!TextUtils.isEmpty(confirmedState)) {
            confirm_btn.setText(TextUtils.equals(confirmedState,"0")? "去打卡" : "今日已打卡");
            confirm_btn.setEnabled(confirmedState.equals("0"));
        }
    }

    private void loadData() {
        updateTime = ViewHelper.getCurrentTime1();
        if(!TextUtils.isEmpty(updateTime)) {
            update_time_tv.setText("更新于：" + updateTime);
        }

        if (LoginAction.isLogin(mContext)) {
            // A logged-in user gets their session token encoded after the fixed prefix.
            qrCodeContent = "ovuemp05&" + AppPreference.I().getUser().getToken();
        }
        // Grey is used until the server reports a status.
        mQrColorBlack = Color.parseColor("#cccccc");
        Bitmap qrCodeBitmap = QRCodeEncoder.createQRCodeBitmap(qrCodeContent, AppUtil.dip2px(mContext, 90), AppUtil.dip2px(mContext, 90),
                "UTF-8", "L", "1",
                mQrColorBlack, Color.WHITE, null, 0.2F, null);
        qr_code_iv.setImageBitmap(qrCodeBitmap);

        // Offline: the button is hidden and the code is redrawn in its current state.
        if(!Network.isAvailable(mContext)) {
            confirm_btn.setVisibility(View.GONE);
            refreshView();
        } else {
            // The button is hidden until the response arrives. INVISIBLE keeps its space when
            // LoginAction.isStay is true, and GONE removes it otherwise.
            confirm_btn.setVisibility(LoginAction.isStay(mContext) ? View.INVISIBLE : View.GONE);
            if (LoginAction.isLogin(mContext)) {
                Map<String, String> map = new HashMap<>();
                new HttpC(mContext, new HttpC.HandlerResultImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp) {
                        super.onBusinessSuccess(resp);
                        // If info is missing, refreshView is not called and the grey code stays.
                        JSONObject codeInfoObject = resp.optJSONObject("data").optJSONObject("member_health_code_info");
                        String is_ovupark = codeInfoObject.optString("is_ovupark");
                        JSONObject info = codeInfoObject.optJSONObject("info");
                        if (info != null) {
                            if (is_ovupark.equals("1")) {
                                //园区二维码：codeStatus 映射为二维码状态
                                int codeStatus = info.optInt("codeStatus");
                                // Maps the park codeStatus to the shared state codes: 1 becomes
                                // "0", 2 stays "2", and 0 and 3 become "3". Any other value keeps
                                // the previous state. For example, codeStatus 1 gives state "0"
                                // and color #00b51d.
                                switch (codeStatus) {
                                    case 0:
                                    case 3:
                                        qrCodeState = "3";
                                        break;
                                    case 1:
                                        qrCodeState = "0";
                                        break;
                                    case 2:
                                        qrCodeState = "2";
                                        break;
                                }
                                mQrColorBlack = qrCodeState.equals("0") ?
                                        Color.parseColor("#00b51d") :
                                        qrCodeState.equals("1") ? Color.parseColor("#f0cc05") :
                                                qrCodeState.equals("2") ? Color.parseColor("#eb0909") : Color.parseColor("#000000");
                                // Park codes encode the whole info JSON, and the confirm button
                                // stays invisible for them.
                                qrCodeContent = info.toString();
                                confirm_btn.setVisibility(View.INVISIBLE);
                            } else {
                                qrCodeState = info.optString("status");
                                confirmedState = info.optString("is_clock_in");
                                // Non-park states come straight from the server. Unknown states
                                // fall back to grey #cccccc, while park codes fall back to black.
                                mQrColorBlack = qrCodeState.equals("0") ?
                                        Color.parseColor("#00b51d") :
                                        qrCodeState.equals("1") ? Color.parseColor("#f0cc05") :
                                                qrCodeState.equals("2") ? Color.parseColor("#eb0909") : Color.parseColor("#cccccc");
                                confirm_btn.setVisibility(LoginAction.isStay(mContext) ? View.VISIBLE : View.GONE);
                            }
                            refreshView();
                        }
                    }

                    @Override
                    public void onBusinessFail(String errorMessage) {
                        super.onBusinessFail(errorMessage);
                        // On a business failure or connection error, the current state is drawn
                        // again.
                        refreshView();
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        refreshView();
                    }
                }).showToast(false).doPost(Constant.MEMBER_HEALTH_CODE_INFO, map);
            }
            }
        }
    private void initView() {
        update_time_tv = findViewById(R.id.update_time_tv);
        qr_code_iv = findViewById(R.id.qr_code_iv);
        confirm_btn = findViewById(R.id.confirm_btn);
        close_iv = findViewById(R.id.close_iv);
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
