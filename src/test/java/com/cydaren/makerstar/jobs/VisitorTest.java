/*
 * Drives the visitor-invitation screens through the app and checks their toasts, screens and the
 * backend's records. The invite helper opens the invitation form from the home tab, checks its
 * location and fills in a name and phone. Each test then picks the channel button itself. The
 * first test sends one invitation by SMS and one by WeChat, then finds them split by channel in
 * the Me tab's list. The second checks that a member settled nowhere is refused, and that three
 * bad phone entries add no invitation record.
 */
package com.cydaren.makerstar.jobs;

import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.v3.LocationVisitorAct;
import com.cydaren.makerstar.ui.v3.MyVisitActivity;
import com.cydaren.makerstar.ui.v3.QuickEntryActivity;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.*;

/** Invite visitors by SMS (the stand-in texts them) and WeChat (not installed); the Me tab lists them. */
public class VisitorTest extends OrdersTestBase {

    /**
     * Leaves the form filled but unsent, so one fill serves both the SMS and the WeChat button.
     */
    private LocationVisitorAct invite(MainAct main, String name, String phone) throws Exception {
        tap(main, R.drawable.icn_08);
        LocationVisitorAct visit = follow(main);
        assertEquals("创客星·漕河泾空间", ((TextView) visit.findViewById(R.id.tv_visit_location)).getText().toString());
        type(visit, R.id.visit_name_et, name);
        type(visit, R.id.visit_phone_et, phone);
        return visit;
    }

    @Test
    public void invitesBySmsAndWechatAndListsThem() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        LocationVisitorAct visit = invite(main, "赵磊", "13900001312");
        tap(visit, R.id.btn_message);
        assertEquals("邀请发送成功，客户在来访当日可开启门禁", toast());
        assertTrue(visit.isFinishing());
        assertTrue(Backend.lastSms("13900001312").contains("孙悦邀请您"));

        visit = invite(main, "钱多", "13900001313");
        tap(visit, R.id.btn_weChat);
        assertEquals("未安装微信客户端", toast());
        // Even with WeChat missing, the invitation is still stored with invite_type "2".
        assertEquals("2", last("visitor_invitations", "phone", "13900001313").getString("invite_type"));

        tap(main, R.id.tab_me);
        tapShown(main.findViewById(R.id.all_visit_tv));
        MyVisitActivity mine = follow(main);
        ListView list = (ListView) mine.findViewById(R.id.visit_lv);
        // The list opens on WeChat invitations, so the SMS one only shows after the filter tap
        // below. Passing rows(list) as the message prints the rows when this fails.
        assertTrue(rows(list), rows(list).contains("微信邀请 未送达 钱多") && !rows(list).contains("赵磊"));
        tap(mine, R.id.shortmessage_visit_tv);
        assertTrue(rows(list), rows(list).contains("短信邀请 已送达 赵磊 13900001312"));
    }

    @Test
    public void onlyResidentsInviteAndThePhoneIsChecked() throws Exception {
        login(SpaceTestBase.VISITOR, PWD); // settled nowhere
        QuickEntryActivity more = open(QuickEntryActivity.class);
        tap(more, R.id.invite_visitors_tv);
        assertEquals("仅入驻用户可邀请访客，请联系社区经理办理入驻", toast());
        assertNull(nextScreen(more));

        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        // This snapshot of every invitation record lets the last assertion prove that none of the
        // three refusals stored anything.
        String before = Backend.records("visitor_invitations");
        LocationVisitorAct visit = invite(main, "孙悦", "");
        tap(visit, R.id.btn_message);
        assertEquals("请输入来访人手机号", toast());
        // Ten digits, one fewer than the numbers accepted in the first test.
        type(visit, R.id.visit_phone_et, "1390000131");
        tap(visit, R.id.btn_message);
        assertEquals("请输入正确的手机号", toast());
        // The resident's own login number is refused even through the WeChat button.
        type(visit, R.id.visit_phone_et, RESIDENT);
        tap(visit, R.id.btn_weChat);
        assertEquals("不能邀请自己", toast());
        assertEquals(before, Backend.records("visitor_invitations"));
    }
}
