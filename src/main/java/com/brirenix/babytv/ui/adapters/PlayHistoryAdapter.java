/*
 * Shows the play history as a RecyclerView list, loading PlayHistoryView rows from the LitePal
 * database at construction and on refresh, newest first with one row per sid. Each row wraps its
 * record in a PlayHistoryItem that also carries a selection flag. In normal mode a row tap opens
 * DetailActivity and the continue area starts playback; after changeMode switches to edit mode,
 * row taps toggle selection instead. selectAll, clearSelection and delete act on those flags, and
 * the deleteListener hears the new selected count after toggles, selectAll and clearSelection.
 * delete removes the selected sids from both the database and the list.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.common.BrowserUtil;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.dbs.bean.PlayHistoryItem;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.babytv.ui.activities.DetailActivity;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PlayHistoryAdapter extends RecyclerView.Adapter<PlayHistoryAdapter.HistoryViewHolder>{

    /**
     * Rows in display order; the positions passed to the bind and click handlers index into this
     * list.
     */
    private List<PlayHistoryItem> mHistoryList;

    /**
     * Holds MODE_NORMAL or MODE_EDIT. Every bind and click reads it, so a change shows only after
     * the notifyDataSetChanged in changeMode.
     */
    private int currentMode;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Optional; while it is null, selection changes go unreported.
     */
    private deleteListener mListener;

    public PlayHistoryAdapter() {
        super();
        mHistoryList = new ArrayList<>();
        currentMode = MODE_NORMAL;
        getHistoryData();
    }

    public void setListner(deleteListener listener) {
        mListener = listener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(),R.layout.play_record_item,null);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
        final PlayHistoryView historyView = mHistoryList.get(position).getHistoryView();
        // The select icon follows the item's flag but is visible only in edit mode.
        holder.selectIV.setImageResource(mHistoryList.get(position).isSelected()?
                R.mipmap.video_cache_select:R.mipmap.video_cache_unselect);
        holder.selectIV.setVisibility(currentMode==MODE_NORMAL? View.GONE:View.VISIBLE);
        holder.nameTV.setText(historyView.getName());

        // Counts above 10000 use the count-only label with no episode progress; other counts show
        // the watched episode id against the total.
        if (historyView.getCount() > 10000){
            holder.recordTV.setText("更新至" + String.valueOf(historyView.getCount()) + "期");
        } else {
            holder.recordTV.setText("看至" + historyView.getSeriesItemId() + "集" + " | " + "共"+ historyView.getCount()+"集");
        }

        Glide.with(holder.iconIV.getContext())
                .load(historyView.getThumb())
                .into(holder.iconIV);
        holder.timeTV.setText(getTime(historyView.getLastPlayEndTime()));

        // With no thumbnail, the matching SeriesItem from the database supplies both the episode
        // total and the image, overwriting the text and the Glide load set above. This needs at
        // least one SeriesItem with the same sid, since get(0) throws on an empty result.
        if (StringUtil.isEmpty(historyView.getThumb())){
            List<SeriesItem> seriesItems = DataSupport.where("sid = ?", historyView.getSid())
                    .find(SeriesItem.class);
            SeriesItem seriesItem = seriesItems.get(0);
            holder.recordTV.setText("看至" + String.valueOf(historyView.getSeriesItemId()) + "集" + " | " + "共"+ seriesItem.getCount()+"集");
            Glide.with(holder.iconIV.getContext())
                    .load(seriesItem.getThumb())
                    .into(holder.iconIV);
        }


        holder.continuePlayRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.itemView.getContext();

                // The server config chooses between opening a browser page for the sid and
                // episode, or starting VideoActivity with "sid" and "seriesNo" extras.
                if (ServerConfigRequest.getPlay_on_page()){
                    BrowserUtil.openBrowser(context, historyView.getSid(), historyView.getSeriesItemId());
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("sid", historyView.getSid());
                    intent.putExtra("seriesNo", historyView.getSeriesItemId());
                    intent.setClass(context, VideoActivity.class);
                    context.startActivity(intent);
                }
            }
        });



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The SeriesItem is fetched before the mode check, so even an edit-mode tap needs
                // a matching row for get(0) to succeed.
                String sid = historyView.getSid();
                List<SeriesItem> seriesItems = DataSupport.where("sid = ?", sid)
                        .find(SeriesItem.class);
                SeriesItem item = seriesItems.get(0);

                if (currentMode==MODE_NORMAL) {
                    Intent intent = new Intent();
                    intent.putExtra("seriesItem", item);
                    intent.setClass(v.getContext(), DetailActivity.class);
                    v.getContext().startActivity(intent);
                } else {
                    // In edit mode, flip this row's flag, redraw only this row, then report the
                    // new total of selected rows.
                    mHistoryList.get(position).reverseSelect();
                    notifyItemChanged(position);
                    if (mListener!=null) {
                        mListener.setDelete(getSelectedCount());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }

    public void selectAll() {
        for (PlayHistoryItem item : mHistoryList) {
            item.setIsSelected(true);
        }
        notifyDataSetChanged();
        if (mListener!=null) {
            mListener.setDelete(getSelectedCount());
        }
    }

    public void changeMode() {
        if (currentMode==MODE_NORMAL) {
            currentMode = MODE_EDIT;
        } else {
            currentMode = MODE_NORMAL;
        }
        notifyDataSetChanged();
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Each selected item deletes every PlayHistoryView row with its sid, which matches the
     * one-row-per-sid list built by getList. Removed items are collected first, so mHistoryList is
     * not changed while it is being iterated. The listener is not called here.
     */
    public void delete() {
        if (mHistoryList.size() == 0)
            return;
        List<PlayHistoryItem> deleteList = new ArrayList<>();
        for (PlayHistoryItem item : mHistoryList) {
            if (item.isSelected()) {
                DataSupport.deleteAll(PlayHistoryView.class, "sid = ?", item.getHistoryView().getSid());
                deleteList.add(item);
            }
        }
        mHistoryList.removeAll(deleteList);
        notifyDataSetChanged();
    }

    /**
     * Integer division turns the time since ts into whole days. Under 24 hours gives the today
     * label, 1 and 2 days get their own labels, 3 to 6 days share one label, and 7 or more get
     * another. For example, a ts 50 hours ago gives 50/24 = 2, the day-before-yesterday label. A
     * future ts gives a negative day and also falls under the today label.
     */
    private String getTime(long ts) {
        String time;
        long nowts = System.currentTimeMillis();
        int day = (int) ((nowts - ts) / DateUtils.DAY_IN_MILLIS);
        if (day < 1) {
            time = "今天";
        } else if (day == 1) {
            time = "昨天";
        } else if (day == 2) {
            time = "前天";
        } else if (day < 7) {
            time = "3天前";
        } else {
            time = "7天前";
        }
        return time;
    }

    /**
     * Counts set flags with a linear pass; an empty list gives 0.
     */
    private int getSelectedCount() {
        int count = 0;
        if (mHistoryList.size()==0)
            return count;
        for (PlayHistoryItem item : mHistoryList) {
            if (item.isSelected())
                count ++;
        }
        return count;
    }

    private void getHistoryData() {
        // Sorted newest first, so getList keeps each sid's most recent entry.
        List<PlayHistoryView> list = DataSupport.order("lastPlayEndTime desc").find(PlayHistoryView.class);
        List<PlayHistoryView> uniqueList = getList(list);
        // An empty result clears the rows, so a refresh after everything was removed shows none.
        if (uniqueList ==null)
            return;
        // The list is rebuilt with every flag false, so refresh also drops any edit-mode
        // selection.
        mHistoryList.clear();
        for (PlayHistoryView item:uniqueList){
            PlayHistoryItem historyItem = new PlayHistoryItem();
            historyItem.setHistoryView(item);
            historyItem.setIsSelected(false);
            mHistoryList.add(historyItem);
        }
    }


    static class HistoryViewHolder extends RecyclerView.ViewHolder{
        ImageView selectIV;
        TextView nameTV;
        TextView recordTV;
        ImageView iconIV;
        TextView timeTV;
        RelativeLayout continuePlayRL;


        public HistoryViewHolder(View view) {
            super(view);
            selectIV = (ImageView) view.findViewById(R.id.select_iv);
            nameTV = (TextView) view.findViewById(R.id.name_tv);
            timeTV = (TextView) view.findViewById(R.id.time_tv);
            recordTV = (TextView) view.findViewById(R.id.record_tv);
            iconIV = (ImageView) view.findViewById(R.id.icon_iv);
            continuePlayRL = (RelativeLayout) view.findViewById(R.id.continue_rl);

            // The server config is read once when the holder is created, so holders built before a
            // config change keep the old visibility.
            if (ServerConfigRequest.getPlay_on_page()){
                continuePlayRL.setVisibility(View.GONE);
                recordTV.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Keeps the first row per sid in input order. For example, A(sid 1, newest), B(sid 2), C(sid
     * 1, oldest) yields [A, B]. A null input returns null.
     */
    private List<PlayHistoryView> getList(List<PlayHistoryView> list) {
        List<PlayHistoryView> newList = new ArrayList<>();
        List<String> sIdList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!sIdList.contains(list.get(i).getSid())) {
                    newList.add(list.get(i));
                    sIdList.add(list.get(i).getSid());
                }
            }
        } else {
            newList = list;
        }
        return newList;
    }

    /**
     * Reloads from the database, then redraws every row.
     */
    public void refresh() {

        getHistoryData();
        notifyDataSetChanged();

    }

    /**
     * Reports zero directly instead of recounting, since every flag has just been cleared.
     */
    public void clearSelection() {
        for (PlayHistoryItem item:mHistoryList) {
            item.setIsSelected(false);
        }
        notifyDataSetChanged();
        if (mListener!=null) {
            mListener.setDelete(0);
        }
    }

    /**
     * Callback that receives the current number of selected rows.
     */
    public interface deleteListener{
        public void setDelete(int num);

    }
}
