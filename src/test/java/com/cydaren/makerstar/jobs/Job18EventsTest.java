package com.cydaren.makerstar.jobs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.event.ApplyMemberAct;
import com.cydaren.makerstar.ui.event.EventCodeAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.event.EventRegistrationAct;
import com.cydaren.makerstar.ui.user.OrderEventFragment;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job 18, events: the events tab, an event's detail, signing up (free and paid), the check-in code, the sign-ups, cancelling. */
public class Job18EventsTest extends JeventsTest {

    /** The event orders page of the order screen. */
    private static ListView eventOrders(SapceOrderAct orders) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderEventFragment) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no event orders page");
    }

    private static String qr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void eventsTabSignUpForAFreeEventShowsItsCodeAndSignUps() throws Exception {
        loginAs(1801);
        MainAct main = open(MainAct.class);
        tap(main, R.id.event_layout);
        ListView events = (ListView) main.findViewById(R.id.event_list);
        tapRow(events, "硬件产品开放麦");
        EventDetailAct detail = follow(main);
        assertEquals("【创业沙龙】硬件产品开放麦", text(detail, R.id.tv_event_name));
        assertEquals("1/50人", text(detail, R.id.tv_event_people));

        tap(detail, R.id.tv_to_sign);
        EventRegistrationAct form = follow(detail);
        assertEquals("钱多多", text(form, R.id.et_username));
        tap(form, R.id.btn_submit);
        assertEquals("报名成功", toast());
        SapceOrderAct orders = follow(form);
        ListView mine = eventOrders(orders);
        assertTrue(rows(mine), rows(mine).contains("硬件产品开放麦 报名费：免费 已报名"));

        // the detail heard of the sign-up and shows it
        assertEquals("已报名", text(detail, R.id.tv_to_sign));
        assertEquals("2/50人", text(detail, R.id.tv_event_people));
        tap(detail, R.id.all_btn);
        ApplyMemberAct members = follow(detail);
        assertTrue(rows((ListView) members.findViewById(R.id.member_gv)).contains("钱多多"));

        tap(detail, R.id.sign);
        EventCodeAct code = follow(detail);
        assertEquals("创客星·漕河泾空间", text(code, R.id.name));
        assertEquals("ovu041801&" + AppPreference.I().getUser().getToken() + "&" + RequestParamsUtil.getImei(code),
                qr((ImageView) code.findViewById(R.id.img_erweima)));
    }
}
