/*
 * Exercises the circle tab, posting, likes and comments, joining circles and following, as seeded
 * members, and checks screens and backend records side by side. Screens opened for a result,
 * namely the @ search and the picture picker, are answered by handing their result back through
 * the Robolectric shadow, and the tab is refreshed the same way after a post. Several tests switch
 * the login between members, which changes who later screens load as; a screen must be opened
 * again after each switch. Rows are read through the shared text helpers, so expected strings
 * follow their "text " and "row | " format.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.circle.AtMeAct;
import com.cydaren.makerstar.ui.circle.AttentionListAct;
import com.cydaren.makerstar.ui.circle.CircleAtSearchAct;
import com.cydaren.makerstar.ui.circle.CircleMessageAct;
import com.cydaren.makerstar.ui.circle.CircleMsgActivity;
import com.cydaren.makerstar.ui.circle.FansListAct;
import com.cydaren.makerstar.ui.circle.FeedDetailAct;
import com.cydaren.makerstar.ui.circle.FeedIssueAct;
import com.cydaren.makerstar.ui.circle.GroupDetailAct;
import com.cydaren.makerstar.ui.circle.GroupListAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.circle.MemberListAct;
import com.cydaren.makerstar.ui.circle.ReplyMeAct;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle: the tab's newest, found and own feeds; a post with a picture and an @;
 * likes and comments; joining a circle and its members; what concerns the member; follows.
 * 林晓 (2401) follows 高远 (2402) and is in 周末跑团; 宋雨 (2403) is new.
 */
public class CircleTest extends CircleSteps {

    /**
     * Mobile numbers used to log in as the three circle members described above.
     */
    static final String LINXIAO = "13800002401", SONGYU = "13800002403", GAOYUAN = "13800002402";

