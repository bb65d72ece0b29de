/*
 * Tests of the history tab on the home screen. watch stores play history the way the player does:
 * it fetches the series detail JSON straight from the backend, saves it with saveToDB, records a
 * 30 s play with VideoHelper, then rewrites the play's end time to set its date. The tests then
 * launch home, open the tab with historyTab, and read rows through row, which scrolls to a row
 * before reading it. The server is static and shared by all test classes, so playOnPageOff puts
 * its setting back after each test.
 */
package com.brirenix.babytv;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.brirenix.babytv.media.VideoHelper;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.ui.activities.DetailActivity;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.brirenix.hanju.tv_library.AppPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the history tab; J13: its continue button opening the episode's page in a browser. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestBase {

    /** J8: two series watched (the second while home is up) are listed newest first; continue plays, a tap opens. */
    @Test
    public void listContinueAndOpen() throws Exception {
        // One series is watched before launch and the other while home is up, so the list must
        // update without a restart.
        watch("1003", 2);
        MainActivity home = launchHome();
        final RecyclerView list = historyTab(home);
        assertEquals(1, list.getAdapter().getItemCount());
        watch("1001", 3);
        // The child count is awaited too, because the adapter count rises before the new row is
        // laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        View top = row(list, 0);
        assertEquals("小熊一家", text(top, R.id.name_tv));
        // 1001 was watched to episode 3 of its 3, and being newest it is expected on top.
        assertEquals("看至3集 | 共3集", text(top, R.id.record_tv));
        // watch dates a play one minute back, which is expected to read as today.
        assertEquals("今天", text(top, R.id.time_tv));
        assertEquals("看至2集 | 共4集", text(row(list, 1), R.id.record_tv));
        // The second row's icon is loaded by Glide on another thread, so it is awaited.
        waitFor(() -> ((ImageView) row(list, 1).findViewById(R.id.icon_iv)).getDrawable() != null);

        // tap also runs the clock for a second, so the start intent is recorded before
        // assertPlayer reads it.
        tap(top.findViewById(R.id.continue_rl));
        assertPlayer("1001", 3);
        tap(row(list, 1));
        // assertPlayer already took the player intent, so this call returns the one started by the
        // row tap.
        Intent detail = nextIntent();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", ((SeriesItem) detail.getSerializableExtra("seriesItem")).getSid());
    }

    /** Edit mode: taps select rows, the delete button counts them, deleting drops all of those series' rows. */
    @Test
    public void editSelectAndDelete() throws Exception {
        // Four plays but only two series: the list shows one row per series, yet deleting 1003
        // must remove both of its stored rows.
        watch("1003", 1);
        watch("1003", 2);
        watch("1001", 1);
        MainActivity home = launchHome();
        RecyclerView list = historyTab(home);
        TextView edit = (TextView) home.findViewById(R.id.top_edit_tv);
        TextView delete = (TextView) home.findViewById(R.id.delete_btn);
        // Edit mode turns the button into 取消, and delete stays disabled while nothing is selected.
        tap(edit);
        assertEquals("取消", edit.getText().toString());
        assertFalse(delete.isEnabled());
        // Row 1 is 1003, the older series; row 0 is 1001, watched last.
        tap(row(list, 1));
        assertEquals("删除(1)", delete.getText().toString());
        tap(row(list, 0));
        assertEquals("删除(2)", delete.getText().toString());
        // A second tap on a selected row clears it, so the count falls from 2 to 1.
        tap(row(list, 0));
        assertEquals("删除(1)", delete.getText().toString());
        tap(delete);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小熊一家", text(row(list, 0), R.id.name_tv));
        // The database holds no row for 1003 at all, not just its shown one.
        assertTrue(DataSupport.where("sid = ?", "1003").find(PlayHistoryView.class).isEmpty());
        // A delete ends edit mode and hides the edit bar.
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.edit_rl).getVisibility());

        tap(edit);
        // Select-all picks the one row left, so the count reads 1.
        tap(home.findViewById(R.id.all_select_btn));
        assertEquals("删除(1)", delete.getText().toString());
        tap(delete);
        assertEquals(0, list.getAdapter().getItemCount());
        // With the list empty, the placeholder image is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_series_iv).getVisibility());
    }

    /** One row per series, its newest; rows newest first, each with its day. */
    @Test
    public void newestRowPerSeriesAndDays() throws Exception {
        // Days back per play: 1001 0, 1006 1, 1003 5 and then 2, 1005 6, 1004 7. 1003's newest
        // play is episode 2 at 2 days, so it is its only row, labelled 前天 and "看至2集".
        watch("1004", 1, 7);
        watch("1001", 1, 0);
        watch("1003", 1, 5);
        watch("1005", 1, 6);
        watch("1003", 2, 2);
        watch("1006", 1, 1);
        // Six plays over five series give five rows.
        RecyclerView list = historyTab(launchHome());
        String[][] rows = {{"小熊一家", "今天"}, {"ABC字母歌", "昨天"}, {"快乐儿歌", "前天"}, {"数字歌", "3天前"}, {"儿歌精选", "7天前"}};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(row(list, i), R.id.name_tv));
            assertEquals(rows[i][1], text(row(list, i), R.id.time_tv));
        }
        assertEquals("看至2集 | 共4集", text(row(list, 2), R.id.record_tv));
    }

    /** J13: once a later config sets play_on_page, continue opens the episode's page outside the app. */
    @Test
    public void continueOpensBrowserWithPlayOnPage() throws Exception {
        watch("1004", 2, 0);
        final MainActivity home = launchHome();
        RecyclerView list = historyTab(home);
        // The server changes after launch, so the app only sees play_on_page once it asks for the
        // config again.
        server.setPlayOnPage(true);
        // An hour later (the config is asked at most hourly) the user comes back to the app.
        AppPref.setLong("last_request_config_success_time", System.currentTimeMillis() - 3600 * 1000);
        // A pause and a resume through the instrumentation stand for the user's return, which lets
        // the app ask for the config once more.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The test takes the search bar going GONE as the sign that the new config is in force.
        waitFor(() -> home.findViewById(R.id.search_ll).getVisibility() == View.GONE);
        View button = row(list, 0).findViewById(R.id.continue_rl);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
        Intent intent = nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The browser intent is expected to open the server's page URL, with the episode's file
        // path in v.
        assertEquals(server.url() + "/page?v=/files/missing.mp4", intent.getDataString());
    }

    /**
     * server is static and outlives this class; leaving play_on_page on would change later tests.
     */
    @After
    public void playOnPageOff() {
        server.setPlayOnPage(false);
    }

    /** Saves play history as the player does: the series and its episodes stored by the app, then VideoHelper. */
    private static void watch(String sid, int episode) throws Exception {
        watch(sid, episode, 0);
    }

    /** As above, the play then dated that many days back (and a minute), as the player's own update writes it. */
    private static void watch(String sid, int episode, int daysAgo) throws Exception {
        // The detail is read over a plain URL connection, off the app's request queue, so it has
        // arrived before the next step. The \A delimiter makes Scanner return the whole body as
        // one token.
        try (InputStream in = new URL(server.url() + "/api/series/detail?sid=" + sid).openStream()) {
            JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), SvrSeriesDetail.class).saveToDB();
        }
        // initPlayItemList reads the episodes that saveToDB has just stored, so it must come after
        // it.
        VideoHelper helper = new VideoHelper();
        helper.initPlayItemList(sid);
        // The episode number is mapped to its list position (episode 3 is position 2 in
        // PlayerTest), and 30000 ms is recorded as the time played.
        helper.savePlayHistory(helper.getPositionBySeriesNo(episode), 30000);
        PlayHistoryView played = new PlayHistoryView();
        // Only the end time is set on this object, and updateAll writes it to the row just saved
        // for that sid and episode. For example, with daysAgo 2 it becomes now − 172800000 − 60000
        // ms.
        played.setLastPlayEndTime(System.currentTimeMillis() - daysAgo * 86400000L - 60000);
        played.updateAll("sid = ? and seriesItemId = ?", sid, String.valueOf(episode));
        Thread.sleep(2); // the next play ends at a later millisecond
    }

    private static RecyclerView historyTab(MainActivity home) throws Exception {
        // tap runs the clock for a second, then settle lets the list load its rows.
        tap(home.findViewById(R.id.history_ll));
        settle(300);
        return (RecyclerView) home.findViewById(R.id.record_rv);
    }

    private static View row(RecyclerView list, int position) {
        // A row off screen has no view holder until the list scrolls to it and the clock runs.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each call removes the intent it returns, so the next call gives the one started after it.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
