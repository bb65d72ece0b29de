/*
 * Robolectric tests of the series page, run against the shared local backend that AppTestBase
 * starts. Each test gets a DetailActivity in one of two ways: by tapping a home card and starting
 * the intent the app records, or by building it straight from an Intent that carries a SeriesItem.
 * The tests then turn the main looper until replies, posters or layout arrive, and assert on the
 * views. Replies subscribes to the bus and counts comment and detail replies, so a test can tell
 * that a reply came even when the page leaves it unused. The private helpers only find rows and
 * views; language also waits for a pending layout to finish.
 */
package com.brirenix.babytv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.babytv.model.beans.SeriesCommentResult;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.babytv.model.requests.SeriesPlayItemViewRequest;
import com.brirenix.babytv.ui.activities.DetailActivity;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J5: the series page. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestBase {

    /** From the first card of the recommend tab (儿歌: 1003 快乐儿歌, 4 episodes, episode 2 last watched). */
    @Test
    public void seriesPageFromRecommendCard() throws Exception {
        // The history row for 1003 episode 2 is stored before home starts, so the page finds it on
        // its first load; the test later expects episode 2 to be marked and to be what the play
        // button starts.
        PlayHistoryView his = new PlayHistoryView();
        his.setSid("1003");
        his.setSeriesItemId(2);
        his.setLastPlayEndTime(1);
        his.save();
        MainActivity home = launchHome();
        // The recommend tab is the pager's first child, and its grid is looked up inside that
        // page's view.
        final RecyclerView grid = (RecyclerView) ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.recyclerview);
        // A filled adapter is not enough: position 0 must also be laid out, or it has no view
        // holder to click.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ll).performClick();
        // Under Robolectric the card click only records the intent it starts, so startNext builds
        // the activity from that intent.
        final Activity detail = startNext();
        assertEquals(DetailActivity.class, detail.getClass());

        final RecyclerView episodes = detail.findViewById(R.id.selections_rv);
        // Waiting for exactly 4 rows, the episode count of 1003, keeps a partly filled list from
        // passing.
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 4);
        // settle runs the clock and lets replies on other threads land before the text is read.
        settle(300);
        assertEquals("快乐儿歌", text(detail, R.id.title_tv));
        assertEquals("适合2-6岁宝宝", text(detail, R.id.info_tv));
        TabLayout tabs = detail.findViewById(R.id.detail_activity_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // Joining the three tab titles checks their texts and their order in one assertion.
        assertEquals("选集简介评论", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
        // Both images must have gone through Glide; loaded unwraps a cross-fade to find the image.
        waitFor(() -> loaded(detail, R.id.background_iv) && loaded(detail, R.id.hanju_icon_iv));
        // Index 1 is episode 2, the last one watched, and it is expected to show the highlight
        // colour.
        assertEquals(0xFF00CCC9, name(episodes, 1).getCurrentTextColor());
        assertEquals("3.第3集", name(episodes, 2).getText().toString());

        // Because of the stored history, the play button asks for episode 2, not episode 1.
        detail.findViewById(R.id.play_rl).performClick();
        assertPlayer("1003", 2);
        // Position 3 may lie off screen; scrolling and settling bind its view holder before the
        // click.
        episodes.scrollToPosition(3);
        settle(100);
        episodes.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertPlayer("1003", 4);
        settle(100);
        // After episode 4 is chosen, the highlight colour is expected on index 3.
        assertEquals(0xFF00CCC9, name(episodes, 3).getCurrentTextColor());
    }

    /** The language buttons: 英文版 fetches 1002 once, then both languages switch from the cache. */
    @Test
    public void languagesSwitchAndBack() throws Exception {
        // 1001 has a second language, and the player intent below shows that its sid is 1002.
        final Activity detail = open("1001");
        final RecyclerView langs = detail.findViewById(R.id.languges_rv);
        assertEquals("中文版", language(langs, 0).getText().toString());
        // The first switch to the second language needs a fetch, so the title is awaited, not read
        // at once.
        language(langs, 1).performClick();
        waitFor(() -> "小熊一家 英文版".equals(text(detail, R.id.title_tv)));
        detail.findViewById(R.id.play_rl).performClick();
        assertPlayer("1002", 1);

        // These switches back and forth are checked with no wait, so both versions must already be
        // held after the single fetch.
        language(langs, 0).performClick();
        assertEquals("小熊一家", text(detail, R.id.title_tv));
        language(langs, 1).performClick();
        assertEquals("小熊一家 英文版", text(detail, R.id.title_tv));
        // The colour the chosen language button is expected to show.
        assertEquals(0xFFFFFFFF, language(langs, 1).getCurrentTextColor());
    }

    /** Comments come 10 a page, the next on scrolling to the end; a partial page asks no further; each sid its own. */
    @Test
    public void commentPages() throws Exception {
        // Replies is registered before the page opens, so it counts every comment reply of this
        // test; the bus it joins is the fresh one that AppTestBase sets before each test.
        final Replies replies = new Replies();
        final RecyclerView comments = comments(open("1001"));
        // The first page holds 10 comments.
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
        // Scrolling to the last row asks for the next page; a total of 13 means that page brought
        // 3.
        comments.smoothScrollToPosition(9);
        settle(500);
        waitFor(() -> comments.getAdapter().getItemCount() == 13);
        comments.smoothScrollToPosition(12);
        // Scrolling to the end of that partial page must ask for nothing more, so the reply count
        // stays at 2.
        settle(1000);
        assertEquals(2, replies.comments.get());

        // The page for 1002 makes its own first request, which is reply 3. It brings only 2
        // comments, fewer than a full page, so scrolling to its end asks for nothing.
        final RecyclerView english = comments(open("1002"));
        waitFor(() -> english.getAdapter().getItemCount() == 2);
        english.smoothScrollToPosition(1);
        settle(1000);
        assertEquals(3, replies.comments.get());
        assertEquals(2, english.getAdapter().getItemCount());
    }

    /** Replies for another sid, or meant for the search results, leave the page as it is. */
    @Test
    public void lateRepliesOfOtherSidsAreDropped() throws Exception {
        final Activity detail = open("1001");
        final RecyclerView episodes = detail.findViewById(R.id.selections_rv);
        // 1001 is expected to show 3 episodes before the stray replies are requested.
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3);
        final Replies replies = new Replies();
        // Detail replies are requested straight from SeriesPlayItemViewRequest for other sids.
        // 9999 is unknown to the backend, and on its own page that makes the page close.
        SeriesPlayItemViewRequest.request("1003", false);
        SeriesPlayItemViewRequest.request("9999", true);
        // details counts the replies as they are posted, so the wait ends after both have reached
        // the bus, whatever the page made of them.
        waitFor(() -> replies.details.get() == 2);
        settle(100);
        assertEquals("小熊一家", text(detail, R.id.title_tv));
        assertEquals(3, episodes.getAdapter().getItemCount());
        // The page stays open although the 9999 reply failed, so it did not act on a reply for
        // another sid.
        assertFalse(detail.isFinishing());
    }

    /** A baidu_search_ sid takes its episodes from the script's Baidu detail; no comments tab, no ages. */
    @Test
    public void baiduSidTakesScriptDetail() throws Exception {
        // The page can only take a script detail once JsEngine holds the script, so the test waits
        // for it before opening.
        waitFor(() -> JsEngine.getBaiduScript() != null);
        // The item is built by hand because no search result is shown; its extData carries the
        // part of the sid after the prefix.
        SeriesItem item = series("baidu_search_b2");
        item.setExtData("b2");
        final Activity detail = open(item);
        final RecyclerView episodes = detail.findViewById(R.id.selections_rv);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3);
        // With no ages in the script detail, the info line shows this text.
        assertEquals("适合0岁以上宝宝", text(detail, R.id.info_tv));
        // Two tabs, not three: the comments tab is left out.
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.detail_activity_tab_layout)).getTabCount());
        detail.findViewById(R.id.play_rl).performClick();
        assertPlayer("baidu_search_b2", 1);
    }

    /** An unknown sid (the backend answers 404) tells 加载出错 and closes. */
    @Test
    public void unknownSidClosesWithMessage() throws Exception {
        final Activity detail = open("9999");
        // A method reference serves as the condition; the wait ends when the page calls finish.
        waitFor(detail::isFinishing);
        assertEquals("加载出错，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A minimal SeriesItem: the sid doubles as its name and the intro is empty. The tests expect
     * the real title from the backend, not this name.
     */
    private static SeriesItem series(String sid) {
        SeriesItem item = new SeriesItem();
        item.setSid(sid);
        item.setName(sid);
        item.setIntro("");
        return item;
    }

    private static Activity open(String sid) {
        return open(series(sid));
    }

    /**
     * The item travels as the "seriesItem" extra, the same key HistoryTest reads from the intent
     * the app starts for this page.
     */
    private static Activity open(SeriesItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("seriesItem", item);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * Index 2 is the comments tab, which exists only on pages with three tabs; selecting it brings
     * up the comment list.
     */
    private static RecyclerView comments(Activity detail) {
        ((TabLayout) detail.findViewById(R.id.detail_activity_tab_layout)).getTabAt(2).select();
        return detail.findViewById(R.id.comment_rv);
    }

    /** Counts the replies posted from its registration on. */
    public static class Replies {
        /**
         * Both counters are read by the tests' wait conditions and raised by the bus's main-thread
         * delivery.
         */
        final AtomicInteger comments = new AtomicInteger();
        final AtomicInteger details = new AtomicInteger();

        /**
         * Each test starts with a fresh default bus, so a Replies counts only replies posted in
         * its own test from this point on.
         */
        Replies() {
            EventBus.getDefault().register(this);
        }

        /**
         * greenrobot EventBus finds handlers by the onEventMainThread name and event type, and
         * calls them on the main thread.
         */
        public void onEventMainThread(SeriesCommentResult e) {
            comments.incrementAndGet();
        }

        public void onEventMainThread(SvrSeriesDetail e) {
            details.incrementAndGet();
        }
    }

    private static TextView language(final RecyclerView rv, final int position) throws Exception {
        // A click just before may have asked for a new layout; waiting until none is pending keeps
        // a stale view holder from being returned.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null && !rv.isLayoutRequested());
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.languages_tv);
    }

    /**
     * No wait is made here, so the caller must have settled the list first.
     */
    private static TextView name(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_tv);
    }

    /** The poster, through its transformations, has replaced the placeholder (a cross-fade holds it as its second layer). */
    private static boolean loaded(Activity a, int id) {
        // During Glide's cross-fade, layer 1 of the TransitionDrawable holds the new image, and
        // layer 0 holds the placeholder.
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideBitmapDrawable;
    }
}
