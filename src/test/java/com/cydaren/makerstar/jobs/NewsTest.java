/*
 * Exercises publishing and listing headlines, the article and channel lists, the agent list and
 * the web screens, comparing what the screens show with the server's records and with the URLs
 * their web views load. Headline titles carry System.nanoTime(), so each run finds its own records
 * among those left by earlier runs. The three-argument record lookup gives null when nothing
 * matches, and the delete and permission checks rely on that. titles() reads the headline list's
 * adapter rather than its child views, so it also counts rows not yet laid out, and it skips items
 * that are not HeadLinesInfo.
 */
package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.HeadLinesInfo;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.CommonH5Act;
import com.cydaren.makerstar.ui.app.CommonUrlAct;
import com.cydaren.makerstar.ui.cms.CMSListAct;
import com.cydaren.makerstar.ui.headline.HeadLineActivity;
import com.cydaren.makerstar.ui.headline.HeadlineSaveActivity;
import com.cydaren.makerstar.ui.headline.WebDetailActivity;
import com.cydaren.makerstar.ui.mainv4.AgentListAct;
import com.cydaren.makerstar.ui.mainv4.AllChannelAct;
import com.cydaren.makerstar.ui.mainv4.ArticlesActivity;
import com.cydaren.makerstar.widget.WListViewMore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Reading news: headlines (publish, list, delete, pages), articles, channels with their
 * agents, and the CMS and web pages the stand-in serves.
 */
public class NewsTest extends HomeNewsTestBase {

    @Test
    public void administratorPublishesAHeadlineTheListShows_andDeletesIt() throws Exception {
        login(ADMIN, PWD);
        MainAct main = open(MainAct.class);
        // Earlier started activities are forgotten so the activity read next is the one this tap
        // opens.
        forgetStarted(main);
        tap(main, R.id.all_headline_tv);
        HeadLineActivity headlines = follow(main);
        // The first page holds at most 20 headlines; min covers a seed with fewer.
        assertEquals(Math.min(20, records("headlines").length()), titles(headlines).size());

        String title = "开放日报名 " + System.nanoTime();
        HeadlineSaveActivity save = open(HeadlineSaveActivity.class);
        // The content is the title, a space, then the link; the stored record shows them split
        // into title and url.
        type(save, R.id.content_et, title + " https://news.example.org/open-day");
        tap(save, R.id.save_btn);
        assertEquals("发布成功！", toast());
        assertTrue(save.isFinishing());
        JSONObject stored = record("headlines", "title", title);
        assertEquals("1002", stored.getString("member_id"));
        assertEquals("https://news.example.org/open-day", stored.getString("url"));
        // The headline list opened earlier, still alive, now shows the new title first.
        assertEquals(title, titles(headlines).get(0));

        // the row opens its page; the administrator's delete button removes it
        View row = (View) textView(headlines.findViewById(R.id.headline_lv), title).getParent();
        forgetStarted(headlines);
        tap(row);
        WebDetailActivity web = follow(headlines);
        assertEquals("https://news.example.org/open-day", loaded(web, R.id.web_view));
        tap(row.findViewById(R.id.delete_btn));
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        assertEquals("删除成功！", toast());
        // After the delete is confirmed, the title is gone from both the server and the list.
        assertNull(record("headlines", "title", title));
        assertFalse(titles(headlines).contains(title));
    }

