/*
 * Drives the raffle page inside WebViewAct2 through its JavaScript bridge to test sharing. The
 * first test signs in a new member, reads the share object out of the page's HTML and feeds it to
 * pick for each way in the share grid. Ways 0 to 4 must each show their toast and start no screen.
 * Way 5 opens FeedIssueAct, and posting from there must toast success, make the page load
 * shareCallback and leave a share_content point record for that member. The second test calls the
 * bridge's appShare from a separate thread and requires a dialog to be shown afterwards.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.circle.FeedIssueAct;
import com.cydaren.makerstar.ui.cms.WebViewAct2;
import com.cydaren.makerstar.util.AppPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing, from the raffle page's share button: WeChat, Moments, QQ, QZone and Weibo are
 * not on the phone (each says so); a repost into the circle opens FeedIssueAct with the shared
 * item, and posting it earns the share points and tells the page.
 */
public class ShareTest extends PayTestBase {

    @Test
    public void shareButtonsAndARepostIntoTheCircle() throws Exception {
        String mobile = newMember();
        login(mobile, PWD);
        // the raffle page, as PrizeDialog opens it
        Intent in = new Intent(app, WebViewAct2.class).putExtra("token", AppPreference.I().getUser().getToken());
        WebViewAct2 raffle = launch(WebViewAct2.class, in).get();
        settle();
        WebView page = (WebView) raffle.findViewById(R.id.wv_h5);
        String html = page(shadowOf(page).getLastLoadedUrl(), null);
        // (?s) lets . cross the page's newlines, and the lazy \{.*?\} stops at the first
        // "});</script>", so only the object literal is kept; if the pattern does not match,
        // replaceAll returns the whole page and the JSON parse on the next line fails.
        String share = html.replaceAll("(?s).*var share=(\\{.*?\\});</script>.*", "$1");
        assertEquals("开门抽大奖", new JSONObject(share).getString("title"));

        String wx = raffle.getString(R.string.wx_not_install), wb = raffle.getString(R.string.wb_not_install);
        // Indexed like the grid: ways 0 and 1 share the WeChat text, 2 and 3 the QQ text, 4 is
        // Weibo.
        String[] said = {wx, wx, "设备上未安装QQ", "设备上未安装QQ", wb};
        for (int i = 0; i < said.length; i++) {
            // The toast count is taken before each pick so toastAfter compares against this pick
            // only.
            int shown = toasts();
            pick(raffle, page, share, i);
            assertEquals("share " + i, said[i], toastAfter(shown));
            assertNull(nextScreen(raffle));
        }

        // The sixth way, index 5, is the repost into the circle.
        pick(raffle, page, share, 5);
        FeedIssueAct repost = follow(raffle);
        assertEquals(new JSONObject(share).getString("desc"), text(repost, R.id.share_text));
        final int shown = toasts();
        tap(repost, R.id.tv_right_text);
        waitFor("the share reported", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both must hold: a new toast, and the page's last loaded URL being the callback;
                // the WebView is looked up afresh on each poll.
                return toasts() > shown && "javascript:shareCallback()".equals(shadowOf(page(raffle)).getLastLoadedUrl());
            }
        });
        assertEquals(raffle.getString(R.string.share_success), toast());
        String id = member(mobile).getString("id");
        JSONArray points = records("point_records");
        boolean rewarded = false;
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            // optString keeps records without a task from throwing, and |= keeps the flag once any
            // record matches.
            rewarded |= id.equals(p.getString("member_id")) && "share_content".equals(p.optString("task"));
        }
        assertTrue(rewarded);
    }

    @Test
    public void theShareDialogShowsWhenThePageAsksFromTheBridgeThread() throws Exception {
        login();
        Intent in = new Intent(app, WebViewAct2.class).putExtra("token", AppPreference.I().getUser().getToken());
        WebViewAct2 raffle = launch(WebViewAct2.class, in).get();
        // The name "android" is the same one pick's script call uses.
        final Object bridge = shadowOf(page(raffle)).getJavascriptInterface("android");
        final Method appShare = bridge.getClass().getDeclaredMethod("appShare", String.class);
        // getDeclaredMethod also finds non-public methods, so access is opened before invoke.
        appShare.setAccessible(true);
        final Throwable[] failed = new Throwable[1];
        // a WebView calls the page's bridge on a thread of its own, not on the main thread
        Thread js = new Thread() {
            @Override
            public void run() {
                try {
                    appShare.invoke(bridge, "{\"title\":\"开门抽大奖\",\"desc\":\"开门就有奖\"}");
                } catch (Exception e) {
                    // getCause unwraps the InvocationTargetException to what appShare itself
                    // threw.
                    failed[0] = e.getCause();
                }
            }
        };
        js.start();
        // join makes failed[0] final before it is read in the message below.
        js.join();
        idleFor(100);
        assertNotNull("no share dialog; the bridge's thread threw " + failed[0], shownDialog());
    }

    private static WebView page(Activity raffle) {
        return (WebView) raffle.findViewById(R.id.wv_h5);
    }

    /** The page's share button, then the i-th way in the share dialog. */
    private static void pick(Activity raffle, WebView page, String share, int i) throws Exception {
        script(page, "android", "appShare", share);
        Dialog d = shownDialog();
        GridView ways = (GridView) d.findViewById(R.id.share_grid);
        // Lets the grid lay out its children before their tops are compared.
        idleFor(100);
        // Children 0 and 2 on the same top means at least three ways share a row.
        assertEquals(ways.getChildAt(0).getTop(), ways.getChildAt(2).getTop()); // in rows of three
        // Position and id are both i.
        ways.performItemClick(ways.getChildAt(i), i, i);
        settle();
    }
}
