package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.CommonH5Act;
import com.cydaren.makerstar.ui.app.CommonUrlAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.cms.CMSListAct;
import com.cydaren.makerstar.ui.headline.HeadLineActivity;
import com.cydaren.makerstar.ui.headline.HeadlineSaveActivity;
import com.cydaren.makerstar.ui.headline.WebDetailActivity;
import com.cydaren.makerstar.ui.mainv4.AgentListAct;
import com.cydaren.makerstar.ui.mainv4.AllChannelAct;
import com.cydaren.makerstar.ui.mainv4.ArticlesActivity;
import com.cydaren.makerstar.ui.mainv4.ArticlesDetailActivity;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.WListViewMore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 6, reading news: headlines (publish, list, delete, pages), articles, channels with their
 * agents, and the CMS and web pages the stand-in serves.
 */
public class Job06NewsTest extends HomeNewsTestBase {

    @Test
    public void administratorPublishesAHeadlineTheListShows_andDeletesIt() throws Exception {
        login(ADMIN, PWD);
        MainAct main = open(MainAct.class);
        forgetStarted(main);
        tap(main, R.id.all_headline_tv);
        final HeadLineActivity headlines = follow(main);
        assertEquals(newestTitles(1), titles(headlines).subList(0, 1));

        String title = "开放日报名 " + System.nanoTime();
        HeadlineSaveActivity save = open(HeadlineSaveActivity.class);
        type(save, R.id.content_et, title + " https://news.example.org/open-day");
        tap(save, R.id.save_btn);
        assertEquals("发布成功！", toast());
        assertTrue(save.isFinishing());
        JSONObject stored = record("headlines", "title", title);
        assertEquals("1002", stored.getString("member_id"));
        assertEquals("https://news.example.org/open-day", stored.getString("url"));
        assertEquals(title, titles(headlines).get(0));

        // the row opens its page; the administrator's delete button removes it
        View row = (View) textView(headlines.findViewById(R.id.headline_lv), title).getParent();
        forgetStarted(headlines);
        tap(row);
        Intent page = started(headlines);
        assertEquals("https://news.example.org/open-day", page.getStringExtra("url"));
        WebDetailActivity web = launch(WebDetailActivity.class, page).get();
        assertEquals("https://news.example.org/open-day", loaded(web, R.id.web_view));

        View delete = row.findViewById(R.id.delete_btn);
        assertTrue(delete.isShown());
        tap(delete);
        ConfirmDialog confirm = (ConfirmDialog) shownDialog();
        tap(confirm.findViewById(R.id.dialog_ok_tv));
        assertEquals("删除成功！", toast());
        assertNull(record("headlines", "title", title));
        assertFalse(titles(headlines).contains(title));
    }

