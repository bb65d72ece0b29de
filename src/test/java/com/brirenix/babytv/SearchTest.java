/*
 * Tests the search flow under a tall screen qualifier, so more rows are laid out and get view
 * holders. This covers the search tab of MainActivity, with its hot-word FlowLayout, suggestion
 * list and past-word list, and SearchResultActivity, which merges replies from three searches
 * posted on the EventBus. It also covers the DetailActivity and player reached from a result, the
 * download of the search script, and running that script's text. Past words are shared through a
 * static list, so it is cleared before each test. Replies counts the three kinds of search reply,
 * so a test can wait for a whole round before it checks the list.
 */
package com.brirenix.babytv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.babytv.model.beans.RalmezaSearchVideoResult;
import com.brirenix.babytv.model.beans.WordSearchEvent;
import com.brirenix.babytv.model.beans.YoukuSearchEvent;
import com.brirenix.babytv.model.configs.FileConfig;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.babytv.model.managers.BaiduJsManager;
import com.brirenix.babytv.model.managers.SearchHistoryManager;
import com.brirenix.babytv.model.requests.BaiduVideoSearchRequest;
import com.brirenix.babytv.model.requests.RalmezaVideoSearchRequest;
import com.brirenix.babytv.model.requests.YoukuVideoSearchRequest;
import com.brirenix.babytv.ui.activities.DetailActivity;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.babytv.ui.activities.SearchResultActivity;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.dialogs.CustomDialog;
import com.brirenix.hanju.tv_library.js.JsUtil;
import com.brirenix.hanju.tv_library.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the search page (the home screen's third tab); J10: the search results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class SearchTest extends AppTestBase {

    /** Past words live in a static list as well as in the (fresh) preferences. */
    @Before
    public void noPastWords() {
        // Without this, words saved by an earlier test would change the counts and order in
        // pastWords and searchPaths.
        SearchHistoryManager.clear();
    }

    /** J9: hot words from the backend; typing shows the script's suggestions; a suggestion or a hot word opens the results. */
    @Test
    public void searchPage() throws Exception {
        final View page = searchTab();
        final FlowLayout hot = page.findViewById(R.id.flowlayout);
        // The backend serves four hot words; index 0 is 小熊 and index 3 is 数字.
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals("小熊", ((TextView) hot.getChildAt(0)).getText().toString());

        RecyclerView tips = typeForTips(page, "小熊");
        // 小熊 yields two suggestions; the second, 小熊的生日, must open the results with that word in
        // the box.
        assertEquals(2, tips.getAdapter().getItemCount());
        tips.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertResults("小熊的生日");

        hot.getChildAt(3).performClick();
        assertResults("数字");
    }

    /** J10: 小熊 lists the backend's, Baidu's and Youku's hits; the Youku one opens with its own episodes and plays. */
    @Test
    public void searchResults() throws Exception {
        View page = searchTab();
        ((EditText) page.findViewById(R.id.search_et)).setText("小熊");
        page.findViewById(R.id.search_tv).performClick();
        final Activity results = startNext();
        final RecyclerView list = results.findViewById(R.id.search_result_recyclerview);
        // Five hits from the three sources together; each row is scrolled into view before
        // reading, since only laid-out rows have view holders.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        settle(200);
        assertEquals(View.GONE, results.findViewById(R.id.no_series_iv).getVisibility());
        String[] names = {"小熊一家", "小熊一家 英文版", "小熊过河", "小熊的生日", "小熊跳舞"};
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(i);
            settle(50);
            assertEquals(names[i], ((TextView) row(list, i, R.id.name)).getText().toString());
        }

        // Row 4 is the Youku hit. Its detail page lists two episodes from Youku, and play starts
        // id youku_search_y1 at episode 1.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitStarted();
        final Activity detail = startNext();
        assertEquals(DetailActivity.class, detail.getClass());
        final RecyclerView episodes = detail.findViewById(R.id.selections_rv);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 2);
        assertEquals("适合0岁以上宝宝", ((TextView) detail.findViewById(R.id.info_tv)).getText().toString());
        detail.findViewById(R.id.play_rl).performClick();
        assertPlayer("youku_search_y1", 1);

        // The row's own play button skips the detail page and reaches the same episode.
        row(list, 4, R.id.play).performClick();
        waitStarted();
        assertPlayer("youku_search_y1", 1);
    }

    /** Back hides the suggestions before anything else; the button, the keyboard's key and a past word search; an empty box doesn't. */
    @Test
    public void searchPaths() throws Exception {
        View page = searchTab();
        MainActivity home = (MainActivity) page.getContext();
        RecyclerView tips = typeForTips(page, "小熊");
        // Back is consumed while suggestions show: it returns true, hides them, starts nothing and
        // leaves the home screen open.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, tips.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(home.isFinishing());

        EditText box = page.findViewById(R.id.search_et);
        // A box of only spaces counts as empty and must start nothing.
        box.setText("  ");
        page.findViewById(R.id.search_tv).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        box.setText("字母");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertResults("字母");

        RecyclerView past = page.findViewById(R.id.history_recyclerview);
        settle(100);
        // The search for 字母 was saved as a past word, so row 0 now holds it and searches it again.
        past.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertResults("字母");
    }

    /** Six past words at most, newest first, a repeated word moved to the top; delete one; clear all. */
    @Test
    public void pastWords() throws Exception {
        View page = searchTab();
        // The later searches use the results page's own box, yet the past words still appear on
        // the home page's list.
        Activity results = search(page, "w1");
        EditText box = results.findViewById(R.id.search_et);
        for (String word : new String[]{"w2", "w3", "w4", "w5", "w6", "w3", "w7"}) {
            box.setText(word);
            results.findViewById(R.id.search_tv).performClick();
        }
        final RecyclerView past = page.findViewById(R.id.history_recyclerview);
        settle(200);
        // Trace, newest first: w1 through w6 give w6 w5 w4 w3 w2 w1. The repeat of w3 moves it up
        // to w3 w6 w5 w4 w2 w1. w7 pushes out w1 to keep six. The seventh row holds the clear
        // button.
        assertEquals(7, past.getAdapter().getItemCount());
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            words.append(((TextView) row(past, i, R.id.name)).getText()).append(' ');
        }
        assertEquals("w7 w3 w6 w5 w4 w2 ", words.toString());

        // Deleting w3 at row 1 lifts w6 into its place and leaves five words plus the clear row.
        row(past, 1, R.id.delete_rl).performClick();
        settle(100);
        assertEquals(6, past.getAdapter().getItemCount());
        assertEquals("w6", ((TextView) row(past, 1, R.id.name)).getText().toString());
        // After the delete the clear row sits at position 5, and it empties the list, its own row
        // included.
        row(past, 5, R.id.clear).performClick();
        assertEquals(0, past.getAdapter().getItemCount());
    }

    /** 恐龙 shows the no-result image; a new word from the page's own box; late replies for the earlier word are dropped. */
    @Test
    public void resultsForTheCurrentWordOnly() throws Exception {
        // The Baidu search runs through the script, so the test waits for it before the first
        // search.
        waitFor(() -> JsEngine.getBaiduScript() != null);
        final Replies replies = new Replies();
        Activity results = results("恐龙");
        // One reply per source, three per word; none has a hit for 恐龙, so the no-result image
        // shows.
        waitFor(() -> replies.n.get() == 3);
        View noResult = results.findViewById(R.id.no_series_iv);
        assertEquals(View.VISIBLE, noResult.getVisibility());

        ((EditText) results.findViewById(R.id.search_et)).setText("字母");
        results.findViewById(R.id.search_tv).performClick();
        waitFor(() -> replies.n.get() == 6);
        // Requests for the old word, sent after the new search, must still count as replies but
        // leave the list showing only the two 字母 hits.
        RalmezaVideoSearchRequest.request("恐龙");
        BaiduVideoSearchRequest.request("恐龙");
        YoukuVideoSearchRequest.request("恐龙");
        waitFor(() -> replies.n.get() == 9);
        settle(200);
        RecyclerView list = results.findViewById(R.id.search_result_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, noResult.getVisibility());
        assertEquals("ABC字母歌", ((TextView) row(list, 0, R.id.name)).getText().toString());
        assertEquals("字母儿歌", ((TextView) row(list, 1, R.id.name)).getText().toString());
    }

    /** "play" shows the loading dialog, then opens the last watched episode, else the first valid one. */
    @Test
    public void playChoosesEpisode() throws Exception {
        // A watched record for sid 1001 at episode 3 with a nonzero end time, so play resumes
        // there; sid 1002 has none and starts at episode 1.
        PlayHistoryView his = new PlayHistoryView();
        his.setSid("1001");
        his.setSeriesItemId(3);
        his.setLastPlayEndTime(1);
        his.save();
        final Activity results = results("小熊");
        final RecyclerView list = results.findViewById(R.id.search_result_recyclerview);
        // Row 1's view holder is also needed, since its play button is clicked below.
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(1) != null);

        row(list, 0, R.id.play).performClick();
        waitStarted();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomDialog);
        // The loading dialog was shown on play and is closed again once the player has started.
        assertFalse(loading.isShowing());
        assertPlayer("1001", 3);

        row(list, 1, R.id.play).performClick();
        waitStarted();
        assertPlayer("1002", 1);
    }

    /** The search script, at a URL with escaped slashes: resumed against a server that ignores Range, saved whole; once gone, fetched again. */
    @Test
    public void theSearchScriptIsSavedWholeAndFetchedAgainOnceGone() throws Exception {
        byte[] js = Files.readAllBytes(new File("stubs/backend/data/files/search.js").toPath());
        File local = new File(FileConfig.VersionPath, "whole.js");
        local.delete();
        local.getParentFile().mkdirs();
        // A partial download: the first 200 bytes in the "_temp" file, so the next fetch resumes
        // from byte 200.
        Files.write(new File(local + "_temp").toPath(), Arrays.copyOf(js, 200));
        // The script URL carries JSON-style "\/" escapes, which the download must turn back into
        // plain slashes.
        AppPref.setString("config_search_template", rangeIgnoringServer(js) + "/js\\/whole.js");
        BaiduJsManager.getBaiduScript();
        waitFor(local::exists);
        // The server ignores Range and sends the whole body, so the saved file must equal the
        // script exactly, not the 200 old bytes plus the full body.
        assertArrayEquals(js, Files.readAllBytes(local.toPath()));
        local.delete();
        // Once the file is deleted, asking for the script must download it again.
        waitFor(() -> BaiduJsManager.getBaiduScript() != null);
    }

    /** The script keeps its line breaks: a line comment ends with its line, a statement needs no semicolon. */
    @Test
    public void scriptLinesStaySeparate() throws Exception {
        // The reading must keep each "\n"; joined into one line, the "// greets" comment would
        // swallow the whole function.
        String js = JsEngine.inputStream2String(new ByteArrayInputStream(
                "// greets\nfunction hello(w) {\n  var s = 'hello ' + w\n  return s\n}\n".getBytes("UTF-8")));
        // The script returns 'hello ' + w, so "baby" gives "hello baby".
        assertEquals("hello baby", JsUtil.runScript(js, "hello", new Object[]{"baby"}));
    }

    /** Counts the replies of the three searches. */
    public static class Replies {
        /**
         * Counts all three kinds of reply together, so a full round for one word adds exactly 3.
         */
        final AtomicInteger n = new AtomicInteger();

        Replies() {
            // Registers in the constructor, so a Replies must exist before the search whose
            // replies it should count.
            EventBus.getDefault().register(this);
        }

        public void onEventMainThread(RalmezaSearchVideoResult e) {
            n.incrementAndGet();
        }

        public void onEventMainThread(WordSearchEvent e) {
            n.incrementAndGet();
        }

        public void onEventMainThread(YoukuSearchEvent e) {
            n.incrementAndGet();
        }
    }

    /** The home screen's search tab, the script loaded. */
    private static View searchTab() throws Exception {
        MainActivity home = launchHome();
        // Clicking search_ll switches the home screen to the search tab.
        home.findViewById(R.id.search_ll).performClick();
        waitFor(() -> JsEngine.getBaiduScript() != null);
        // The page is the view of the fragment with id search_fragment.
        return home.getFragmentManager().findFragmentById(R.id.search_fragment).getView();
    }

    /** Types the word a letter at a time, as suggestions are asked from the second change on. */
    private static RecyclerView typeForTips(View page, String word) throws Exception {
        EditText box = page.findViewById(R.id.search_et);
        for (int i = 1; i <= word.length(); i++) {
            box.setText(word.substring(0, i));
            // Each change is given time to be handled, so "小" then "小熊" count as two separate
            // changes.
            settle(50);
        }
        final RecyclerView tips = page.findViewById(R.id.search_tip_recyclerview);
        // Waits until the list shows and its first row is bound, so callers can read or click rows
        // at once.
        waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.findViewHolderForAdapterPosition(0) != null);
        return tips;
    }

    private static Activity search(View page, String word) {
        ((EditText) page.findViewById(R.id.search_et)).setText(word);
        page.findViewById(R.id.search_tv).performClick();
        // Returns the activity the search button started.
        return startNext();
    }

    private static Activity results(String word) {
        // Opens the results page directly with the word in the "search_word" extra, without going
        // through the search tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search_word", word);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int position, int id) {
        // The view holder is null for a row not laid out, so callers scroll or settle before
        // calling this.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void assertResults(String word) {
        // Takes the next started activity and checks it is the results page with the searched word
        // in its box.
        Activity results = startNext();
        assertEquals(SearchResultActivity.class, results.getClass());
        assertEquals(word, ((EditText) results.findViewById(R.id.search_et)).getText().toString());
    }

    private static void waitStarted() throws Exception {
        // Peeks rather than takes, so the started activity stays queued for startNext or
        // assertPlayer.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
