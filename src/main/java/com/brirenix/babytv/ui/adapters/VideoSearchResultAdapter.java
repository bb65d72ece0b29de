/*
 * Feeds a RecyclerView of search results from three sources that arrive separately. Each setter
 * stores its source, makes that source's search word current, zeroes all three counts and recounts
 * them, so a source shows rows only while its word still matches; then it redraws the whole list.
 * onBindViewHolder turns a position into a source and an index using those counts, and the
 * holder's refresh fills in poster, name, rank and episode state. Row and play taps save the bound
 * series, plus the play items of a matching YoukuItem, on a background thread, then call the
 * listener on the UI thread through View.post.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.beans.RalmezaSearchVideoResult;
import com.brirenix.babytv.model.beans.WordSearchEvent;
import com.brirenix.babytv.model.beans.YoukuItem;
import com.brirenix.babytv.model.beans.YoukuSearchEvent;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.bumptech.glide.Glide;

/**
 * Merges three search sources into one list, in the order Ralmeza, then Baidu (word search), then
 * Youku. A source is counted only while its search word equals currentSearchWord.
 */
public class VideoSearchResultAdapter extends RecyclerView.Adapter<VideoSearchResultAdapter.MyHolder> {
    private Context context;

    private OnSeriesViewClickListener onSeriesViewClickListener;

    private RalmezaSearchVideoResult ralmezaResult;

    private WordSearchEvent wordEvent;

    private YoukuSearchEvent youkuSearchEvent;

    /**
     * Set by whichever setter ran last. Example: a word event for "b" is shown, then a Ralmeza
     * result for "a" arrives; "a" becomes current and the word-search rows drop to zero until a
     * matching event is set again.
     */
    private String currentSearchWord;

    /**
     * Row counts per source, summed by getItemCount and used as offsets in onBindViewHolder. Each
     * is zero when its source is null, its list is null, or its word differs from
     * currentSearchWord.
     */
    private int ralmezaCount = 0;
    private int baiduCount = 0;
    private int youkuCount = 0;

    public interface OnSeriesViewClickListener {
        void onSeriesViewClick(SeriesItem seriesItem);
        void onSeriesViewPlayClick(SeriesItem seriesItem);
    }

    public VideoSearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setOnSeriesViewClickListener(OnSeriesViewClickListener listener) {
        this.onSeriesViewClickListener = listener;
    }

    /**
     * The event must not be null, since its word is read at once. Its own list is counted without
     * a word check because its word has just become current.
     */
    public void setWordEvent(WordSearchEvent event) {
        this.wordEvent = event;
        currentSearchWord = wordEvent.getSearchWord();
        // All counts are cleared first, so a source whose word no longer matches is left at zero
        // rather than keeping an old size.
        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        if (wordEvent.getSeriesViewList() != null) {
            baiduCount = wordEvent.getSeriesViewList().size();
        }
        if (ralmezaResult != null && StringUtil.equal(currentSearchWord, ralmezaResult.getSearchWord())) {
            ralmezaCount = ralmezaResult.getSeriesList() == null ? 0 : ralmezaResult.getSeriesList().size();
        }
        if (youkuSearchEvent != null && StringUtil.equal(currentSearchWord, youkuSearchEvent.getSearchWord())) {
            youkuCount = youkuSearchEvent.getYoukuItemList() != null ? youkuSearchEvent.getYoukuItemList().size() : 0;
        }
        // A full refresh is needed because a change in one count shifts the offsets of every later
        // source.
        notifyDataSetChanged();
    }

