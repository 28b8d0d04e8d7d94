/*
 * Tests the teams tab and an enterprise's detail screen, MarkersDetailV4Act for enterprise 1801,
 * each test signed in as a different member (1811, 1812, 1813). The test for member 1811 goes from
 * the teams tab through search into the detail, then follows and supports. The test for member
 * 1812 spends support fund, and the test for member 1813 supports once and then withdraws.
 * section, support and detail drive the detail screen, and supportsOf counts enterprise_supports
 * records. Assertions check both the screen's text and the backend records. The support-fund and
 * support tests each open a second screen early and show that the server, not the screen, refuses
 * the action.
 */
package com.cydaren.makerstar.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.find.FundAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.find.SupportFundAct;
import com.cydaren.makerstar.ui.find.TagAct;
import com.cydaren.makerstar.ui.v4.TeamSearchAct;

import org.json.JSONArray;
import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Enterprises and teams: the teams tab and its search, an enterprise's detail, following, supporting, the support fund. */
public class TeamsTest extends EventsTestBase {

    /** The texts of the detail's section: 2 the team, 4 the support. */
    private static String section(MarkersDetailV4Act detail, int i) {
        // Picks a child of the detail's container by position, so adding or reordering sections
        // shifts what index 2 and 4 read.
        return text(((ViewGroup) detail.findViewById(R.id.container)).getChildAt(i));
    }

    /** Picks the impression in the support dialog, gives the reason and sends it. */
    private static void support(MarkersDetailV4Act detail, String impression, String reason) throws Exception {
        tapShown(detail.findViewById(R.id.main_tab_2));
        Dialog d = shownDialog();
        ListView tags = (ListView) d.findViewById(R.id.tag_lv);
        // rowWith finds the impression's row; setItemChecked marks it without a click.
        tags.setItemChecked(rowWith(tags, impression), true);
        ((TextView) d.findViewById(R.id.tag_comment_et)).setText(reason);
        tap(d.findViewById(R.id.dialog_ok_tv));
    }

    private MarkersDetailV4Act detail() throws Exception {
        MarkersDetailV4Act d = launch(MarkersDetailV4Act.class, new Intent(app, MarkersDetailV4Act.class)
                .putExtra("id", "1801").putExtra("rank", "5")).get();
        settle();
        return d;
    }

    @Test
    public void teamsTabSearchOpensAnEnterpriseToFollowAndSupport() throws Exception {
        loginAs(1811);
        MainAct main = open(MainAct.class);
        tap(main, R.id.team_layout);
        ListView teams = (ListView) main.findViewById(R.id.team_list);
        // The category grid's text must begin with these three categories.
        assertTrue(text(main.findViewById(R.id.grid)), text(main.findViewById(R.id.grid)).startsWith("全部 智能硬件 文化创意"));
        assertTrue(rows(teams).contains("星火智能科技"));

        tap(main.findViewById(R.id.search_edit));
        TeamSearchAct search = follow(main);
        type(search, R.id.search_edit, "云帆");
        // The results land in the teams tab's own list, which then holds only the match.
        tap(search, R.id.search_content);
        assertTrue(rows(teams), rows(teams).contains("云帆机器人"));
        assertFalse(rows(teams).contains("星火智能科技"));

        tapRow(teams, "云帆机器人");
        MarkersDetailV4Act detail = follow(main);
        assertEquals("云帆机器人", text(detail, R.id.company_name));
        assertEquals("上海 | 智能硬件 | 20-50人", text(detail, R.id.area));
        assertEquals("何远航 创始人 江雨 算法负责人 施磊 硬件工程师 程月 市场 ", section(detail, 2)); // BuddyView pages of three
        // Before supporting there are 2 supporters, with 技术过硬 at 2 and 团队靠谱 at 1.
        assertTrue(section(detail, 4), section(detail, 4).startsWith("2人支持 已获得支持基金总额：")
                && section(detail, 4).contains("贝利 技术过硬  2 团队靠谱  1 "));

        tapShown(detail.findViewById(R.id.main_tab_4));
        assertEquals("关注成功", toast());
        // Member ids are stored as quoted strings; matching with the quotes avoids hitting a
        // longer id.
        assertTrue(record("enterprises", "1801").getJSONArray("attention_member_ids").toString().contains("\"1811\""));

        support(detail, "团队靠谱", "量产经验足");
        assertTrue(record("enterprises", "1801").getJSONArray("support_member_ids").toString().contains("\"1811\""));
        assertTrue(detail.findViewById(R.id.main_tab_2).isSelected());
        String shown = section(detail, 4);
        // Worked numbers after this member's support: supporters 2 → 3, 团队靠谱 1 → 2, and the reason
        // appears after the member's name.
        assertTrue(shown, shown.startsWith("3人支持 ") && shown.contains("团队靠谱  2")
                && shown.contains("邓超群 量产经验足"));

        tap(detail.findViewById(R.id.container).findViewById(R.id.supporting));
        TagAct tags = follow(detail);
        String comments = rows((ListView) tags.findViewById(R.id.tagListView));
        // The new comment is listed before the earlier one.
        assertTrue(comments, comments.contains("邓超群 量产经验足 | 陈静 样机很扎实"));
    }

