/*
 * Fills a FlowLayout with one clickable TextView per hot search word and reports taps through
 * OnHotWordClickListener. One resetGUI overload rebuilds from the words saved earlier, and the
 * other builds from a fresh HotSearchResult, which it saves first. Words are stored in AppPref
 * under Key as a single string joined with Split. Every size is scaled from the screen width
 * against a 640-pixel base.
 */
package com.brirenix.babytv.model.managers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.HotSearchResult;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.common.WindowUtil;
import com.brirenix.hanju.tv_library.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HotSearchManager {

    private static final String Key = "search_hot_key_hanju_bbbbb";
    /**
     * A word that contains this separator comes back as several words after reload.
     */
    private static final String Split = "_oh_shit_i_am_spilt_";

    public interface OnHotWordClickListener{
        void onHotWordClick(String hotWord);
    }

    public static void resetGUI(Context context, FlowLayout flow, final OnHotWordClickListener onHotWordClickListener){
        final List<String> hotList = getSaveHotSearch();
        // With nothing saved, the layout keeps whatever views it already has.
        if(hotList == null || hotList.size() <= 0){
            return;
        }

        // Clearing first keeps repeated calls from stacking duplicate chips.
        flow.removeAllViews();
        for(final String hotWord : hotList){
            TextView textView = new TextView(context);
            textView.setText(hotWord);
            // Pixels scale with the screen width and are rounded down by integer division: a width
            // of 1280 gives 1280*28/640 = 56 px, and a width of 1000 gives 43.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(WindowUtil.getScreenWidth(MyApplication.getInstance()) * 28/640));
            textView.setTextColor(0xff333333);
            // Same scale: a width of 1280 gives 20, used as vertical padding and doubled to 40
            // horizontally.
            final int padding = WindowUtil.getScreenWidth(MyApplication.getInstance()) * 10/640;
            textView.setPadding(padding*2, padding, padding*2, padding);
            textView.setBackgroundResource(R.drawable.search_hot_back);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // At a width of 1280, each chip sits 48 px from its left neighbour, with 20 px below
            // it.
            lp.leftMargin = WindowUtil.getScreenWidth(MyApplication.getInstance()) * 24/640;
            lp.bottomMargin = padding;
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final word, so a tap reports the text of that
                    // chip.
                    onHotWordClickListener.onHotWordClick(hotWord);
                }
            });
            flow.addView(textView);
        }
    }

    public static void resetGUI(Context context, FlowLayout flow, HotSearchResult hotSearchResult, final OnHotWordClickListener onHotWordClickListener){
        if(hotSearchResult == null || hotSearchResult.getHotWords() == null || hotSearchResult.getHotWords().size() <= 0){
            return;
        }
        // Saving before building lets the overload without a result show these same words later.
        saveHotSearch(hotSearchResult.getHotWords());
        flow.removeAllViews();
        for(final String hotWord : hotSearchResult.getHotWords()){
            TextView textView = new TextView(context);
            textView.setText(hotWord);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(WindowUtil.getScreenWidth(MyApplication.getInstance()) * 28/640));
            textView.setTextColor(0xff333333);
            final int padding = WindowUtil.getScreenWidth(MyApplication.getInstance()) * 10/640;
            textView.setPadding(padding*2, padding, padding*2, padding);
            textView.setBackgroundResource(R.drawable.search_hot_back);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            lp.leftMargin = WindowUtil.getScreenWidth(MyApplication.getInstance()) * 24/640;
            lp.bottomMargin = padding;
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHotWordClickListener.onHotWordClick(hotWord);
                }
            });
            flow.addView(textView);
        }
    }

    private static List<String> getSaveHotSearch(){
        List<String> hotList = new ArrayList<String>();
        String saved = AppPref.getString(Key, null);
        if(!StringUtil.isEmpty(saved)){
            // String.split drops trailing empty pieces, and the isEmpty check below drops any
            // other empty ones.
            String[] arrays = saved.split(Split);
            for(String hot : arrays){
                if(!StringUtil.isEmpty(hot)){
                    hotList.add(hot);
                }
            }
        }
        return hotList;
    }

    /**
     * Nothing is written for a null or empty list, so the previously saved words remain.
     */
    private static void saveHotSearch(List<String> hotList){
        if(hotList == null || hotList.size() <= 0){
            return;
        }

        StringBuilder sb = new StringBuilder("");
        // The separator goes between words only: a, b and c are stored as a + Split + b + Split +
        // c.
        for(int i=0; i<hotList.size(); i++){
            if(i == 0){
                sb.append(hotList.get(i));
            }else{
                sb.append(Split + hotList.get(i));
            }
        }

        AppPref.setString(Key, sb.toString());
    }
}
