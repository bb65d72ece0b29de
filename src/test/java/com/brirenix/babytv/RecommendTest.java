/*
 * Drives the recommend tab of MainActivity: a tab row named from the server config, and a
 * ViewPager with one page per tag. Each page holds a RecyclerView grid of series cards inside a
 * SwipeRefreshLayout. The first test works through real taps and synthetic drags and watches the
 * page requests through Asked, which records every SeriesItemResult posted on the default
 * EventBus. The second test posts hand-built SeriesItemResult replies and checks which grid each
 * one changes. The helpers find a grid by its tab name and feed slow touch gestures to its parent,
 * so the refresh layout can intercept downward pulls.
 */
package com.brirenix.babytv;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.babytv.model.beans.SeriesItemResult;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.ui.activities.DetailActivity;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.babytv.ui.widgets.RecommendItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the recommend tab, one page of series per tag of the server config. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends AppTestBase {

    /** Every page the app asks for, as "tag@offset", in the order the replies come. */
    public static class Asked {
        /**
         * onEvent runs on whichever thread posts the reply, which may not be the test's thread,
         * hence the synchronized list.
         */
        final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

        public void onEvent(SeriesItemResult result) {
            // For example, tag 动画 at offset 48 is recorded as "动画@48".
            pages.add(result.getTag() + "@" + result.getOffset());
        }
    }

    /** J4: a tab per tag; a full page asks the next on reaching its end, a short one none; pull reloads; a card opens. */
    @Test
    public void tagsPagesAndCards() throws Exception {
        MainActivity home = launchHome();
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.tab_ll);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Tab labels sit at child indexes 0, 2 and 4; tapping index 2 selects pager item 1, so a
        // tab's child index is twice its page.
        assertEquals("儿歌", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("动画", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("英语", ((TextView) tabs.getChildAt(4)).getText().toString());
        final RecyclerView songs = grid(pager, "儿歌");
        final RecyclerView cartoons = grid(pager, "动画");
        final RecyclerView english = grid(pager, "英语");
        // Waits for all three first pages before Asked is registered, so the initial loads never
        // appear in its list.
        waitFor(() -> songs.getAdapter().getItemCount() == 4 && cartoons.getAdapter().getItemCount() == 48
                && english.getAdapter().getItemCount() == 3);
        Asked asked = new Asked();
        EventBus.getDefault().register(asked);

        tap(tabs.getChildAt(2));
        assertEquals(1, pager.getCurrentItem());
        settle(300);
        // The first card shows a rank and the second does not; the second reads "2集全" because it
        // is finished with two episodes.
        View first = cartoons.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小熊一家", text(first, R.id.name_tv));
        assertEquals("更新至第3集", text(first, R.id.info_tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rank_tv).getVisibility());
        View second = cartoons.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2集全", text(second, R.id.info_tv));
        assertEquals(View.GONE, second.findViewById(R.id.rank_tv).getVisibility());

        // 48 is a full page, so reaching its end asks for offset 48; the count becomes 52 because
        // that reply held 4 series.
        scrollToEnd(cartoons);
        waitFor(() -> cartoons.getAdapter().getItemCount() == 52);
        // After the short 4-item page, reaching the end again must ask nothing; the pages
        // assertion below shows no third request.
        scrollToEnd(cartoons);
        // SwipeRefreshLayout only starts a pull while its child cannot scroll up, so the grid goes
        // back to the top first.
        cartoons.scrollToPosition(0);
        settle(200);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) cartoons.getParent();
        drag(cartoons, 600);
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames, so the spinner's animation never ends to call its listener: called here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> cartoons.getAdapter().getItemCount() == 48);
        assertEquals(Arrays.asList("动画@48", "动画@0"), asked.pages);

        // The songs page holds 4 items, a short page, so reaching its end asks for nothing and the
        // recorded pages stay as they were.
        tap(tabs.getChildAt(0));
        scrollToEnd(songs);
        assertEquals(4, songs.getAdapter().getItemCount());
        assertEquals(Arrays.asList("动画@48", "动画@0"), asked.pages);

        // A card opens DetailActivity with its SeriesItem in the "seriesItem" extra; card 2 of the
        // songs page is sid 1005.
        View card = songs.findViewHolderForAdapterPosition(2).itemView;
        String name = text(card, R.id.name_tv);
        tap(card);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        SeriesItem series = (SeriesItem) intent.getSerializableExtra("seriesItem");
        assertEquals("1005", series.getSid());
        assertEquals(name, series.getName());
    }

    /** A reply goes to its tag's page only (none without a known tag); offset 0 replaces, others append, empty keeps; a card with no finished flag reads 更新至. */
    @Test
    public void repliesLandOnTheirTagsPage() throws Exception {
        ViewPager pager = (ViewPager) launchHome().findViewById(R.id.viewpager);
        final RecyclerView songs = grid(pager, "儿歌");
        final RecyclerView english = grid(pager, "英语");
        final RecyclerView cartoons = grid(pager, "动画");
        waitFor(() -> songs.getAdapter().getItemCount() == 4 && english.getAdapter().getItemCount() == 3
                && cartoons.getAdapter().getItemCount() == 48);
        // Trace: 英语 at offset 0 replaces 3 items with 1. 儿歌 at offset 4 appends, taking 4 to 5. A
        // null tag and the unknown 体育 reach no page, so 动画 keeps 48.
        EventBus.getDefault().post(reply("英语", 0, "9001"));
        EventBus.getDefault().post(reply("儿歌", 4, "9002"));
        EventBus.getDefault().post(reply(null, 0, "9003"));
        EventBus.getDefault().post(reply("体育", 0, "9004"));
        assertEquals(Arrays.asList(5, 1, 48), Arrays.asList(songs.getAdapter().getItemCount(),
                english.getAdapter().getItemCount(), cartoons.getAdapter().getItemCount()));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) english.getParent();
        // An empty reply at offset 0 must keep the one item, yet still end the refresh spinner.
        swipe.setRefreshing(true);
        EventBus.getDefault().post(reply("英语", 0));
        assertEquals(1, english.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        SeriesItemResult unflagged = reply("儿歌", 5, "9005");
        // With no finished flag the card reads as still updating; this series has no episode count
        // set, so the text ends in 第0集.
        unflagged.getSeriesList().get(0).setIsFinished(null);
        EventBus.getDefault().post(unflagged);
        // A view holder exists only for laid-out rows, so position 5 is brought on screen before
        // it is read.
        songs.scrollToPosition(5);
        settle(100);
        assertEquals("更新至第0集", text(songs.findViewHolderForAdapterPosition(5).itemView, R.id.info_tv));
    }

    /**
     * One SeriesItem per sid, each marked finished; with no sids the reply carries an empty list.
     */
    private static SeriesItemResult reply(String tag, int offset, String... sids) {
        List<SeriesItem> list = new ArrayList<>();
        for (String sid : sids) {
            SeriesItem item = new SeriesItem();
            item.setSid(sid);
            item.setIsFinished(true);
            list.add(item);
        }
        SeriesItemResult result = new SeriesItemResult();
        result.setTag(tag);
        result.setOffset(offset);
        result.setSeriesList(list);
        return result;
    }

    /**
     * Matches pages by tab name rather than pager position. Only pages the ViewPager has already
     * created are its children, and any other tag fails the test.
     */
    private static RecyclerView grid(ViewPager pager, String tag) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecommendItemView page = (RecommendItemView) pager.getChildAt(i);
            if (tag.equals(page.getTabName())) {
                return (RecyclerView) page.findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no page " + tag);
    }

    /** Jumps near the end, then a finger drags the last bit up, so the scroll ends there. */
    private static void scrollToEnd(RecyclerView grid) throws Exception {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle(200);
        // The upward drag lands the final scroll at the very end, where a load for the next page
        // is triggered.
        drag(grid, -300);
    }

    /** A slow finger drag over the page of the grid (dy < 0 up, > 0 down), then time for what it starts. */
    private static void drag(RecyclerView grid, int dy) throws Exception {
        // Touches go to the grid's parent, the SwipeRefreshLayout, so it can intercept a downward
        // pull before the grid scrolls.
        View page = (View) grid.getParent();
        float x = page.getWidth() / 2f;
        // The finger starts where the whole drag stays inside the page; for a height of 1000 and
        // dy -300 it moves from 800 to 500.
        float y = dy < 0 ? page.getHeight() * 0.8f : page.getHeight() * 0.1f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart, each adding a tenth of dy, then the lift at 550 ms at y + dy; the
        // slow pace keeps a fling from carrying the scroll on.
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, y + i * dy / 10f, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 550, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Leaves time for what the gesture started: the scroll, a page request or the refresh.
        settle(800);
    }
}