    @Test
    public void headlineRules_formatAdministratorOnly_andPaging() throws Exception {
        // a title needs its link; only administrators may publish
        login();
        HeadlineSaveActivity save = open(HeadlineSaveActivity.class);
        type(save, R.id.content_et, "只有标题没有链接");
        tap(save, R.id.save_btn);
        assertEquals("格式不正确！", toast());
        type(save, R.id.content_et, "会员发的头条 https://news.example.org/x");
        tap(save, R.id.save_btn);
        assertEquals("没有操作权限", toast());
        assertFalse(save.isFinishing());
        assertNull(record("headlines", "title", "会员发的头条"));

        // 21 at once: the list shows 20 and loads the rest at its end
        login(ADMIN, PWD);
        save = open(HeadlineSaveActivity.class);
        StringBuilder many = new StringBuilder();
        String batch = "批量头条" + System.nanoTime() + "-";
        for (int i = 1; i <= 21; i++) {
            many.append(batch).append(i).append(" https://news.example.org/b/").append(i).append('\n');
        }
        type(save, R.id.content_et, many.toString());
        tap(save, R.id.save_btn);
        assertEquals("发布成功！", toast());
        int total = records("headlines").length();
        final HeadLineActivity list = open(HeadLineActivity.class);
        assertEquals(20, titles(list).size());
        final WListViewMore lv = (WListViewMore) list.findViewById(R.id.headline_lv);
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idleFor(100);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).size() > 20;
            }
        });
        assertEquals(Math.min(40, total), titles(list).size());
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
        JSONArray all = records("articles");
        List<String> shown = texts(articles.findViewById(R.id.articles_lv));
        for (int i = 0; i < all.length(); i++) {
            assertTrue(shown.contains(all.getJSONObject(i).getString("title")));
        }
        forgetStarted(articles);
        tap(textView(articles.findViewById(R.id.articles_lv), "初创公司如何搭建财务制度"));
        ArticlesDetailActivity detail = follow(articles);
        String id = record("articles", "title", "初创公司如何搭建财务制度").getString("id");
        assertEquals(Constant.ARTICLE_DETAIL + id, loaded(detail, R.id.articles_wv));
        assertTrue(page(Constant.ARTICLE_DETAIL + id).contains("从第一天起分开公私账户"));

        forgetStarted(main);
        tap(main, R.id.channel_more);
        AllChannelAct channels = follow(main);
        JSONObject hardware = record("channels", "name", "智能硬件频道");
        assertTrue(texts(channels.findViewById(R.id.channel_list)).contains("智能硬件频道"));
        assertTrue(texts(channels.findViewById(R.id.channel_list)).contains("跨境电商频道"));
        forgetStarted(channels);
        tap(textView(channels.findViewById(R.id.channel_list), "智能硬件频道"));
        WebViewAct channelPage = follow(channels);
        assertEquals(hardware.getString("link"), loaded(channelPage, R.id.webview));

        // the channel page's agent link (type 130 with the channel id) lists its agents
        Intent agentsOf = new Intent(app, AgentListAct.class).putExtra("id", hardware.getString("id"));
        AgentListAct agents = launch(AgentListAct.class, agentsOf).get();
        settle();
        assertTrue(texts(agents.findViewById(R.id.agent_list)).contains("创客星运营·李娜"));
    }

    @Test
    public void cmsAndWebScreensLoadTheServersPages() throws Exception {
        // a feed's document entry (share type 5) opens the catalogue page
        JSONObject entry = records("cms_contents").getJSONObject(0);
        Intent catalogue = new Intent(app, CMSListAct.class).putExtra("name", entry.getString("title"))
                .putExtra("url", Constant.ENTRYDETAIL + "?id=" + entry.getString("id"));
        CMSListAct list = launch(CMSListAct.class, catalogue).get();
        assertEquals(Constant.ENTRYDETAIL + "?id=" + entry.getString("id"), loaded(list, R.id.wv_cms_list));
        assertTrue(page(Constant.ENTRYDETAIL + "?id=" + entry.getString("id")).contains(entry.getString("content")));

        // a link in a feed opens in CommonUrlAct; the article's share page is the server's
        String share = Constant.ARTICLE_SHARE + "1";
        CommonUrlAct url = launch(CommonUrlAct.class, new Intent(app, CommonUrlAct.class).putExtra("url", share)).get();
        assertEquals(share, loaded(url, R.id.wv_common));
        assertTrue(page(share).contains(record("articles", "id", "1").getString("title")));

        // CommonH5Act opens the page it is given (the reward rules, from the paid Q&A screen)
        String rule = Config.REQ_URL_REQ + "/crowdsourcereward/rewardRule";
        CommonH5Act h5 = launch(CommonH5Act.class, new Intent(app, CommonH5Act.class)
                .putExtra("title", "").putExtra("url", rule)).get();
        assertEquals(rule, loaded(h5, R.id.wv_common_h5));
    }

    /** The headline titles the list shows, in order. */
    private static List<String> titles(HeadLineActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.headline_lv);
        java.util.ArrayList<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof com.cydaren.makerstar.entity.HeadLinesInfo) {
                out.add(((com.cydaren.makerstar.entity.HeadLinesInfo) item).getTitle());
            }
        }
        return out;
    }

    /** The n newest headline titles the server holds. */
    private static List<String> newestTitles(int n) throws Exception {
        JSONArray all = records("headlines");
        java.util.ArrayList<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("create_date").compareTo(a.optString("create_date"));
            }
        });
        java.util.ArrayList<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < n && i < list.size(); i++) {
            out.add(list.get(i).optString("title"));
        }
        return out;
    }
}