    @Test
    public void headlinesNeedLinksAndAnAdministrator_andPage() throws Exception {
        login();
        HeadlineSaveActivity save = open(HeadlineSaveActivity.class);
        type(save, R.id.content_et, "只有标题没有链接");
        tap(save, R.id.save_btn);
        // Text without a link is refused with a format message.
        assertEquals("格式不正确！", toast());
        type(save, R.id.content_et, "会员发的头条 https://news.example.org/x");
        tap(save, R.id.save_btn);
        // With a link but an ordinary member, the save is refused and nothing is stored.
        assertEquals("没有操作权限", toast());
        assertNull(record("headlines", "title", "会员发的头条"));

        // 21 at once: the list shows 20 and the next page at its end
        login(ADMIN, PWD);
        save = open(HeadlineSaveActivity.class);
        String batch = "批量头条" + System.nanoTime() + "-";
        StringBuilder many = new StringBuilder();
        // One line per headline, each a title and a link. A single save of these 21 lines
        // publishes 21 headlines, one more than a page holds.
        for (int i = 1; i <= 21; i++) {
            many.append(batch).append(i).append(" https://news.example.org/b/").append(i).append('\n');
        }
        type(save, R.id.content_et, many.toString());
        tap(save, R.id.save_btn);
        assertEquals("发布成功！", toast());
        final HeadLineActivity list = open(HeadLineActivity.class);
        assertEquals(20, titles(list).size());
        WListViewMore lv = (WListViewMore) list.findViewById(R.id.headline_lv);
        // The last row is selected, then an idle scroll state is fed to the list's own listener,
        // which is what starts loading the next page; waitFor then polls until more than 20 titles
        // are held.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idleFor(100);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).size() > 20;
            }
        });
        // Two pages hold at most 40, and all 21 new titles must appear among them.
        assertEquals(Math.min(40, records("headlines").length()), titles(list).size());
        for (int i = 1; i <= 21; i++) {
            assertTrue(titles(list).contains(batch + i));
        }
    }

    @Test
    public void articlesListAndDetail_channelsAndTheirAgents() throws Exception {
        login();
        MainAct main = open(MainAct.class);
        forgetStarted(main);
        tap(main, R.id.all_articles_tv);
        ArticlesActivity articles = follow(main);
        ListView lv = (ListView) articles.findViewById(R.id.articles_lv);
        JSONArray all = records("articles");
        // Every article on the server must appear in the list.
        for (int i = 0; i < all.length(); i++) {
            assertTrue(texts(lv).contains(all.getJSONObject(i).getString("title")));
        }
        forgetStarted(articles);
        tapRow(lv, "初创公司如何搭建财务制度");
        // The detail URL is ARTICLE_DETAIL followed by the article's id, and the loaded page must
        // contain the article's text.
        String detail = Constant.ARTICLE_DETAIL + record("articles", "title", "初创公司如何搭建财务制度").getString("id");
        assertEquals(detail, loaded(follow(articles), R.id.articles_wv));
        assertTrue(page(detail).contains("从第一天起分开公私账户"));

        forgetStarted(main);
        tap(main, R.id.channel_more);
        AllChannelAct channels = follow(main);
        ListView channelList = (ListView) channels.findViewById(R.id.channel_list);
        assertTrue(texts(channelList).containsAll(java.util.Arrays.asList("智能硬件频道", "跨境电商频道")));
        JSONObject hardware = record("channels", "name", "智能硬件频道");
        forgetStarted(channels);
        tapRow(channelList, "智能硬件频道");
        // The channel row opens the channel's stored link in a web view.
        assertEquals(hardware.getString("link"), loaded(follow(channels), R.id.webview));

        // the channel page's agent link (type 130, the channel id) lists the channel's agents
        AgentListAct agents = launch(AgentListAct.class, new Intent(app, AgentListAct.class)
                .putExtra("id", hardware.getString("id"))).get();
        // settle lets the agent list load for the channel id passed as the extra.
        settle();
        assertTrue(texts(agents.findViewById(R.id.agent_list)).contains("创客星运营·李娜"));
    }

    @Test
    public void cmsAndWebScreensLoadTheServersPages() throws Exception {
        // a feed's document entry (share type 5) opens its catalogue page
        JSONObject entry = records("cms_contents").getJSONObject(0);
        // The catalogue page URL is ENTRYDETAIL with the entry's id as the query.
        String url = Constant.ENTRYDETAIL + "?id=" + entry.getString("id");
        CMSListAct list = launch(CMSListAct.class, new Intent(app, CMSListAct.class)
                .putExtra("name", entry.getString("title")).putExtra("url", url)).get();
        assertEquals(url, loaded(list, R.id.wv_cms_list));
        assertTrue(page(url).contains(entry.getString("content")));

        // a link in a feed opens in CommonUrlAct, here an article's share page
        String share = Constant.ARTICLE_SHARE + "1";
        CommonUrlAct link = launch(CommonUrlAct.class, new Intent(app, CommonUrlAct.class).putExtra("url", share)).get();
        assertEquals(share, loaded(link, R.id.wv_common));
        // The share page must contain the title of the article with id 1.
        assertTrue(page(share).contains(record("articles", "id", "1").getString("title")));

        // CommonH5Act opens the page it is given (the paid Q&A reward rules)
        String rule = Config.REQ_URL_REQ + "/crowdsourcereward/rewardRule";
        CommonH5Act h5 = launch(CommonH5Act.class, new Intent(app, CommonH5Act.class).putExtra("url", rule)).get();
        assertEquals(rule, loaded(h5, R.id.wv_common_h5));
    }

    /** The headline titles the list holds, in order. */
    private static List<String> titles(HeadLineActivity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.headline_lv)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not HeadLinesInfo are skipped, so the result holds only headline
            // titles, in adapter order.
            if (adapter.getItem(i) instanceof HeadLinesInfo) {
                out.add(((HeadLinesInfo) adapter.getItem(i)).getTitle());
            }
        }
        return out;
    }
}