    /**
     * Same recount as setWordEvent, with the Youku event as the source of the current word; the
     * event must be non-null.
     */
    public void setYoukuSearchEvent(YoukuSearchEvent event) {
        youkuSearchEvent = event;
        currentSearchWord = event.getSearchWord();
        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        if (event.getYoukuItemList() != null) {
            youkuCount = event.getYoukuItemList().size();
        }
        if (wordEvent != null && StringUtil.equal(currentSearchWord, wordEvent.getSearchWord())) {
            if (wordEvent.getSeriesViewList() != null) {
                baiduCount = wordEvent.getSeriesViewList().size();
            }
        }
        if (ralmezaResult != null && StringUtil.equal(currentSearchWord, ralmezaResult.getSearchWord())) {
            ralmezaCount = ralmezaResult.getSeriesList() != null ? ralmezaResult.getSeriesList().size() : 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Same recount pattern, with this result as the source of the current word; the result must be
     * non-null.
     */
    public void setRalmezaResult(RalmezaSearchVideoResult result) {
        ralmezaResult = result;
        currentSearchWord = ralmezaResult.getSearchWord();
        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        // The Ralmeza list is counted without comparing words, since its word was just made
        // current.
        ralmezaCount = ralmezaResult.getSeriesList() == null ? 0 : ralmezaResult.getSeriesList().size();
        if (wordEvent != null && StringUtil.equal(currentSearchWord, wordEvent.getSearchWord())) {
            if (wordEvent.getSeriesViewList() != null) {
                baiduCount = wordEvent.getSeriesViewList().size();
            }
        }
        if (youkuSearchEvent != null && StringUtil.equal(currentSearchWord, youkuSearchEvent.getSearchWord())) {
            youkuCount = youkuSearchEvent.getYoukuItemList() != null ? youkuSearchEvent.getYoukuItemList().size() : 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the XML root are not applied to the
        // inflated view.
        View itemView = View.inflate(context, R.layout.item_search_result, null);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Positions map to sources by offset. With 3 Ralmeza, 2 Baidu and 4 Youku items, position 4
        // is Baidu index 1 and position 6 is Youku index 1. This relies on the counts still
        // matching the list sizes recorded by the last setter.
        if (position < ralmezaCount) {
            holder.seriesView = ralmezaResult.getSeriesList().get(position);
        } else if (position < ralmezaCount + baiduCount) {
            holder.seriesView = wordEvent.getSeriesViewList().get(position - ralmezaCount);
        } else {
            // Youku rows bind the item's own series view; refresh does nothing when that series is
            // null.
            holder.seriesView = youkuSearchEvent.getYoukuItemList().get(position - ralmezaCount - baiduCount).getSeriesView();
        }
        holder.refresh();
    }

    @Override
    public int getItemCount() {
        return ralmezaCount + baiduCount + youkuCount;
    }


    class MyHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView name;
        TextView rank;
        TextView state;
        LinearLayout play;
        /**
         * The series bound at the last onBindViewHolder, read by refresh and by both click
         * handlers.
         */
        SeriesItem seriesView;

        public MyHolder(final View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            name = (TextView) itemView.findViewById(R.id.name);
            rank = (TextView) itemView.findViewById(R.id.rank);
            state = (TextView) itemView.findViewById(R.id.state);
            play = (LinearLayout) itemView.findViewById(R.id.play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the thread keeps the series bound at the tap, even if the row is rebound
                    final SeriesItem seriesView = MyHolder.this.seriesView;
                    // Taps are ignored when no series is bound or no listener is set.
                    if (seriesView != null && onSeriesViewClickListener != null) {
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // The database write runs on the worker thread so it never blocks
                                // the UI thread.
                                seriesView.saveBySid();
                                // Ids with this prefix identify Youku rows. The loop finds the
                                // first Youku item with the same id and saves its play items, then
                                // stops. The lookup uses the Youku event held at the time the
                                // thread runs, not the one held at the tap.
                                if (seriesView.getSid().startsWith("youku_search_")) {
                                    if (youkuSearchEvent != null && youkuSearchEvent.getYoukuItemList() != null) {
                                        for (YoukuItem youkuItem : youkuSearchEvent.getYoukuItemList()) {
                                            if (youkuItem.getSeriesView() != null && StringUtil.equal(youkuItem.getSeriesView().getSid(), seriesView.getSid())) {
                                                PlayItem.saveAllByPid(youkuItem.getPlayItemViewList());
                                                break;
                                            }
                                        }
                                    }
                                }
                                // post runs the callback on the UI thread after the save, so the
                                // listener can touch views and see the stored rows.
                                itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSeriesViewClickListener.onSeriesViewClick(seriesView);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            });
            // Same save-then-post flow as the row tap, but ends in onSeriesViewPlayClick.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the thread keeps the series bound at the tap, even if the row is rebound
                    final SeriesItem seriesView = MyHolder.this.seriesView;
                    if (seriesView != null && onSeriesViewClickListener != null) {
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                seriesView.saveBySid();
                                if (seriesView.getSid().startsWith("youku_search_")) {
                                    if (youkuSearchEvent != null && youkuSearchEvent.getYoukuItemList() != null) {
                                        for (YoukuItem youkuItem : youkuSearchEvent.getYoukuItemList()) {
                                            if (youkuItem.getSeriesView() != null && StringUtil.equal(youkuItem.getSeriesView().getSid(), seriesView.getSid())) {
                                                PlayItem.saveAllByPid(youkuItem.getPlayItemViewList());
                                                break;
                                            }
                                        }
                                    }
                                }
                                itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSeriesViewClickListener.onSeriesViewPlayClick(seriesView);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            });
        }

        private void refresh() {
            if (seriesView != null) {
                Glide.with(context)
                        .load(seriesView.getThumb())
                        .into(poster);
                // Concatenating with "" shows a null name as the text null instead of throwing.
                name.setText(seriesView.getName() + "" );

                if (seriesView.getRank() != null && seriesView.getRank() != 0) {
                    // Rank is held in tenths: a rank of 85 shows as 8.5. Null and zero both leave
                    // the field empty.
                    rank.setText((double)seriesView.getRank()/(double)10 + "");
                } else {
                    rank.setText("");
                }
                // Counts above 10000 are shown as an issue number, for example 12000 gives
                // 更新至12000期. Otherwise an unfinished series shows the latest episode, and a
                // finished one, or one with a null flag, shows the total with 全.
                if (seriesView.getCount() > 10000) {
                    state.setText("更新至" + seriesView.getCount() + "期");
                } else {
                    state.setText(seriesView.getIsFinished() != null && !seriesView.getIsFinished() ? "更新至第"+ seriesView.getCount() + "集" : seriesView.getCount() + "集 全");
                }
            }
        }
    }
}
