/*
 * Tests DiupinInfoActivity, the video detail screen, against the seeded video 1 and its comments
 * 1, 2 and 3. setUp registers the video file with Robolectric's media player. open builds the
 * screen from an intent that carries only the video id and feed position 3, then waits until
 * comments arrive. The tests cover playback, the play count and history, the returned result, and
 * voting and favourites both logged out and logged in. They also cover sharing and reports,
 * posting and replying, folding long reply chains, a cancelled reply, and loading older comments
 * at the end of the list. Several tests rely on the row order: the hottest comment first, then the
 * latest ones, newest first.
 */
package com.lorvinex.diupin.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.model.FavModel;
import com.lorvinex.diupin.sql.model.HisPlayModel;
import com.lorvinex.diupin.video.DiuVideoView2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DiupinInfoActivityTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        // ShadowMediaPlayer needs info for a data source before it can play it. MediaInfo(15000,
        // 0) gives the file a 15 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.server().baseUrl() + "/files/video-1.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    private ActivityController<DiupinInfoActivity> open(int vid) throws Exception {
        // Only the vid is set. The title checked later must therefore come from the screen's own
        // fetch.
        VideoInfo info = new VideoInfo();
        info.setVid(vid);
        // The result of the first test hands position 3 back unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiupinInfoActivity.class)
                .putExtra("dpInfo", info).putExtra("dpPosition", 3);
        final ActivityController<DiupinInfoActivity> controller = Robolectric.buildActivity(DiupinInfoActivity.class, intent).setup();
        // Waits until the list holds at least one row.
        TestBackend.idleUntil(() -> controller.get().lists.size() > 0);
        return controller;
    }

    private static String text(DiupinInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detail shows the video and its comments, plays it, counts the play and hands the video back. */
    @Test
    public void opensPlaysAndHandsTheVideoBack() throws Exception {
        DiupinInfoActivity activity = open(1).get();
        assertEquals("A cat and a cardboard box", text(activity, R.id.videoTitle));
        // hottest: comment 1 (two praises); latest: 3, 2, 1
        assertEquals(4, activity.lists.size());
        assertEquals(1, activity.lists.get(0).getCommid());
        assertEquals(3, activity.lists.get(1).getCommid());
        // Playback starts without a click. The player is reached through DiuVideoView2's playing
        // view once it has been created and is playing.
        TestBackend.idleUntil(() -> DiuVideoView2.getPlayingVideo().getPlayer() != null
                && DiuVideoView2.getPlayingVideo().getPlayer().isPlaying());
        // The play is reported to the server asynchronously, hence the wait. The local play
        // history then holds video 1 as its first entry.
        TestBackend.idleUntil(() -> backend.server().state().videoPlays.getOrDefault(1, 0) == 1);
        assertEquals(1, new HisPlayModel(activity).select().get(0).getVid());

        activity.finish();
        assertEquals(DiupinInfoActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, ((VideoInfo) result.getSerializableExtra("dpInfo")).getVid());
        assertEquals(3, result.getIntExtra("dpPosition", 0));
        // Finishing the screen also clears the playing view's player.
        assertFalse(DiuVideoView2.getPlayingVideo().isPlayerNotNull());
    }

    /** Like counts once; a logged-out favourite is kept on the device. */
    @Test
    public void likeOnceAndFavouriteLocally() throws Exception {
        final DiupinInfoActivity activity = open(1).get();
        // Logged out here. The up vote sets the label to "顶 1", and the down vote afterwards is
        // refused on the device with a toast. The server therefore holds exactly one vote for
        // video 1.
        activity.findViewById(R.id.upBtn).performClick();
        TestBackend.idleUntil(() -> text(activity, R.id.upBtn).equals("顶 1"));
        activity.findViewById(R.id.downBtn).performClick();
        assertEquals("您已经评价过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.server().state().videoVotes.get(1).size());

        // Logged out, the favourite is written to the device's FavModel table and checked without
        // waiting; the second click removes it again.
        activity.findViewById(R.id.favBtn).performClick();
        assertEquals("A cat and a cardboard box", new FavModel(activity).select().get(0).getTitle());
        assertEquals("已收藏", text(activity, R.id.favBtn));
        activity.findViewById(R.id.favBtn).performClick();
        assertFalse(new FavModel(activity).isExit(1));
    }

    /** Logged in: favourite on the server, share through the menu, report the video from it. */
    @Test
    public void favouriteShareAndReportWhenLoggedIn() throws Exception {
        TestBackend.login("13800000002", "pass1234");
        final DiupinInfoActivity activity = open(1).get();
        activity.findViewById(R.id.favBtn).performClick();
        // Logged in, the favourite goes to the server instead. The screen's videoInfo shows it
        // once the answer arrives, and state.isFavorite(2, 1) pairs user 2 with video 1.
        TestBackend.idleUntil(() -> activity.videoInfo.getIs_favorited() == 1);
        assertTrue(backend.server().state().isFavorite(2, 1));

        activity.findViewById(R.id.shareBtn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Shares to the friend target from the popup, then waits for the success toast.
        menu.getContentView().findViewById(R.id.wxFriend).performClick();
        TestBackend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.shareBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report).performClick();
        // The menu's report entry records a ReportActivity start carrying video id 1. That screen
        // is built here by hand, picks the first reason, confirms, and finishes once the server
        // has stored the report.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, report.getIntExtra(ReportActivity.DIUPIN_ID, 0));
        ReportActivity reportActivity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        // performItemClick with a null view selects position 0.
        reportActivity.listView.performItemClick(null, 0, 0);
        reportActivity.findViewById(R.id.confirmBtn).performClick();
        TestBackend.idleUntil(reportActivity::isFinishing);
        assertEquals("video", backend.server().state().reports.get(0).what);
    }

    /** A new comment goes on top of the latest; a reply quotes its floors; a praise and a report of a comment reach the server. */
    @Test
    public void commentReplyPraiseAndReport() throws Exception {
        TestBackend.login("13800000002", "pass1234");
        final DiupinInfoActivity activity = open(1).get();
        activity.findViewById(R.id.commentLayout).performClick();
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) window.findViewById(R.id.commentEditText)).setText("First!");
        window.findViewById(R.id.commentSendBtn).performClick();
        // 5 rows = hottest comment 1, then the new comment on top of the latest 3, 2 and 1. The
        // new comment therefore sits at index 1.
        TestBackend.idleUntil(() -> activity.lists.size() == 5);
        CommentInfo mine = activity.lists.get(1);
        assertEquals("First!", mine.getOutMsg().getMsg());
        assertEquals("First!", backend.server().state().comments.get(mine.getCommid()).msg);

        // reply to comment 3, which answers comment 1
        activity.adapter.showCommentMenu(1, 3, activity.lists.get(2), "Ada");
        // Before the reply is added, index 2 holds comment 3, the comment being answered.
        window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) window.findViewById(R.id.commentEditText)).setText("Same here");
        window.findViewById(R.id.commentSendBtn).performClick();
        // 6 rows with the reply at index 1. The server stores reply_to 3, and the row quotes two
        // floors, comment 3 and comment 1 above it.
        TestBackend.idleUntil(() -> activity.lists.size() == 6);
        assertEquals(3, backend.server().state().comments.get(activity.lists.get(1).getCommid()).reply_to);
        assertEquals(2, activity.lists.get(1).getFloor_msg().size());

        // The hottest row holds comment 1; praising it adds user 2's id to that comment's praises
        // on the server.
        activity.adapter.parse(1, activity.lists.get(0).getOutMsg());
        TestBackend.idleUntil(() -> backend.server().state().comments.get(1).praises.contains(2));

        // The order is now hottest 1, reply, "First!", 3, 2, 1, so index 3 is comment 3.
        activity.adapter.showMenu(activity.lists.get(3), activity.lists.get(3).getOutMsg());
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = (android.widget.ListView) menu.findViewById(R.id.list_view);
        // The menu's second item, a report, opens a popup where a reason is chosen and submitted;
        // the server then records a comment report.
        shadowOf(items).performItemClick(1);
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        report.getContentView().findViewById(R.id.reportText2).performClick();
        report.getContentView().findViewById(R.id.submitBtn).performClick();
        TestBackend.idleUntil(() -> !backend.server().state().reports.isEmpty());
        assertEquals("comment", backend.server().state().reports.get(0).what);

        // one's own comment can't be reported
        activity.adapter.showMenu(mine, mine.getOutMsg());
        // For the user's own comment the same item shows a toast and sends no report.
        menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf((android.widget.ListView) menu.findViewById(R.id.list_view)).performItemClick(1);
        assertEquals("不能举报自己的评论哦", ShadowToast.getTextOfLatestToast());
    }

    /** Four or more reply floors show as the first, an "expand" row and the last, until expanded. */
    @Test
    public void longReplyFloorsCollapse() throws Exception {
        // Builds the chain 10→1, 11→10, 12→11, 13→12, so comment 13 quotes four floors: 12, 11, 10
        // and 1.
        int parent = 1;
        for (int commid = 10; commid < 14; commid++) {
            backend.BackendState.Comment c = new backend.BackendState.Comment();
            c.commid = commid;
            c.dpid = 1;
            c.uid = 2;
            c.msg = "floor " + commid;
            c.reply_to = parent;
            backend.server().state().comments.put(commid, c);
            parent = commid;
        }
        DiupinInfoActivity activity = open(1).get();
        int row = 1;
        // Row 0 is the hottest comment, so row 1 is the newest comment, 13.
        assertEquals(13, activity.lists.get(row).getCommid());
        android.view.ViewGroup floors = (android.view.ViewGroup) activity.adapter.getView(row, null, activity.listView)
                .findViewById(R.id.commentListLayout);
        assertEquals(3, visibleChildren(floors));
        assertEquals(View.VISIBLE, floors.getChildAt(1).findViewById(R.id.openView).getVisibility());
        // Clicking the expand row unfolds the chain. The row is rendered again through getView,
        // and four visible children show instead of three.
        floors.getChildAt(1).performClick();
        floors = (android.view.ViewGroup) activity.adapter.getView(row, null, activity.listView).findViewById(R.id.commentListLayout);
        assertEquals(4, visibleChildren(floors));
    }

    /**
     * Counts only VISIBLE children; GONE and INVISIBLE ones are left out.
     */
    private static int visibleChildren(android.view.ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** A reply window closed with Back before logging in sends nothing when the login comes later. */
    @Test
    public void cancelledReplyIsNotSentAfterLogin() throws Exception {
        final DiupinInfoActivity activity = open(1).get();
        activity.adapter.showCommentMenu(1, 3, activity.lists.get(1), "Ada");
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) window.findViewById(R.id.commentEditText)).setText("Draft");
        // Cancelling acts like Back and closes the reply window without sending.
        window.cancel();
        TestBackend.login("13800000002", "pass1234");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The real sleep and the second idle give any request started by the login time to arrive.
        // A total of 3 comments, the seeded ones, shows that the draft was not sent.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, backend.server().state().comments.size());
    }

    /** Comments past the latest ten load page by page from the end of the list. */
    @Test
    public void olderCommentsLoadAtTheEnd() throws Exception {
        // Adds twelve comments, 30 to 41, by user 3 on video 1, which brings the video to 15
        // latest comments.
        for (int commid = 30; commid < 42; commid++) {
            backend.BackendState.Comment c = new backend.BackendState.Comment();
            c.commid = commid;
            c.dpid = 1;
            c.uid = 3;
            c.msg = "comment " + commid;
            backend.server().state().comments.put(commid, c);
        }
        final DiupinInfoActivity activity = open(1).get();
        // hottest 1, then the latest ten: 41 .. 32
        assertEquals(11, activity.lists.size());
        // The fling to the end makes the list ask for the next page.
        TestDevice.scrollToEnd(activity.listView);
        // 16 = 11 + the remaining five, oldest last: 31, 30, 3, 2 and 1. Comment 31 is therefore
        // at index 11 and comment 1 at index 15.
        TestBackend.idleUntil(() -> activity.lists.size() == 16);
        assertEquals(31, activity.lists.get(11).getCommid());
        assertEquals(1, activity.lists.get(15).getCommid());
    }
}
