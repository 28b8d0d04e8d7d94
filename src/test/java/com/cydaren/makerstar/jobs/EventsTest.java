/*
 * Exercises the event screens end to end: the events tab and its type tiles, the detail screen,
 * free and paid sign-up, the coupon draw, the check-in QR code, the member lists, cancellation
 * with refund, and refusals for a full event or a second sign-up. Helpers find the event orders
 * fragment inside the order screen, decode the QR bitmap with ZXing, and look up orders and
 * sign-ups in Backend.records. Several tests keep an earlier screen open, such as the detail
 * screen, and assert that it updated after a later screen acted. Others open a stale copy of a
 * screen to show that the server refuses to repeat an action.
 */
package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.event.ApplyMemberAct;
import com.cydaren.makerstar.ui.event.EventCodeAct;
import com.cydaren.makerstar.ui.event.EnrolledMemberAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.event.EventRegistrationAct;
import com.cydaren.makerstar.ui.event.GroupSettingAct;
import com.cydaren.makerstar.ui.pay.PayAct;
import com.cydaren.makerstar.ui.user.EventOrderAct;
import com.cydaren.makerstar.ui.user.OrderEventFragment;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Events: the events tab, an event's detail, signing up (free and paid, with its coupon draw), the check-in code, the sign-ups, cancelling. */
public class EventsTest extends EventsTestBase {

    /** The event orders page of the order screen. */
    private static ListView eventOrders(SapceOrderAct orders) {
        // Searches the support fragment manager for the OrderEventFragment. Its view must already
        // exist, so this is called after the order screen has settled. Throws AssertionError if
        // the page is absent.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderEventFragment) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no event orders page");
    }

    private static String qr(ImageView view) throws Exception {
        // Requires a BitmapDrawable. The pixels are copied into an ARGB int array, which
        // RGBLuminanceSource and HybridBinarizer turn into the binary image that QRCodeReader
        // decodes. The test then compares the encoded text, not the pixels.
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
        // the 路演 tile lists that type's events; back to 创业沙龙
        ViewGroup types = (ViewGroup) events.findViewById(R.id.grid);
        // The type tile at index 1 filters the list to its type's events. Tile 0 brings the
        // earlier list back before the row tap.
        assertEquals("路演", text(types.getChildAt(1)).trim());
        tapShown(types.getChildAt(1));
        assertTrue(rows(events), rows(events).contains("冬季项目路演日") && !rows(events).contains("硬件产品开放麦"));
        tapShown(types.getChildAt(0));
        tapRow(events, "硬件产品开放麦");
        EventDetailAct detail = follow(main);
        assertEquals("【创业沙龙】硬件产品开放麦", text(detail, R.id.tv_event_name));
        assertEquals("1/50人", text(detail, R.id.tv_event_people));

        tap(detail, R.id.tv_to_sign);
        EventRegistrationAct form = follow(detail);
        // The sign-up form comes pre-filled with the signed-in member's name.
        assertEquals("钱多多", text(form, R.id.et_username));
        tap(form, R.id.btn_submit);
        assertEquals("报名成功", toast());
        // A successful free sign-up moves on to the order screen, where the event is listed as
        // free and signed up.
        SapceOrderAct orders = follow(form);
        ListView mine = eventOrders(orders);
        assertTrue(rows(mine), rows(mine).contains("硬件产品开放麦 报名费：免费 已报名"));

        // the detail heard of the sign-up and shows it
        assertEquals("已报名", text(detail, R.id.tv_to_sign));
        assertEquals("2/50人", text(detail, R.id.tv_event_people));
        tap(detail, R.id.all_btn);
        ApplyMemberAct members = follow(detail);
        assertTrue(rows((ListView) members.findViewById(R.id.member_gv)).contains("钱多多"));
        // The check-in button shows the count of members already checked in, separate from the
        // sign-up count.
        assertEquals("签到  1", text(detail, R.id.btn_sign));
        tap(detail, R.id.btn_sign);
        EnrolledMemberAct checkedIn = follow(detail);
        assertTrue(rows((ListView) checkedIn.findViewById(R.id.member_gv)).contains("陈静"));

        tap(detail, R.id.sign);
        EventCodeAct code = follow(detail);
        // the check-in code is shown 70% of the screen wide
        assertEquals((int) (code.getResources().getDisplayMetrics().widthPixels * 0.7), code.findViewById(R.id.img_erweima).getWidth());
        assertEquals("创客星·漕河泾空间", text(code, R.id.name));
        // The QR text joins a fixed prefix, the user's token and the device IMEI with "&".
        assertEquals("ovu041801&" + AppPreference.I().getUser().getToken() + "&" + RequestParamsUtil.getImei(code),
                qr((ImageView) code.findViewById(R.id.img_erweima)));
    }

