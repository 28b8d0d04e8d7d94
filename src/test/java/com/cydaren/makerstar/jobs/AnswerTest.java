/*
 * Drives the reward-question screens under Robolectric as three members would, and checks both
 * what the screens show and what the backend records afterwards. Each test logs in, opens or
 * launches an activity, acts on its views through the base class's helpers, and takes the activity
 * that was started as the next screen. Switching the login between steps changes who later screens
 * load as, so a screen is relaunched through the detail helper after each switch. The first test
 * carries the new question's id from the asking step into the answering and replying steps, so
 * those steps must run in that order.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.answer.AnswerIssueAct;
import com.cydaren.makerstar.ui.answer.AnswerListAct;
import com.cydaren.makerstar.ui.answer.AnswerPayAct;
import com.cydaren.makerstar.ui.answer.AnswerReplyAct;
import com.cydaren.makerstar.ui.answer.AnswerSubmitAct;
import com.cydaren.makerstar.ui.answer.MyAnswerAct;
import com.cydaren.makerstar.widget.WalletPasswordDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reward question posted and paid from the wallet, answered by another member and
 * replied to; the asker's own questions.
 */
public class AnswerTest extends MarketTestBase {

    /** 韩提问 asks (wallet 1000.00, pay password 232323), 杨回答 answers, 朱围观 only looks (pay password 232323). */
    static final String ASKER = "13800002301", ANSWERER = "13800002302", VIEWER = "13800002303";

    @Test
    public void askWithARewardThenAnAnswerAndAReplyShow() throws Exception {
        // The balance is read before anything is paid. BigDecimal equality also compares scale, so
        // both sides must carry two decimals; with the documented 1000.00, the check below expects
        // 985.00.
        BigDecimal before = new BigDecimal(record("members", "2301").getString("wallet_balance"));
        login(ASKER, PWD);
        MainAct main = open(MainAct.class);
        View page = servicePage(main);
        // The service page's grid item labelled 众答 opens the question list.
        tapText(page.findViewById(R.id.grid), "众答");
        AnswerListAct list = follow(main);
        // Waiting for a row the data already holds makes sure the list has loaded before the issue
        // button is tapped.
        waitRow((ListView) list.findViewById(R.id.crowdsource_listview), "创业公司第一年需要做审计吗？");

        // the question and its reward, paid from the wallet
        tapShown(list.findViewById(R.id.issue_iv));
        AnswerIssueAct issue = follow(list);
        type(issue, R.id.answer_content, "众创空间的工位费能开专票吗？");
        // 15 is above the one-yuan minimum that the last test shows being refused.
        type(issue, R.id.answer_money, "15");
        tap(issue, R.id.btn_next);
        // The pay screen is taken with followWhenStarted rather than follow, so it does not have
        // to be running at the moment of the tap.
        AnswerPayAct pay = followWhenStarted(issue);
        ((RadioGroup) pay.findViewById(R.id.rg_pay_mode)).check(R.id.rb_pay_wallet);
        tap(pay, R.id.btn_confirm_pay);
        // Six digits typed into the password view complete the wallet payment; 232323 is the
        // asker's pay password.
        digits(dialog(WalletPasswordDialog.class).findViewById(R.id.password_view), "232323");
        AnswerDetailAct asked = followWhenStarted(pay);
        waitText(asked.findViewById(R.id.item_content), "众创空间的工位费能开专票吗？");
        // The wallet is charged exactly the reward, with no fee.
        assertEquals(before.subtract(new BigDecimal("15.00")), new BigDecimal(record("members", "2301").getString("wallet_balance")));
        // The asker's newest reward question is the one just posted; its id is used again for the
        // other members' visits.
        JSONObject question = last(records("reward_questions", "member_id", "2301"));
        String id = question.getString("id");
        // The list screen behind the detail now shows the new question as well.
        waitRow((ListView) list.findViewById(R.id.crowdsource_listview), "众创空间的工位费能开专票吗？");

        // another member answers it
        login(ANSWERER, PWD);
        // Launched fresh, the detail page loads as the answerer who has just logged in.
        AnswerDetailAct detail = detail(id);
        tap(detail, R.id.reward_layout);
        // The answer screen is started for a result; returnResult below hands that result back so
        // the detail page shows the new answer.
        AnswerSubmitAct submit = follow(detail);
        type(submit, R.id.answer_content, "可以，空间是一般纳税人的话能开6%的专票。");
        tap(submit, R.id.btn_submit);
        // 提交成功 confirms that the server accepted the answer.
        assertEquals("提交成功", toast());
        returnResult(detail, submit);
        waitText(detail.findViewById(R.id.info_layout), "可以，空间是一般纳税人的话能开6%的专票。");

        // the asker replies to it; the reply shows under the answer
        login(ASKER, PWD);
        detail = detail(id);
        // The first row of info_layout is taken as the answer just posted; its bg view opens the
        // reply screen.
        View row = ((ViewGroup) detail.findViewById(R.id.info_layout)).getChildAt(0);
        tap(row.findViewById(R.id.bg));
        AnswerReplyAct reply = follow(detail);
        // The reply screen repeats the answer it replies to.
        waitText(reply.findViewById(R.id.feed_content), "可以，空间是一般纳税人的话能开6%的专票。");
        type(reply, R.id.edit_content, "好的，谢谢！");
        tap(reply, R.id.btn_send);
        waitText(reply.findViewById(R.id.reply_root), "好的，谢谢！");

        // the asker's own questions
        MyAnswerAct mine = open(MyAnswerAct.class);
        // The asker's own list shows the new question alongside the one the data already held for
        // this member.
        waitRow((ListView) mine.findViewById(R.id.lv_answer), "众创空间的工位费能开专票吗？");
        assertTrue(rows((ListView) mine.findViewById(R.id.lv_answer)).contains("创业公司第一年需要做审计吗？"));
    }