    @Test
    public void supportFundComesOutOfTheMembersCoinsAndShowsOnTheEnterprise() throws Exception {
        loginAs(1812);
        MarkersDetailV4Act detail = detail();
        tapShown(detail.findViewById(R.id.main_tab_3));
        // The started Intent is taken rather than followed so that two fund screens can be
        // launched from it.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        SupportFundAct fund = launch(SupportFundAct.class, opened).get();
        // The second screen is launched before any support, so it keeps the 100 balance shown at
        // start.
        SupportFundAct stale = launch(SupportFundAct.class, new Intent(opened)).get();
        settle();
        assertEquals("我的可用支持基金：100贝利", text(fund, R.id.tv_balance));
        type(fund, R.id.et_fund, "150");
        tap(fund, R.id.btn_support);
        // 150 exceeds the 100 available and is refused.
        assertEquals("可用支持基金不足", toast());
        type(fund, R.id.et_fund, "30");
        tap(fund, R.id.btn_support);
        assertEquals("支持成功", toast());
        // 100 − 30 = 70 left; 30 given.
        assertEquals("我的可用支持基金：70贝利 已支持该企业：30贝利", text(fund, R.id.tv_balance) + " " + text(fund, R.id.tv_supported));
        String mine = rows((ListView) fund.findViewById(R.id.record_list));
        assertTrue(mine, mine.contains("云帆机器人") && mine.contains("30贝利"));

        // the enterprise's total has grown, and the records say who gave it
        assertTrue(section(detail, 4), section(detail, 4).contains("已获得支持基金总额：230贝利"));
        // The total grows by the 30 given, to 230.
        tap(detail.findViewById(R.id.container).findViewById(R.id.total));
        FundAct given = follow(detail);
        String records = rows((ListView) given.findViewById(R.id.fund_list));
        // The new giver's row must come before the earlier giver's.
        assertTrue(records, records.contains("已获得支持基金总额：230贝利") && records.indexOf("冯佳") < records.indexOf("陈静"));

        // a screen still showing the old balance cannot give more than is left
        type(stale, R.id.et_fund, "80");
        // The stale screen still shows 100, but 80 is more than the 70 left, so the server refuses
        // it.
        tap(stale, R.id.btn_support);
        assertEquals("可用支持基金不足", toast());
        // The refused attempt took nothing: the fund stays 70.
        assertEquals(70, record("members", "1812").getJSONObject("points").getInt("fund"));
    }

    @Test
    public void supportIsGivenOnceAndCanBeWithdrawn() throws Exception {
        loginAs(1813);
        MarkersDetailV4Act detail = detail();
        // Opened before supporting, so this screen still offers support.
        MarkersDetailV4Act stale = detail();
        // An empty reason is accepted.
        support(detail, "产品好用", "");
        assertEquals(1, supportsOf("1813"));

        // a screen opened before still offers support: the server refuses a second one
        support(stale, "值得投资", "再支持一次");
        assertEquals("您已支持过该企业", toast());
        assertEquals(1, supportsOf("1813"));

        // withdrawing: the dialog's confirming button is its cancel one
        tapShown(detail.findViewById(R.id.main_tab_2));
        // In this dialog the cancel button is the one that withdraws.
        tap(shownDialog().findViewById(R.id.dialog_cancel_tv));
        assertEquals("已取消支持", toast());
        assertEquals(0, supportsOf("1813"));
        assertFalse(record("enterprises", "1801").getJSONArray("support_member_ids").toString().contains("\"1813\""));
        // Tapping follow now gives the unfollow toast and removes 1813 from attention_member_ids.
        tapShown(detail.findViewById(R.id.main_tab_4));
        assertEquals("已取消关注", toast());
        assertFalse(record("enterprises", "1801").getJSONArray("attention_member_ids").toString().contains("\"1813\""));
    }

    private static int supportsOf(String member) throws Exception {
        JSONArray all = new JSONArray(Backend.records("enterprise_supports"));
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            // optString gives "" for a record without member_id, which matches no member.
            n += member.equals(all.getJSONObject(i).optString("member_id")) ? 1 : 0;
        }
        return n;
    }
}
