/*
 * Drives the crowdsourcing screens end to end as signed-in members and checks both what the
 * screens show and what the test server stores afterwards. The first test posts a demand through
 * the list, the category picker, the form and the preview, then has the provider join it from the
 * demand's page. The second test checks the form's validation messages. The third test saves the
 * provider's receiving range, lists each member's own demands, and has the publisher pick an
 * enrollee. Each test logs in before opening screens, and switching members means logging in
 * again.
 */
package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;
import com.cydaren.makerstar.ui.mainv4.DemandFillResourceActivity;
import com.cydaren.makerstar.ui.mainv4.DemandIssueActivity;
import com.cydaren.makerstar.ui.mainv4.DemandIssueSuccessActivity;
import com.cydaren.makerstar.ui.mainv4.DemandListActivity;
import com.cydaren.makerstar.ui.mainv4.DemandPreviewActivity;
import com.cydaren.makerstar.ui.mainv4.ReceivingRangeActivity;
import com.cydaren.makerstar.ui.user.MyCrowdsourcingAct;
import com.cydaren.makerstar.ui.user.MySourcingDetailAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A demand posted from the demand list, shown there and on its page, taken by a
 * provider; the members' own demands.
 */
public class DemandTest extends MarketTestBase {

    /** 冯需求 posts demands; 蒋服务 (of provider 青禾文化传媒) takes them. */
    static final String PUBLISHER = "13800002201", PROVIDER = "13800002202";

