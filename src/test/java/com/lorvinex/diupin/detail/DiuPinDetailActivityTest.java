/*
 * Tests DiuPinDetailActivity when it is opened the way a feed opens it, for the backend's post 3.
 * Each test puts comments straight into server state and loads post 3 through DiuPinHttpManage, so
 * the object matches what feed rows hold. It then lets HostActivity or TextPrivoder record the
 * start and builds the detail from that intent. The first test checks the loaded comments, the
 * post header, the broadcast that hides the empty view and the result returned on finish. The
 * second covers the comment dialog, praise state, comment order and the list heading.
 */
package com.lorvinex.diupin.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.home.HostActivity;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.provider.TextPrivoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class DiuPinDetailActivityTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    /** A post from a feed opens its detail: the post as the header, its comments below, the post handed back. */
    @Test
    public void showsThePostWithItsCommentsAndHandsItBack() throws Exception {
        // Comment 20 on post 3 by user 1 goes straight into server state, so the detail's first
        // comment fetch returns it.
        BackendState.Comment comment = new BackendState.Comment();
        comment.commid = 20;
        comment.dpid = 3;
        comment.uid = 1;
        comment.msg = "Good dog";
        backend.server().state().comments.put(20, comment);
        DiuPinInfo post = loadPost3();

        HostActivity feed = Robolectric.setupActivity(HostActivity.class);
        // The post is opened with position 3; the result asserted below reports that position as
        // 2.
        DiuPinActionConfig.goDetailActivity(feed, post, 3);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(DiuPinDetailActivity.class.getName(), intent.getComponent().getClassName());
        final DiuPinDetailActivity activity = Robolectric.buildActivity(DiuPinDetailActivity.class, intent).setup().get();
        // The detail fetches comments on its own. Exactly one row, comment 20, shows that only the
        // added comment belongs to post 3.
        TestBackend.idleUntil(() -> activity.lists.size() == 1);
        assertEquals("Good dog", activity.lists.get(0).getOutMsg().getMsg());
        // The post itself sits in the list as its single header view.
        assertEquals(1, activity.listView.getHeaderViewsCount());
        assertNotNull(activity.findViewById(R.id.contentText));
        // a comment written elsewhere hides the empty view
        activity.sendBroadcast(new Intent(DiuPinDetailActivity.ADD_COMMENT_ACTION));
        // The broadcast is delivered on the main looper, so the looper is idled before the empty
        // view is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        activity.finish();
        // The result is read right after finish with no further lifecycle steps, so it must
        // already be set by then.
        assertEquals(DiuPinDetailActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, ((DiuPinInfo) result.getSerializableExtra("dpInfo")).getId());
        assertEquals(2, result.getIntExtra("dpPosition", 0));
    }

    /** A row's comment button opens the detail with the comment box; a comment sent there shows in the list; praises show. */
    @Test
    public void theCommentButtonOpensTheCommentBoxAndTheCommentShows() throws Exception {
        // Logs in as user 1, the user whose id is placed in comment 21's praises below.
        TestBackend.login("13800000001", "pass1234");
        BackendState.Comment praised = new BackendState.Comment();
        praised.commid = 21;
        praised.dpid = 3;
        praised.uid = 2;
        // User 1's id in praises is what makes is_praise read 1 for the logged-in user.
        praised.praises.add(1);
        backend.server().state().comments.put(21, praised);
        HostActivity feed = Robolectric.setupActivity(HostActivity.class);
        // A feed row's comment button records a start whose SHOW_COMMENT extra is 1, which makes
        // the detail open its comment dialog during setup.
        new TextPrivoder(feed, null).clickComment(loadPost3());
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(DiuPinDetailActivity.SHOW_COMMENT, 0));
        final DiuPinDetailActivity activity = Robolectric.buildActivity(DiuPinDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> activity.lists.size() == 1);
        // the user's own praise shows after a reload
        assertEquals(1, activity.lists.get(0).getOutMsg().getIs_praise());
        // The dialog shown during setup is the newest one recorded.
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        ((TextView) window.findViewById(R.id.commentEditText)).setText("Nice one");
        window.findViewById(R.id.commentSendBtn).performClick();
        // The sent comment must head the list, ahead of comment 21. Sending also closes the
        // dialog.
        TestBackend.idleUntil(() -> !activity.lists.isEmpty() && "Nice one".equals(activity.lists.get(0).getOutMsg().getMsg()));
        assertFalse(window.isShowing());

        // the comment bar opens it again, and a second comment goes on top, under the shown heading
        activity.findViewById(R.id.commentLayout).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The comment bar shows a new Dialog; the identity check rules out the first one, which is
        // now closed.
        assertTrue(again != window && again.isShowing());
        ((TextView) again.findViewById(R.id.commentEditText)).setText("Second one");
        again.findViewById(R.id.commentSendBtn).performClick();
        // The second comment goes to index 0 and pushes "Nice one" to index 1.
        TestBackend.idleUntil(() -> "Second one".equals(activity.lists.get(0).getOutMsg().getMsg()));
        assertEquals("Nice one", activity.lists.get(1).getOutMsg().getMsg());
        // The first row, rendered through the adapter, carries the heading for the latest
        // comments.
        TextView heading = (TextView) activity.adapter.getView(0, null, activity.listView).findViewById(R.id.titleText);
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertEquals("最新评论", heading.getText().toString());
        assertFalse(again.isShowing());
    }

    /** Post 3 as the talk feed hands it to its rows. */
    private static DiuPinInfo loadPost3() throws Exception {
        // A one-slot array lets the listener hand post 3 out. The error callbacks leave it null,
        // and idleUntil then times out.
        final DiuPinInfo[] post = new DiuPinInfo[1];
        DiuPinHttpManage.getInstance().getDPTalk(1, 1, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Keeps the item with id 3 from the returned page; the other posts are ignored.
                for (DiuPinInfo info : ((DiuPinData) response).getD().getData()) {
                    if (info.getId() == 3) post[0] = info;
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
        TestBackend.idleUntil(() -> post[0] != null);
        return post[0];
    }
}
