/*
 * Checks that RequestPlaySource falls back to the server when no JavaScript parser is available,
 * both by numeric vid and by file key. It also checks that the ParseUrl returned holds the
 * server's file URL. Both requests run at the same time, and the looper is pumped until each
 * callback has filled its slot.
 */
package com.lorvinex.diupin;

import static org.junit.Assert.assertEquals;

import com.lorvinex.diupin.entity.ParseUrl;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.home.HostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestPlaySourceTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    /** Without a JavaScript parser the source comes from the server: by vid, or by the file key. */
    @Test
    public void fallsBackToTheServerByVidOrKey() throws Exception {
        // Puts the key on the server video at index 2, whose file video-2.mp4 the second assertion
        // expects.
        backend.server().state().videos.get(2).file_key = "c0ffee12";
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        // Lambdas may only assign to effectively final locals, so the answers are kept in an
        // array.
        final ParseUrl[] answers = new ParseUrl[2];

        VideoInfo byVid = new VideoInfo();
        byVid.setVid(1);
        new RequestPlaySource(byVid, host).requestPlaySource(object -> answers[0] = (ParseUrl) object);
        VideoInfo byKey = new VideoInfo();
        byKey.setKey("c0ffee12");
        new RequestPlaySource(byKey, host).requestPlaySource(object -> answers[1] = (ParseUrl) object);
        TestBackend.idleUntil(() -> answers[0] != null && answers[1] != null);

        // The vid lookup fills the normal list, and the key lookup fills the sd list.
        assertEquals(backend.server().baseUrl() + "/files/video-1.mp4", answers[0].getD().getPlay_source().getNormal().get(0));
        assertEquals(backend.server().baseUrl() + "/files/video-2.mp4", answers[1].getD().getPlay_source().getSd().get(0));
    }
}
