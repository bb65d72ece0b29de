/*
 * Robolectric tests, with native graphics so that drawables can be rendered to pixels, of the
 * app's start: the first launch lands on SplashActivity and later ones on MainActivity. The
 * backend's play_on_page flag makes WelcomeActivity go straight home with the search tab gone. The
 * guide pager is tapped through four pages while the indicator dots are checked by colour, and the
 * home tabs and back key are then exercised. Helpers from AppTestBase drive the activities and the
 * clock. The server's flag is shared state, and the @After method sets it back to false after each
 * test.
 */
package com.brirenix.babytv;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.babytv.ui.activities.SplashActivity;
import com.brirenix.babytv.ui.activities.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start, J2 guide, J3 home tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends AppTestBase {

    @After
    public void playOnPageOff() {
        server.setPlayOnPage(false);
    }

    /**
     * The two launches test that the first start is remembered: the first launch gives the guide,
     * and the second goes home, where the search tab is shown.
     */
    @Test
    public void firstStartOpensTheGuideAndLaterStartsGoHome() throws Exception {
        assertTrue(launchApp() instanceof SplashActivity);
        MainActivity home = (MainActivity) launchApp();
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_ll).getVisibility());
    }

    @Test
    public void playOnPageSkipsTheGuideAndHidesTheSearchTab() throws Exception {
        server.setPlayOnPage(true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The config answer is asynchronous, so the test polls until the app has stored
        // play_on_page as true before letting time pass and taking the next started activity.
        waitFor(ServerConfigRequest::getPlay_on_page);
        settle(1600);
        MainActivity home = (MainActivity) startNext();
        assertEquals(View.GONE, home.findViewById(R.id.search_ll).getVisibility());
    }

    @Test
    public void guideTapsThroughFourPagesWithTheDotFollowing() throws Exception {
        Activity guide = launchApp();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.container);
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            final int selected = page;
            // The dot image may change after the page does, so the test polls. Each dot's centre
            // must be mostly opaque, and only the selected dot may have red below 0x80. For
            // example, on page 2, dot 2 needs red < 0x80 while dots 0, 1 and 3 need red >= 0x80.
            waitFor(() -> {
                for (int i = 0; i < 4; i++) {
                    int colour = centre((ImageView) dots.getChildAt(i));
                    if (Color.alpha(colour) < 0x80 || (Color.red(colour) < 0x80) != (i == selected)) {
                        return false;
                    }
                }
                return true;
            });
            tap(pager);
        }
        // After the fourth tap, the guide starts MainActivity and finishes itself.
        assertTrue(startNext() instanceof MainActivity);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragmentAndColoursItself() throws Exception {
        MainActivity home = launchHome();
        int[] tabs = {R.id.recommend_ll, R.id.history_ll, R.id.search_ll};
        int[] fragments = {R.id.recommend_fragment, R.id.history_fragment, R.id.search_fragment};
        int[] icons = {R.id.recommend_iv, R.id.history_iv, R.id.search_iv};
        int[] texts = {R.id.recommend_tv, R.id.history_tv, R.id.search_tv};
        int[][] art = {{R.mipmap.home_recommend_select, R.mipmap.home_recomment_unselect},
                {R.mipmap.home_history_select, R.mipmap.home_history_unselect},
                {R.mipmap.search_icon_selected, R.mipmap.search_icon_unselect}};
        // The order 1, 2, 0 clicks each tab once and ends back on tab 0, so tab 0 is checked after
        // it has been left, not only in its starting state.
        for (int tab : new int[]{1, 2, 0}) {
            home.findViewById(tabs[tab]).performClick();
            settle(100);
            for (int i = 0; i < 3; i++) {
                Fragment fragment = home.getFragmentManager().findFragmentById(fragments[i]);
                // Exactly the clicked tab's fragment is visible; the other two are hidden.
                assertEquals(i != tab, fragment.isHidden());
                Drawable icon = ((ImageView) home.findViewById(icons[i])).getDrawable();
                // getDrawable gives a new instance on each call, so the test compares constant
                // states, which match for the same resource.
                assertEquals(home.getDrawable(art[i][i == tab ? 0 : 1]).getConstantState(), icon.getConstantState());
                assertEquals(i == tab ? 0xff00ccc9 : 0xffafafaf, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void backHidesSearchTipsElseMovesTheTaskBack() throws Exception {
        // The first back press only hides a visible tip list. The second finds nothing to hide and
        // moves the task back instead of finishing the activity.
        MainActivity home = launchHome();
        View tips = home.findViewById(R.id.search_fragment).findViewById(R.id.search_tip_recyclerview);
        tips.setVisibility(View.VISIBLE);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    /** The colour at the middle of what an ImageView shows (transparent while empty). */
    private static int centre(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return Color.TRANSPARENT;
        }
        // A 9 by 9 bitmap has an exact middle pixel at (4, 4). An empty view returns transparent,
        // which fails the alpha check in the dot test.
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 9, 9);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }
}