    private EventDetailAct detail(String id) throws Exception {
        EventDetailAct detail = launch(EventDetailAct.class, new Intent(app, EventDetailAct.class).putExtra("id", id)).get();
        settle();
        return detail;
    }

    /** The member's newest order of the event. */
    private static JSONObject order(String member, String event) throws Exception {
        JSONArray all = new JSONArray(Backend.records("orders"));
        // Scans from the end, so the member's newest event order wins when there are several.
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject o = all.getJSONObject(i);
            if (member.equals(o.optString("member_id")) && event.equals(o.optString("obj_id")) && "event".equals(o.optString("kind"))) {
                return o;
            }
        }
        throw new AssertionError("no order of " + member + " for " + event);
    }

    private static boolean signedUp(String member, String event) throws Exception {
        // Searches the serialised array for the quoted id, so "180" does not match "1802". Only
        // ids stored as JSON strings can match.
        return record("events", event).getJSONArray("signup_member_ids").toString().contains("\"" + member + "\"");
    }

    @Test
    public void aPaidSignUpStaysAnUnpaidOrderUntilTheWalletPaysIt() throws Exception {
        loginAs(1802);
        EventDetailAct detail = detail("1802");
        assertEquals("报名费：99.00元", text(detail, R.id.pay_money));
        tap(detail, R.id.btn_to_sign);
        EventRegistrationAct form = follow(detail);
        assertEquals("报名费：99.00元", text(form, R.id.price));
        tap(form, R.id.btn_to_sign);
        final PayAct pay = follow(form);
        // The order exists as status "0" with amount 99.00 as soon as the pay screen opens, while
        // the member is not yet signed up.
        assertEquals("0 99.00", order("1802", "1802").getString("status") + " " + order("1802", "1802").getString("amount"));
        assertFalse(signedUp("1802", "1802"));

        choose(pay, R.id.rb_pay_wallet);
        tap(pay, R.id.btn_confirm_pay);
        int[] boxes = {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6};
        View pwd = shownDialog().findViewById(R.id.password_view);
        // Each of the six password boxes gets one digit of the wallet password.
        for (int i = 0; i < 6; i++) {
            ((TextView) pwd.findViewById(boxes[i])).setText("112358".substring(i, i + 1));
        }
        // Payment completes asynchronously, so the test polls until the pay screen has started
        // PayResultAct.
        waitFor("the pay result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ".ui.pay.PayResultAct".equals(nextScreen(pay));
            }
        });
        settle();
        // After payment the order's status is "1", the member is signed up, the wallet balance is
        // lowered, and the open detail screen shows the sign-up.
        assertEquals("1", order("1802", "1802").getString("status"));
        assertTrue(signedUp("1802", "1802"));
        assertEquals("401.00", record("members", "1802").getString("wallet_balance"));
        assertEquals("已报名", text(detail, R.id.tv_to_sign));
    }

    @Test
    public void aCancelledSignUpGivesItsPlaceAndFeeBackOnce() throws Exception {
        loginAs(1803);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        tap(main, R.id.my_order_tv);
        SapceOrderAct orders = follow(main);
        choose(orders, R.id.rb_order_5);
        ListView mine = eventOrders(orders);
        tapRow(mine, "跨境电商实战训练营 报名费：99.00元 已报名");
        Intent opened = shadowOf(orders).getNextStartedActivity();
        EventOrderAct order = launch(EventOrderAct.class, opened).get();
        // A second copy of the order screen, opened from the same intent, keeps offering
        // cancellation after the first copy cancels.
        EventOrderAct stale = launch(EventOrderAct.class, new Intent(opened)).get();
        settle();
        assertEquals("【培训】跨境电商实战训练营", text(order, R.id.title));

        tap(order, R.id.btn_submit);
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        assertEquals("报名取消成功。", toast());
        // Cancelling sets the order's status to "2", removes the member from the sign-ups and
        // credits the fee to the wallet.
        assertEquals("2", record("orders", "18001").getString("status"));
        assertFalse(signedUp("1803", "1802"));
        assertEquals("199.00", record("members", "1803").getString("wallet_balance"));

        // the same sign-up cancelled again from a screen opened before: refused, no second refund
        tap(stale, R.id.btn_submit);
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        // The refused repeat leaves the stale screen open and the balance unchanged.
        assertFalse(stale.isFinishing());
        assertEquals("199.00", record("members", "1803").getString("wallet_balance"));
    }

    @Test
    public void aFreeSignUpWinsTheEventsCouponWhileOneIsLeft_itsDialogOpensTheShop() throws Exception {
        loginAs(1804);
        EventDetailAct detail = detail("1805"); // its draw: one 满1000减100 of 青禾文化传媒
        tap(detail, R.id.tv_to_sign);
        EventRegistrationAct form = follow(detail);
        tap(form, R.id.btn_submit);
        // Collects every text under the coupon dialog, so one contains check covers amount,
        // threshold, issuer and expiry.
        String coupon = text(shownDialog().getWindow().getDecorView());
        assertTrue(coupon, coupon.contains("100 元 满1000减100 满1000元可用 青禾文化传媒 有效期至：2031-06-30 23:59:59"));
        // Confirming the dialog opens the issuer's shop screen.
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        ResourceDetailV4Act shop = follow(form);
        assertEquals("青禾文化传媒", text(shop, R.id.resource_name));

        loginAs(1803); // no prize is left for the next sign-up
        detail = detail("1805");
        tap(detail, R.id.tv_to_sign);
        form = follow(detail);
        tap(form, R.id.btn_submit);
        // Once the event's single prize is taken, no dialog appears and the form goes straight to
        // the order screen.
        assertNull(shownDialog());
        assertEquals(".ui.user.SapceOrderAct", nextScreen(form));
    }

    @Test
    public void aFullEventOrASecondSignUpIsRefused() throws Exception {
        loginAs(1805);
        // The form is launched directly with the event id and a zero fee. This member is already
        // signed up, so the server, not the detail screen, refuses.
        EventRegistrationAct form = launch(EventRegistrationAct.class, new Intent(app, EventRegistrationAct.class)
                .putExtra("id", "1803").putExtra("money", "0.00")).get();
        // An empty name is refused before any request is made.
        type(form, R.id.et_username, "");
        tap(form, R.id.btn_submit);
        assertEquals("姓名不能为空", toast());
        type(form, R.id.et_username, "魏然");
        tap(form, R.id.btn_submit);
        assertEquals("您已报名该活动", toast());

        loginAs(1804);
        EventDetailAct detail = detail("1803");
        assertEquals("名额已满", text(detail, R.id.tv_to_sign));
        // A full event shows the button disabled. A form launched directly is still refused by the
        // server, and no sign-up is recorded.
        assertFalse(detail.findViewById(R.id.tv_to_sign).isEnabled());
        form = launch(EventRegistrationAct.class, new Intent(app, EventRegistrationAct.class)
                .putExtra("id", "1803").putExtra("money", "0.00")).get();
        tap(form, R.id.btn_submit);
        assertEquals("名额已满", toast());
        assertFalse(signedUp("1804", "1803"));
    }

    @Test
    public void groupSettingsShowTheEventsSignUps() throws Exception {
        // The group settings screen lists the event's signed-up members in its grid.
        GroupSettingAct group = launch(GroupSettingAct.class, new Intent(app, GroupSettingAct.class).putExtra("id", "1801")).get();
        settle();
        String members = rows((GridView) group.findViewById(R.id.member_gv));
        assertTrue(members, members.contains("陈静"));
    }
}