    @Test
    public void postADemandThatAProviderTakes() throws Exception {
        login(PUBLISHER, PWD);
        MainAct main = open(MainAct.class);
        View page = servicePage(main);
        tapText(page.findViewById(R.id.grid), "众包");
        // The tap on 众包 has started the demand list; follow takes that started screen, as it does
        // after each later tap.
        DemandListActivity demands = follow(main);
        ListView list = (ListView) demands.findViewById(R.id.demand_lv);
        waitText(list, "品牌VI全套设计");

        // the category, the form, the preview, sent
        tap(demands, R.id.issue_tv);
        // The issue button leads to the category picker, and tapping LOGO设计 there opens the form
        // already filled with that category.
        DemandIssueActivity issue = follow(demands);
        tapText(issue.findViewById(R.id.facilitator_content_lv), "LOGO设计");
        DemandFillResourceActivity fill = follow(issue);
        assertEquals("LOGO设计", text(fill, R.id.category_tv));
        type(fill, R.id.demand_name_et, "咖啡品牌LOGO");
        type(fill, R.id.description_et, "精品咖啡店的LOGO和杯套设计。");
        type(fill, R.id.price_et, "3000");
        type(fill, R.id.time_et, "10");
        tap(fill, R.id.next_step_tv);
        DemandPreviewActivity preview = follow(fill);
        assertEquals("需求类别：设计 | 平面设计 | LOGO设计", text(preview, R.id.category_tv));
        tap(preview, R.id.send_tv);
        // The preview starts the success screen only after sending, so this waits for it instead
        // of taking it at once.
        DemandIssueSuccessActivity sent = followWhenStarted(preview);
        // The newest demand stored for member 2201 is the one just sent; the price typed as 3000
        // comes back as 3000.00, and item_id3 121 is the LOGO设计 category.
        JSONObject demand = last(records("demands", "member_id", "2201"));
        assertEquals("咖啡品牌LOGO 3000.00 10 121 0", demand.getString("item_name") + " " + demand.getString("price") + " "
                + demand.getString("need_time") + " " + demand.getString("item_id3") + " " + demand.getString("status"));
        // The list opened earlier is still live and must refresh to show the new demand.
        waitRow(list, "咖啡品牌LOGO");
        tap(sent, R.id.check_demand_tv);
        CrowdsourceAct shown = follow(sent);
        waitText(shown.findViewById(R.id.demand_title), "咖啡品牌LOGO");
        // The publisher's own demand page offers no join button.
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.btn_join).getVisibility());

        // the provider takes it from its page
        login(PROVIDER, PWD);
        // The provider opens the stored demand directly by its id, passed under the extra key
        // "id".
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CrowdsourceAct.class).putExtra("id", demand.getString("id"));
        CrowdsourceAct take = launch(CrowdsourceAct.class, in).get();
        waitText(take.findViewById(R.id.tv_demand_count), "0");
        tapShown(take.findViewById(R.id.btn_close));
        tap(take, R.id.btn_join);
        waitToast("报名成功");
        // The enrolment count on the page goes from 0 to 1 once the join succeeds.
        assertEquals("1", text(take, R.id.tv_demand_count));
        // Enrolments are keyed by project_id, the demand's id.
        assertEquals("2202", last(records("demand_enrolls", "project_id", demand.getString("id"))).getString("member_id"));
    }

    @Test
    public void theFormWantsANameATextAndDaysInRange() throws Exception {
        login(PUBLISHER, PWD);
        // These extras stand in for what the category picker passes, so the key names must match
        // the ones the form reads.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DemandFillResourceActivity.class);
        in.putExtra("categoryName", "LOGO设计");
        in.putExtra("catgoryName1", "设计");
        in.putExtra("catgoryName2", "平面设计");
        in.putExtra("itemId1", "1");
        in.putExtra("itemId2", "12");
        in.putExtra("itemId3", "121");
        DemandFillResourceActivity fill = launch(DemandFillResourceActivity.class, in).get();
        tap(fill, R.id.next_step_tv);
        assertEquals("请输入需求名称", toast());
        type(fill, R.id.demand_name_et, "产品包装");
        tap(fill, R.id.next_step_tv);
        assertEquals("请输入需求描述", toast());
        type(fill, R.id.description_et, "三款茶叶礼盒。");
        // The price is left empty, yet the check on the days still runs, so the form checks the
        // name, then the description, then the days. A value of 1000 days is over the limit.
        type(fill, R.id.time_et, "1000");
        tap(fill, R.id.next_step_tv);
        assertEquals("工作周期超出限制", toast());
        // No screen was started after any of the refusals.
        assertEquals(null, nextScreen(fill));
    }

    @Test
    public void membersSeeTheirDemandsAndTheTakerItsRange() throws Exception {
        // the provider's range: the list offers to set it, then keeps it
        login(PROVIDER, PWD);
        final DemandListActivity demands = open(DemandListActivity.class);
        // The range offer shows while the provider has no saved range.
        assertEquals(View.VISIBLE, demands.findViewById(R.id.setting_ll).getVisibility());
        tap(demands, R.id.setting_tv);
        ReceivingRangeActivity range = follow(demands);
        tapText(range.findViewById(R.id.receiving_range_lv), "产品外观");
        tapText(range.findViewById(R.id.receiving_range_lv), "LOGO设计");
        tap(range, R.id.save_tv);
        waitToast("保存成功");
        List<JSONObject> kept = records("demand_ranges", "member_id", "2202");
        // One record is kept per ticked category, 111 for 产品外观 and 121 for LOGO设计, in that order.
        assertEquals("111 121", kept.get(0).getString("item_id3") + " " + kept.get(1).getString("item_id3"));
        // The offer hides only after the list reloads, so this polls for it.
        waitFor("the offer gone", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return demands.findViewById(R.id.setting_ll).getVisibility() == View.GONE;
            }
        });

        // what the provider signed up for
        MyCrowdsourcingAct mine = open(MyCrowdsourcingAct.class);
        idleFor(1100);
        mine.findViewById(R.id.receive_sourcing_rb).performClick();
        settle();
        // Both tabs carry a list with the same id, so findViewById could return the hidden one.
        ListView received = (ListView) visible(mine, R.id.demand_lv);
        waitRow(received, "品牌VI全套设计");
        String shown = rows(received);
        // The rows' text is passed as the message, so a failure prints what was shown.
        assertTrue(shown, shown.contains("企业官网改版 官网改为响应式，支持中英文。 合作时间：2026-11-25 10:00:00 进行中"));

        // the publisher picks him for 品牌VI全套设计
        login(PUBLISHER, PWD);
        mine = open(MyCrowdsourcingAct.class);
        ListView submitted = (ListView) visible(mine, R.id.demand_lv);
        tapRow(submitted, "品牌VI全套设计");
        MySourcingDetailAct detail = follow(mine);
        ListView enrolled = (ListView) detail.findViewById(R.id.lv_register);
        waitRow(enrolled, "青禾文化传媒");
        // The adapter builds the first enrollee's row anew, and tapping its cooperation button
        // picks that enrollee.
        tap(enrolled.getAdapter().getView(0, null, enrolled).findViewById(R.id.btn_cooperation));
        JSONObject demand = record("demands", "3");
        // Demand 3 then has status 1 and enroll_id 1, and the detail screen closes.
        assertEquals("1 1", demand.getString("status") + " " + demand.getString("enroll_id"));
        assertTrue(detail.isFinishing());
    }

    /** The shown view of that id (both tabs' lists carry the same id). */
    private static View visible(android.app.Activity a, int id) throws Exception {
        // The layout is settled first so that isShown reflects the current tab.
        settle();
        List<View> all = new java.util.ArrayList<View>();
        // The whole window is walked, depth first, from its decor view.
        collect(a.getWindow().getDecorView(), id, all);
        for (View v : all) {
            if (v.isShown()) {
                return v;
            }
        }
        // If no match is shown, for example because the id is absent, the test fails.
        throw new AssertionError("none shown");
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        // The view itself is checked before its children; for a view that is not a group, the loop
        // ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
