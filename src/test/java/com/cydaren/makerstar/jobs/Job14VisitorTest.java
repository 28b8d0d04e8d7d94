package com.cydaren.makerstar.jobs;

import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.v3.LocationVisitorAct;
import com.cydaren.makerstar.ui.v3.MyVisitActivity;
import com.cydaren.makerstar.ui.v3.QuickEntryActivity;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 14, invite visitors: the home tab's visitor tool invites by SMS (the stand-in texts the
 * visitor) and by WeChat (the share finds no WeChat); the Me tab lists the invitations.
 */
public class Job14VisitorTest extends JordersTest {

    private static final String SMS_GUEST = "13900001312", WX_GUEST = "13900001313";

    private LocationVisitorAct visitorTool(MainAct main) throws Exception {
        tap(main, R.drawable.icn_08);
        LocationVisitorAct visit = follow(main);
        assertEquals("创客星·漕河泾空间", ((TextView) visit.findViewById(R.id.tv_visit_location)).getText().toString());
        return visit;
    }

    @Test
    public void invitesBySmsAndWechatAndListsThem() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        LocationVisitorAct visit = visitorTool(main);
        type(visit, R.id.visit_name_et, "赵磊");
        type(visit, R.id.visit_phone_et, SMS_GUEST);
        tap(visit, R.id.btn_message);
        assertEquals("邀请发送成功，客户在来访当日可开启门禁", toast());
        assertTrue(visit.isFinishing());
        assertTrue(Backend.lastSms(SMS_GUEST), Backend.lastSms(SMS_GUEST).contains("孙悦邀请您"));

        visit = visitorTool(main);
        type(visit, R.id.visit_name_et, "钱多");
        type(visit, R.id.visit_phone_et, WX_GUEST);
        tap(visit, R.id.btn_weChat);
        assertEquals(visit.getString(R.string.wx_not_install), toast());
        assertFalse(visit.isFinishing());
        JSONObject wx = last("visitor_invitations", "phone", WX_GUEST);
        assertEquals("2", wx.getString("invite_type"));
        assertEquals(0, wx.getInt("send_status"));

        tap(main, R.id.tab_me);
        tap(main, R.id.all_visit_tv);
        MyVisitActivity mine = follow(main);
        ListView list = (ListView) mine.findViewById(R.id.visit_lv);
        String wechat = rows(list);
        assertTrue(wechat, wechat.contains("钱多") && wechat.contains("未送达") && !wechat.contains("赵磊"));
        tap(mine, R.id.shortmessage_visit_tv);
        String sms = rows(list);
        assertTrue(sms, sms.contains("赵磊") && sms.contains(SMS_GUEST) && sms.contains("已送达"));
    }

    @Test
    public void onlyResidentsInviteAndThePhoneIsChecked() throws Exception {
        login("13800001902", PWD); // not settled anywhere
        QuickEntryActivity more = open(QuickEntryActivity.class);
        tap(more, R.id.invite_visitors_tv);
        assertEquals("仅入驻用户可邀请访客，请联系社区经理办理入驻", toast());
        assertNull(nextScreen(more));

        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        LocationVisitorAct visit = visitorTool(main);
        String before = Backend.records("visitor_invitations");
        type(visit, R.id.visit_name_et, "孙悦");
        tap(visit, R.id.btn_message);
        assertEquals("请输入来访人手机号", toast());
        type(visit, R.id.visit_phone_et, "1390000131");
        tap(visit, R.id.btn_message);
        assertEquals("请输入正确的手机号", toast());
        type(visit, R.id.visit_phone_et, RESIDENT);
        tap(visit, R.id.btn_weChat);
        assertEquals("不能邀请自己", toast());
        assertEquals(before, Backend.records("visitor_invitations"));
    }
}
