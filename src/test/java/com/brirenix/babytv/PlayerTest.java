/*
 * Tests of the player and of the helpers it uses. The screen tests go home, open a card's page
 * with openCard, press play and build the player with startPlayer. They move Robolectric's clock
 * with clockUntil and read the time shown through seconds. The helper tests work on rows that
 * store saves through SeriesPlayItemViewRequest, as the series page does, and then call
 * VideoHelper or VideoParser directly. playingAt is the common sync point: it waits for an
 * episode's title with loading hidden and returns the second shown. seek and doubleTap send raw
 * down and up touches and leave the clock to the caller.
 */
package com.brirenix.babytv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.babytv.media.VideoHelper;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.requests.SeriesPlayItemViewRequest;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.brirenix.babytv.ui.widgets.RecommendItemView;
import com.brirenix.hanju.tv_library.common.DirUtil;
import com.brirenix.hanju.tv_library.media.VideoParser;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the player, from the series page of a home card, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {

    /** Plays, seeks, pauses and resumes (double tap, not while locked), steps back and forth, picks from the list; an end plays the next, the last closes. */
    @Test
    public void playsSeeksStepsAndTheLastEndCloses() throws Exception {
        // Card 0 of the 儿歌 tab is 1003, 快乐儿歌.
        openCard(launchHome(), "儿歌", 0).findViewById(R.id.play_rl).performClick();
        final VideoActivity video = startPlayer().get();
        // A newly chosen episode is expected to start at 0 s.
        assertEquals(0, playingAt(video, "快乐儿歌第1集"));
        clockUntil(() -> seconds(video) >= 2);
        // The length label reads 01:00, or 60 s, so a seek to half the bar lands near 30 s. The
        // range 28 to 35 allows for rounding and for the time that runs while waiting.
        assertEquals("01:00", text(video, R.id.baby_video_layout_video_length_tv));

        tap(video.findViewById(R.id.my_baby_video_view));
        seek(video, 0.5f);
        clockUntil(() -> seconds(video) >= 28 && seconds(video) <= 35);
        video.findViewById(R.id.baby_video_layout_start_pause_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The 200 ms run before this read lets the pause take effect.
        final int paused = seconds(video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, seconds(video));
        View screen = video.findViewById(R.id.my_baby_video_view);
        // The first double tap resumes play. The second comes while the lock is on, so the bottom
        // controls are hidden and play must keep running until paused + 2.
        doubleTap(screen);
        video.findViewById(R.id.baby_video_lock_iv).performClick();
        assertEquals(View.INVISIBLE, video.findViewById(R.id.baby_video_bottom_controller).getVisibility());
        doubleTap(screen);
        clockUntil(() -> seconds(video) == paused + 2);
        // A tap, then the lock button again, turns the lock off, and the bottom controls come
        // back.
        tap(screen);
        video.findViewById(R.id.baby_video_lock_iv).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.baby_video_bottom_controller).getVisibility());

        video.findViewById(R.id.baby_video_layout_next_iv).performClick();
        assertEquals(0, playingAt(video, "快乐儿歌第2集"));
        // Going back to episode 1 resumes near where it was left, two to four seconds past the
        // pause, not from 0.
        video.findViewById(R.id.baby_video_layout_prev_iv).performClick();
        int resumed = playingAt(video, "快乐儿歌第1集");
        assertTrue(resumed >= paused + 2 && resumed <= paused + 4);

        video.findViewById(R.id.baby_video_layout_select_video_rl).performClick();
        settle(100);
        RecyclerView list = (RecyclerView) video.findViewById(R.id.video_select_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 of the four-row list is episode 3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0, playingAt(video, "快乐儿歌第3集"));
        tap(video.findViewById(R.id.my_baby_video_view));
        // A seek to the full width ends episode 3, and the end starts episode 4 from 0.
        seek(video, 1f);
        assertEquals(0, playingAt(video, "快乐儿歌第4集"));
        tap(video.findViewById(R.id.my_baby_video_view));
        // Ending the last episode closes the player and shows the 已经是最后一集 toast.
        seek(video, 1f);
        clockUntil(video::isFinishing);
        assertEquals("已经是最后一集", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving saves the place; the history tab shows it, and continuing there resumes at it. */
    @Test
    public void leavingSavesThePlaceAndComingBackResumesIt() throws Exception {
        final Activity home = launchHome();
        openCard(home, "儿歌", 0).findViewById(R.id.play_rl).performClick();
        ActivityController<VideoActivity> player = startPlayer();
        final VideoActivity video = player.get();
        playingAt(video, "快乐儿歌第1集");
        tap(video.findViewById(R.id.my_baby_video_view));
        seek(video, 0.5f);
        clockUntil(() -> seconds(video) >= 28 && seconds(video) <= 35);
        int left = seconds(video);
        video.findViewById(R.id.baby_video_layout_back_rl).performClick();
        // Robolectric does not move a finished activity through its lifecycle by itself, so the
        // controller runs pause, stop and destroy.
        player.pause().stop().destroy();

        // performClick runs no clock, so the wait below covers the loading of the list.
        home.findViewById(R.id.history_ll).performClick();
        final RecyclerView records = (RecyclerView) home.findViewById(R.id.record_rv);
        waitFor(() -> records.getChildCount() == 1);
        View row = records.getChildAt(0);
        assertEquals("快乐儿歌", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The row records episode 1 of 4, the one left.
        assertEquals("看至1集 | 共4集", ((TextView) row.findViewById(R.id.record_tv)).getText().toString());
        row.findViewById(R.id.continue_rl).performClick();
        int resumed = playingAt(startPlayer().get(), "快乐儿歌第1集");
        // Continuing resumes at the second left, or one past it.
        assertTrue(resumed >= left && resumed <= left + 1);
    }

    /** On a two-language series whose English page was never opened, the player's language button fetches and plays it. */
    @Test
    public void languageSwitchPlaysTheOtherVersion() throws Exception {
        // Card 0 of the 动画 tab is 1001, 小熊一家, which has a Chinese and an English version.
        openCard(launchHome(), "动画", 0).findViewById(R.id.play_rl).performClick();
        final VideoActivity video = startPlayer().get();
        playingAt(video, "小熊一家第1集");
        tap(video.findViewById(R.id.my_baby_video_view));
        video.findViewById(R.id.baby_video_layout_select_rl).performClick();
        // video_type_tv2 picks the second language; its page was never opened in this test.
        video.findViewById(R.id.video_type_tv2).performClick();
        // the Chinese version stands past 1 s here: 0 s is the English one, played from its start
        clockUntil(() -> "小熊一家 英文版第1集".equals(text(video, R.id.baby_video_layout_title_tv)) && seconds(video) == 0);
        // trim drops any spaces around the language label.
        assertEquals("英文", text(video, R.id.baby_video_layout_select_tv).trim());
        tap(video.findViewById(R.id.my_baby_video_view));
        video.findViewById(R.id.baby_video_layout_select_rl).performClick();
        video.findViewById(R.id.video_type_tv1).performClick();
        playingAt(video, "小熊一家第1集");
        assertEquals("中文", text(video, R.id.baby_video_layout_select_tv).trim());
    }

    /** Episode 2 of 1004 has no media: the parser's retries end on the error page, whose reload tries again. */
    @Test
    public void missingMediaEndsOnTheErrorPageWhoseReloadTriesAgain() throws Exception {
        // Card 1 of the 儿歌 tab is 1004, and index 1 of its episodes is episode 2, which has no
        // media.
        final RecyclerView episodes = (RecyclerView) openCard(launchHome(), "儿歌", 1).findViewById(R.id.selections_rv);
        clockUntil(() -> episodes.findViewHolderForAdapterPosition(1) != null);
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoActivity video = startPlayer().get();
        final View error = video.findViewById(R.id.small_video_layout_error_rl);
        final View loading = video.findViewById(R.id.small_video_layout_loading_rl);
        // The error view shows only after the parser's retries, which need the clock to run.
        clockUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("儿歌精选第2集", text(video, R.id.baby_video_layout_title_tv));
        video.findViewById(R.id.small_video_layout_replay_iv).performClick();
        // Reload hides the error and shows loading at once, before any clock time passes.
        assertTrue(error.getVisibility() != View.VISIBLE && loading.getVisibility() == View.VISIBLE);
        clockUntil(() -> error.getVisibility() == View.VISIBLE);
    }

    /** 1005 is M3U8: the playlist is fetched into the cache first and played from there. */
    @Test
    public void m3u8IsFetchedFirstAndPlayedFromTheLocalCopy() throws Exception {
        openCard(launchHome(), "儿歌", 2).findViewById(R.id.play_rl).performClick();
        final VideoActivity video = startPlayer().get();
        assertEquals(0, playingAt(video, "数字歌第1集"));
        clockUntil(() -> seconds(video) >= 2);
        // At least one .m3u8 file must be in the app's cache directory.
        assertTrue(DirUtil.getAppCacheDir().list((dir, name) -> name.endsWith(".m3u8")).length > 0);
    }

    @Test
    public void positionComesFromTheEpisodeNumberAndNextValidSkipsEpisodesWithoutPage() throws Exception {
        // 1003's four episodes are stored first, because VideoHelper reads them from the database.
        store("1003");
        PlayItem noPage = new PlayItem();
        // Episode 2's row, keyed "1003_2", is rewritten to one source with an empty page.
        noPage.setSources("[{\"src\":\"iqiyi\",\"page\":\"\",\"levels\":[]}]");
        noPage.updateAll("pid = ?", "1003_2");
        VideoHelper helper = new VideoHelper();
        helper.initPlayItemList("1003");
        // Positions count from 0, so episode 3 is position 2, and an unknown episode number such
        // as 9 gives 0.
        assertEquals(2, helper.getPositionBySeriesNo(3));
        assertEquals(0, helper.getPositionBySeriesNo(9));
        // Expected: forward from 1 gives position 2, backward from 1 gives 0, and forward from 4
        // gives -1, meaning none.
        assertEquals(2, helper.getNextValidVideo("1003", 1, true));
        assertEquals(0, helper.getNextValidVideo("1003", 1, false));
        assertEquals(-1, helper.getNextValidVideo("1003", 4, true));
    }

    @Test
    public void historyIsInsertedPerEpisodeThenUpdated() throws Exception {
        store("1003");
        VideoHelper helper = new VideoHelper();
        helper.initPlayItemList("1003");
        // -1 means no history is stored yet for that position.
        assertEquals(-1, helper.getHistoryPlayTime("1003", 0));
        helper.savePlayHistory(0, 5000);
        // A second save at the same position updates its time to 9000 and adds no row, so only two
        // rows exist.
        helper.savePlayHistory(0, 9000);
        helper.savePlayHistory(2, 1000);
        assertEquals(9000, helper.getHistoryPlayTime("1003", 0));
        assertEquals(1000, helper.getHistoryPlayTime("1003", 2));
        List<PlayHistoryView> rows = DataSupport.where("sid = ?", "1003").find(PlayHistoryView.class);
        assertEquals(2, rows.size());
        // Each row carries the series name, its 4 episodes, and for position 0 the episode number
        // 1.
        assertEquals("快乐儿歌", rows.get(0).getName());
        assertEquals(4, rows.get(0).getCount());
        assertEquals(1, rows.get(0).getSeriesItemId());
    }

    /** A failed stream falls back to the stored play URL once, then fails; a change of episode starts afresh. */
    @Test
    public void retryChainTriesThePlayUrlOnceThenFails() throws Exception {
        store("1003");
        // The listener records its callbacks in the order they come.
        final List<String> calls = new ArrayList<>();
        VideoParser parser = new VideoParser("1003", 0, new WeakReference<RalmezaWebView>(null), new VideoHelper(),
                new VideoParser.ParseListener() {
                    @Override
                    public void onUrlReady(boolean isLocal) {
                        calls.add("ready");
                    }

                    @Override
                    public void onParseFailed() {
                        calls.add("failed");
                    }
                });
        // The first error falls back to the stored play URL ("ready"), and the second, with
        // nothing left to try, gives "failed".
        parser.handleError("");
        parser.handleError("");
        assertEquals(Arrays.asList("ready", "failed"), calls);
        // changeVideo starts a new chain; its "ready" comes through the looper, so it is awaited.
        parser.changeVideo(1);
        waitFor(() -> calls.size() == 3);
        // After the change, one error gives "ready" again, not "failed", so the fallback count was
        // reset.
        parser.handleError("");
        assertEquals(Arrays.asList("ready", "failed", "ready", "ready"), calls);
    }

    /** A series with no stored row opens the player on its error view. */
    @Test
    public void aSeriesNotStoredOpensOnTheErrorView() throws Exception {
        // Only the sid is passed, and no store call comes before, so no row exists for 1003.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("sid", "1003");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, video.findViewById(R.id.small_video_layout_error_rl).getVisibility());
    }

    /** Opens the series of that card of the home tab and waits for its episodes. */
    private static Activity openCard(Activity home, String tab, final int card) throws Exception {
        // The tab strip's TextView children carry the tab names, and the one matching tab is
        // clicked.
        final ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_ll);
        waitFor(() -> tabs.getChildCount() > 0);
        RecyclerView found = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            if (child instanceof TextView && tab.equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }
        // Each pager child is a RecommendItemView, and the grid is taken from the page whose
        // getTabName matches. If none matches, grid stays null and the wait below throws.
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (tab.equals(((RecommendItemView) pager.getChildAt(i)).getTabName())) {
                found = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview);
            }
        }
        final RecyclerView grid = found;
        // clockUntil runs the clock, so the grid can load and lay out the card.
        clockUntil(() -> grid.findViewHolderForAdapterPosition(card) != null);
        grid.findViewHolderForAdapterPosition(card).itemView.performClick();
        final Activity detail = startNext();
        // The page's episode adapter appears once its detail has loaded.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.selections_rv)).getAdapter() != null);
        return detail;
    }

    /** The series and its episodes stored as the series page stores them. */
    private static void store(final String sid) throws Exception {
        // true is passed, as the page passes it, and the wait lasts until PlayItem rows exist for
        // the sid.
        SeriesPlayItemViewRequest.request(sid, true);
        waitFor(() -> DataSupport.where("sid = ?", sid).find(PlayItem.class).size() > 0);
    }

    /** Waits until that episode is loaded and shown playing, then gives the second it shows. */
    private static int playingAt(final Activity video, final String title) throws Exception {
        final View loading = video.findViewById(R.id.small_video_layout_loading_rl);
        // Loading still shown means the episode is not yet playing, even when the title already
        // matches.
        clockUntil(() -> title.equals(text(video, R.id.baby_video_layout_title_tv)) && loading.getVisibility() != View.VISIBLE);
        // The extra 300 ms lets the time label update before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return seconds(video);
    }

    /** A touch on the seek bar at that fraction of its width. */
    private static void seek(Activity video, float fraction) {
        SeekBar bar = (SeekBar) video.findViewById(R.id.baby_video_layout_slider);
        // x is that fraction of the bar's width, and y = 1 falls just inside the bar's top edge.
        float x = bar.getWidth() * fraction;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each a 50 ms press. No clock runs between them, so both reach the
        // view before any delayed tap handling can fire.
        for (long t : new long[]{now, now + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