    @Test
    public void aRewardSeekingAnswerOpensOnceItsPriceIsPaid() throws Exception {
        login(VIEWER, PWD);
        // Question 3 already has an answer whose content is hidden until its price is paid.
        AnswerDetailAct detail = detail("3");
        waitText(detail.findViewById(R.id.info_layout), "获得悬赏1.00元");
        View row = ((ViewGroup) detail.findViewById(R.id.info_layout)).getChildAt(0);
        // Before payment, the answer text view of the row is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.info_answer).getVisibility());
        tap(row.findViewById(R.id.bg));
        // Tapping the row's body does not open a reply screen; it only shows this toast.
        assertEquals(detail.getString(R.string.makerstar_answer_a_reward_reply), toast());
        // The seek layout opens the pay screen for the answer's price.
        tap(row.findViewById(R.id.seek_layout));
        AnswerPayAct pay = follow(detail);
        ((RadioGroup) pay.findViewById(R.id.rg_pay_mode)).check(R.id.rb_pay_wallet);
        tap(pay, R.id.btn_confirm_pay);
        digits(dialog(WalletPasswordDialog.class).findViewById(R.id.password_view), "232323");
        // The payment finishes off the UI thread, so the test polls until the viewer's newest
        // order has status 1.
        waitFor("paid", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "1".equals(last(records("orders", "member_id", "2303")).getString("status"));
            }
        });
        // The three fields are joined into one string so that a failure shows all of them, e.g.
        // business type see_answer, amount 1.00, object id 3.
        assertEquals("see_answer 1.00 3", last(records("orders", "member_id", "2303")).getString("business_type") + " "
                + last(records("orders", "member_id", "2303")).getString("amount") + " "
                + last(records("orders", "member_id", "2303")).getString("obj_id"));
        // Reopened after payment, the page shows the answer text.
        detail = detail("3");
        waitText(detail.findViewById(R.id.info_layout), "一般不需要法定审计，但融资时投资人常要求近一年的审计报告。");
    }

    @Test
    public void aQuestionWantsTextAndOneYuan() throws Exception {
        // The count is taken first, so the last line can prove that neither refusal added a
        // question.
        int questions = new org.json.JSONArray(backend.Backend.records("reward_questions")).length();
        login(VIEWER, PWD);
        AnswerIssueAct issue = launch(AnswerIssueAct.class, new Intent(RuntimeEnvironment.getApplication(), AnswerIssueAct.class)).get();
        // An amount with no description is refused first.
        type(issue, R.id.answer_money, "5");
        tap(issue, R.id.btn_next);
        assertEquals("请填写需求详细描述", toast());
        type(issue, R.id.answer_content, "园区有没有共享的打印机？");
        // 0.5 yuan is refused by the one-yuan minimum.
        type(issue, R.id.answer_money, "0.5");
        tap(issue, R.id.btn_next);
        assertEquals("赏金金额不能小于一元", toast());
        // A refused question opens no pay screen.
        assertEquals(null, nextScreen(issue));
        assertEquals(questions, new org.json.JSONArray(backend.Backend.records("reward_questions")).length());
    }

    /** The question's page as a list row opens it. */
    private static AnswerDetailAct detail(String id) throws Exception {
        // The page is chosen by the "id" extra, the same key a list row would pass.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailAct.class).putExtra("id", id);
        AnswerDetailAct detail = launch(AnswerDetailAct.class, in).get();
        // settle lets the page's loading finish before the caller reads its views.
        settle();
        return detail;
    }

    /** Hands the finished screen's result back to the screen that started it for one. */
    private static void returnResult(Activity to, Activity from) throws Exception {
        // The intent that the waiting screen started for a result identifies which request is
        // being answered.
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        // The finished screen's result code and data are delivered as Android would deliver them
        // on return.
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }
}
