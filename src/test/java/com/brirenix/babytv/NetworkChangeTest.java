/*
 * Tests of how a playing stream reacts to network changes. play goes from home to the first card's
 * page, presses play, builds the player with startPlayer and waits until 1 s has played.
 * networkChangesTo sets the shadow ConnectivityManager's active network and broadcasts
 * CONNECTIVITY_ACTION, so the receiver in the manifest reacts as on a device. lastAlert returns
 * the newest SweetAlertDialog shown and skips dialogs of other kinds.
 */
package com.brirenix.babytv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirenix.babytv.ui.activities.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: a change of network while a stream plays, told by the manifest's CONNECTIVITY_CHANGE receiver. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest extends AppTestBase {

    /** Mobile data stops play and asks; 继续播放 plays on from the same place, 取消播放 closes. */
    @Test
    public void mobileDataStopsAndAsksContinueResumesCancelCloses() throws Exception {
        final VideoActivity video = play();
        // At least 3 s are played first, so a stop can be told apart from the start.
        clockUntil(() -> seconds(video) >= 3);
        networkChangesTo(ConnectivityManager.TYPE_MOBILE);
        SweetAlertDialog ask = lastAlert();
        assertTrue(ask.isShowing());
        final int stopped = seconds(video);
        // The clock runs 2 s while the dialog is up, and the unchanged time shows that play
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stopped, seconds(video));

        // 继续播放 sits on the dialog's cancel button, so the test presses that one.
        assertEquals("继续播放", ((TextView) ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button)).getText().toString());
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        clockUntil(() -> seconds(video) != stopped);
        // The first change after resuming is exactly one second, so play goes on from where it
        // stopped.
        assertEquals(stopped + 1, seconds(video));
        // Over ten 30 ms steps after resuming, the length label must stay 01:00.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            assertEquals("01:00", ((TextView) video.findViewById(R.id.baby_video_layout_video_length_tv)).getText().toString());
        }
        assertTrue(!video.isFinishing());

        // A second change to mobile data asks again with a new dialog, not the one shown before.
        networkChangesTo(ConnectivityManager.TYPE_MOBILE);
        SweetAlertDialog again = lastAlert();
        assertTrue(again != ask && again.isShowing());
        // 取消播放 sits on the confirm button, and pressing it closes the player.
        assertEquals("取消播放", ((TextView) again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).getText().toString());
        again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(video.isFinishing());
    }

    /** No network: it tells so, and 确定 closes; Wi-Fi is not told at all. */
    @Test
    public void noNetworkTellsAndClosesWifiIsQuiet() throws Exception {
        final VideoActivity video = play();
        // Before the Wi-Fi change no SweetAlertDialog has been shown, so null means Wi-Fi showed
        // none.
        networkChangesTo(ConnectivityManager.TYPE_WIFI);
        assertEquals(null, lastAlert());
        // -1 means no active network at all.
        networkChangesTo(-1);
        SweetAlertDialog told = lastAlert();
        assertEquals("无网络连接，请检查网络", ((TextView) told.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        told.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(video.isFinishing());
    }

    /** The first series of home played from its page. */
    private static VideoActivity play() throws Exception {
        final Activity home = launchHome();
        // item_ll finds the first card of the home screen, once one has been laid out.
        waitFor(() -> home.findViewById(R.id.item_ll) != null);
        home.findViewById(R.id.item_ll).performClick();
        final Activity detail = startNext();
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.selections_rv)).getAdapter() != null);
        detail.findViewById(R.id.play_rl).performClick();
        final VideoActivity video = startPlayer().get();
        // Play must be under way before the network changes, so 1 s of play is awaited with the
        // clock running.
        clockUntil(() -> seconds(video) >= 1);
        return video;
    }

    /** The active network becomes that type (-1: none) and the system tells the app. */
    private static void networkChangesTo(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other type sets a connected network of
        // that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches the receiver in the manifest, as the system's would.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast and whatever dialog it posts before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert shown last (home may show its update dialog meanwhile). */
    private static SweetAlertDialog lastAlert() {
        SweetAlertDialog alert = null;
        // Shown dialogs come in the order they were shown, so the last SweetAlertDialog met wins;
        // the result is null if there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog) {
                alert = (SweetAlertDialog) dialog;
            }
        }
        return alert;
    }
}
