/*
 * Shows a sign-in QR code for one event, with the sponsor name from the Intent shown beside it.
 * The payload joins the event id, the stored user's token and the value from
 * RequestParamsUtil.getImei, and it is drawn as a square bitmap.
 */
package com.cydaren.makerstar.ui.event;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.QRCodeEncoder;
import com.cydaren.makerstar.util.RequestParamsUtil;

import net.tsz.afinal.annotation.view.ViewInject;

public class EventCodeAct extends BaseA{
    private  final String SERVER_HOST_IP=Constant.LONG_CONNECT;
    private final int SERVER_HOST_PORT=8088;
    String sponsor;
    @ViewInject(id=R.id.img_erweima)private ImageView img_erweima;
    @ViewInject(id=R.id.name)TextView name;
    String id;
    String imsi;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_event_code);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("签到二维码");
        sponsor=getIntent().getStringExtra("sponsor");
        id=getIntent().getStringExtra("id");
        imsi = RequestParamsUtil.getImei(this);
        name.setText(sponsor);
        // QR payload: prefix + event id, user token and device IMEI
        String url="ovu"+"04"+id+"&"+AppPreference.I().getUser().getToken()+"&"+imsi;
        // The code is square, and each side is 70% of the width held in the app data. For a width
        // of 1080 that is 756 pixels.
        int wh= (int) (App.getInstance().appData.getWidth()*0.7);
        Bitmap bitmap=QRCodeEncoder.encodeAsBitmap(url, wh, wh);
        img_erweima.setImageBitmap(bitmap);
    }

    @Override
    protected void initEvent() {
        
    }
}