    @Test
    public void theTabShowsTheFeeds_aPostWithPictureAndMentionIsListed_likedAndCommented() throws Exception {
        login(LINXIAO, PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_circle);
        ListView newest = (ListView) main.findViewById(R.id.new_list_view);
        // The newest feed list already shows a seeded post that mentions this member.
        assertTrue(texts(newest), texts(newest).contains("高远 @林晓 帮忙看看这个外壳的配色"));
        // 我的: those one follows and one's circles; 发现: the categories of circles
        String mine = texts((ListView) main.findViewById(R.id.mine_list_view));
        // The 我的 list holds posts by people the member follows and from the member's circles, but
        // not the other post named here.
        assertTrue(mine, mine.contains("新到一批开发板") && mine.contains("周六早上7点滨江跑步") && !mine.contains("投资人开放日"));
        assertTrue(texts((ListView) main.findViewById(R.id.find_list_view)).startsWith("创业交流 创业路上的经验、资源与机会 | 技术极客"));

        tap(main, R.id.tv_circle_issue);
        final FeedIssueAct issue = follow(main);
        EditText content = (EditText) issue.findViewById(R.id.feed_content);
        // The caret is put at the end of the text so the mention is inserted after it.
        content.setText("周末去看展，同去吗 ");
        content.setSelection(content.length());
        tap(issue, R.id.vw_tool_at);
        CircleAtSearchAct at = follow(issue);
        type(at, R.id.search_edit, "高");
        settle();
        ListView users = (ListView) at.findViewById(R.id.user_list);
        assertEquals("高远 | ", texts(users));
        // Picking a user finishes the search screen with that user as its result.
        users.performItemClick(row(users, 0), 0, 0);
        // The issue screen receives the pick as if the search screen had returned, which inserts
        // the mention.
        shadowOf(issue).receiveResult(shadowOf(issue).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(at).getResultIntent());
        addPicture(issue);
        tap(issue, R.id.tv_right_text);
        // Publishing finishes the issue screen once the upload and the post are done, so the test
        // waits for that.
        waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return issue.isFinishing();
            }
        });
        assertEquals("发布成功", toast());
        JSONObject feed = last("feeds", "member_id", "2401");
        // The mention is stored as markup holding the shown name and the member id.
        assertEquals("周末去看展，同去吗 <ovu100><text>@高远</text><mid>2402</mid></ovu100>", feed.getString("content"));
        assertTrue(feed.getString("imgs"), feed.getString("imgs").matches("/userfiles/\\w+\\.jpg"));
        // The post creates a circle notice of type 3 for the mentioned member.
        assertEquals("3", last("circle_notices", "feed_id", feed.getString("id")).getString("type"));

        // back on the tab the new feed heads the list
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        View top = row(newest, 0);
        assertTrue(text(top), text(top).startsWith("林晓 周末去看展，同去吗 @高远 "));
        tap(top.findViewById(R.id.item_view));
        FeedDetailAct detail = follow(main);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.feed_img).getVisibility());
        // Tapping the like count likes the post: the count becomes 1 and the liker's name is
        // listed.
        tap(detail, R.id.feed_like_count);
        assertEquals("1 ", text(detail.findViewById(R.id.feed_like_count)));
        assertEquals(" 林晓 ", text(detail.findViewById(R.id.like_names)));
        EditText comment = (EditText) detail.findViewById(R.id.edit_content);
        comment.setText("记得带相机");
        // Send on the keyboard posts the comment; settle waits for the reply to be drawn.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals("评论成功", toast());
        assertEquals("林晓 :  记得带相机 ", text(detail.findViewById(R.id.reply_root)));
        feed = last("feeds", "id", feed.getString("id"));
        // The backend keeps the liker's id and the comment on the feed record.
        assertEquals("[\"2401\"]", feed.getJSONArray("like_member_ids").toString());
        assertEquals("记得带相机", feed.getJSONArray("replies").getJSONObject(0).getString("content"));
    }

    @Test
    public void aPostWithNoTextAndNoPictureIsRefused_soIsAnEmptyComment() throws Exception {
        login(SONGYU, PWD);
        int feeds = records("feeds").length();
        FeedIssueAct issue = open(FeedIssueAct.class);
        // Text made only of spaces, with no picture, counts as an empty post.
        type(issue, R.id.feed_content, "   ");
        tap(issue, R.id.tv_right_text);
        assertEquals("请输入动态内容", toast());
        assertFalse(issue.isFinishing());

        FeedDetailAct detail = launch(FeedDetailAct.class, new Intent(app, FeedDetailAct.class).putExtra("feed_id", "2401")).get();
        settle();
        ((EditText) detail.findViewById(R.id.edit_content)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals("请输入评论内容", toast());
        assertEquals(feeds, records("feeds").length());
        // Neither refusal added a feed or a reply.
        assertEquals(0, last("feeds", "id", "2401").getJSONArray("replies").length());
    }

    @Test
    public void likesCommentsAndMentionsReachTheMember_newOnesAreAnnounced() throws Exception {
        login(LINXIAO, PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_circle); // what there is now counts as seen

        // Another member likes and comments on the first member's feed while that member is away.
        login(SONGYU, PWD);
        FeedDetailAct detail = launch(FeedDetailAct.class, new Intent(app, FeedDetailAct.class).putExtra("feed_id", "2402")).get();
        settle();
        tap(detail, R.id.feed_like_count);
        EditText comment = (EditText) detail.findViewById(R.id.edit_content);
        comment.setText("恭喜乔迁");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();

        login(LINXIAO, PWD);
        main = open(MainAct.class);
        tap(main, R.id.tab_circle);
        // One like and one comment make two new messages.
        assertEquals("2 条新消息", text(main.findViewById(R.id.tv_message)).trim());
        tap(main, R.id.message_layout);
        CircleMessageAct messages = follow(main);
        ListView likes = (ListView) messages.findViewById(R.id.like_list);
        assertTrue(text(row(likes, 0)), text(row(likes, 0)).startsWith("宋雨 赞了你"));
        tap(messages, R.id.reply_layout);
        ReplyMeAct replies = follow(messages);
        String reply = text(row((ListView) replies.findViewById(R.id.reply_list), 0));
        // The comment row shows the commenter, a time, the comment and the post it was left on.
        assertTrue(reply, reply.matches("宋雨 评论了你 \\S+ 恭喜乔迁 新工作室布置好了，欢迎来坐坐。 "));
        tap(messages, R.id.at_layout);
        AtMeAct ats = follow(messages);
        assertTrue(texts((ListView) ats.findViewById(R.id.at_list)),
                texts((ListView) ats.findViewById(R.id.at_list)).contains("高远 @了你 12-12 @林晓 帮忙看看这个外壳的配色"));

        tap(main, R.id.tv_circle_msg);
        CircleMsgActivity all = follow(main);
        String shown = texts((ListView) all.findViewById(R.id.circle_msg_lv));
        // The combined list puts the comment first, then the like, ahead of earlier notices.
        assertTrue(shown, shown.matches("宋雨 \\S+ 恭喜乔迁 @林晓 新工作室布置好了，欢迎来坐坐。 \\| 宋雨 \\S+ @林晓 新工作室布置好了，欢迎来坐坐。 \\| .*"));
    }

    @Test
    public void joiningACircleAddsTheMemberToItsList() throws Exception {
        login(SONGYU, PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_circle);
        // The 发现 tab lists the categories of circles.
        main.findViewById(R.id.rb_circle_find).performClick();
        settle();
        tap(rowWith((ListView) main.findViewById(R.id.find_list_view), "技术极客").findViewById(R.id.item_ll));
        GroupListAct circles = follow(main);
        ListView list = (ListView) circles.findViewById(R.id.group_list);
        // Each circle row shows its description and member count.
        assertEquals("硬件创客 一起做硬件的朋友，样机、供应链、测试都能聊 3成员 | 嵌入式开发 单片机、RTOS 与固件 1成员 | ", texts(list));
        list.performItemClick(row(list, 1), 1, 1);
        GroupDetailAct circle = follow(circles);
        // Joining changes the count from 1 to 2 and shows the joined mark, and the backend adds
        // the member's id.
        tapShown(circle.findViewById(R.id.gropu_join_layout));
        assertEquals("成员2 ", text(circle.findViewById(R.id.group_member_count)));
        assertEquals(View.VISIBLE, circle.findViewById(R.id.gourp_joined).getVisibility());
        assertTrue(last("circle_groups", "id", "2").getJSONArray("member_ids").toString().contains("2403"));

        tap(circle.findViewById(R.id.group_member_layout));
        MemberListAct members = follow(circle);
        ListView shown = (ListView) members.findViewById(R.id.member_list);
        assertEquals("高远 嵌入式开发，开发板常备 | ", texts(shown));
        // member_rb switches the member list, which now shows only the new member.
        members.findViewById(R.id.member_rb).performClick();
        settle();
        assertEquals("宋雨 新来的，请多关照 | ", texts(shown));

        // opened again, the circle knows the member joined
        GroupDetailAct again = launch(GroupDetailAct.class, new Intent(app, GroupDetailAct.class).putExtra("id", "2")).get();
        settle();
        assertEquals(View.GONE, again.findViewById(R.id.gropu_join_layout).getVisibility());
    }

    @Test
    public void followingSomeoneChangesBothFollowAndFansLists() throws Exception {
        login(SONGYU, PWD);
        MemberCenterActivity gaoyuan = launch(MemberCenterActivity.class,
                new Intent(app, MemberCenterActivity.class).putExtra("id", "2402")).get();
        settle();
        // The profile of someone not yet followed shows 关注, which changes to 已关注 when tapped.
        assertEquals("关注 ", text(gaoyuan.findViewById(R.id.btn_2)));
        tap(gaoyuan.findViewById(R.id.btn_2));
        assertEquals("已关注 ", text(gaoyuan.findViewById(R.id.btn_2)));
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        tap(main, R.id.attention_ll);
        AttentionListAct follows = follow(main);
        assertEquals("高远 嵌入式开发，开发板常备 求关注 | ", texts((ListView) follows.findViewById(R.id.attention_list)));

        // As the followed member, the new follower shows in the fans list with a +关注 follow-back
        // button.
        login(GAOYUAN, PWD);
        main = open(MainAct.class);
        tap(main, R.id.tab_me);
        tap(main, R.id.fans_ll);
        FansListAct fans = follow(main);
        ListView list = (ListView) fans.findViewById(R.id.fans_list);
        View songyu = rowWith(list, "宋雨");
        assertEquals("宋雨 新来的，请多关照 +关注 ", text(songyu));
        tap(songyu.findViewById(R.id.btn_attention));
        assertEquals("关注成功", toast());
        // After following back, the row no longer shows the button.
        assertEquals("宋雨 新来的，请多关照 ", text(rowWith(list, "宋雨")));
        AttentionListAct mine = open(AttentionListAct.class);
        assertTrue(texts((ListView) mine.findViewById(R.id.attention_list)).contains("宋雨 新来的，请多关照 | "));
    }

    /** Picks a picture from the gallery for the post and waits until it is shown. */
    private static void addPicture(FeedIssueAct issue) throws Exception {
        // A 60 by 40 PNG is written to the app's files directory as the picture to pick.
        File photo = new File(issue.getFilesDir(), "expo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        tap(issue, R.id.vw_tool_image);
        // The picture source dialog's gallery entry starts a picker for a result.
        tap(shownDialog().findViewById(R.id.tv_from_gallery));
        Intent pick = shadowOf(issue).getNextStartedActivityForResult().intent;
        // The picker's answer carries the picked paths as a String array under "imgs".
        shadowOf(issue).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgs", new String[]{photo.getPath()}));
        final GridView grid = (GridView) issue.findViewById(R.id.image_root);
        waitFor("the picture", new Callable<Boolean>() {
            public Boolean call() {
                // The test takes an adapter count of two as the sign that the picture has been
                // added to the grid.
                return grid.getAdapter().getCount() == 2;
            }
        });
    }
}
