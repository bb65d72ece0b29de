/*
 * RecyclerView adapter that lists the episodes of one series as a thumbnail and a numbered title,
 * and highlights one episode. The highlighted episode, record, comes from the play-history table
 * for the series' sid, newest end time first, and falls back to the first item's serial number. A
 * tap moves the highlight to that episode and opens VideoActivity with its sid and serial number.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DetailItemAdapter extends RecyclerView.Adapter<DetailItemAdapter.MyHolder>{

    private Context context;

    private List<PlayItem> itemList;

    /**
     * Serial number to highlight; changed by taps and by getRecord.
     */
    private int record;

    public DetailItemAdapter(Context context, List<PlayItem> itemList) {
        this.context = context;
        this.itemList = itemList;
        // getRecord reads the first item, so the constructor expects a non-empty list.
        record = getRecord();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_detail, null);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.playItem = itemList.get(position);
        final int seriesNo = holder.playItem.getSerialNo();
        // An empty thumb falls back to the bundled default poster, and the placeholder shows while
        // any image loads.
        Glide.with(context).load(StringUtil.isEmpty(holder.playItem.getThumb())
                ? R.mipmap.default_poster: holder.playItem.getThumb())
                .placeholder(R.mipmap.series_holder).centerCrop().into(holder.seriesIV);
        // Example: serial number 3 with an empty title gives "3.第3集".
        holder.nameTV.setText(seriesNo + "." +
                (StringUtil.isEmpty(holder.playItem.getTitle())? "第" + seriesNo + "集" : holder.playItem.getTitle()));
        // The colour is reset before the highlight check because a recycled holder may still carry
        // the highlight colour.
        holder.nameTV.setTextColor(0xFF444444);
        if (seriesNo == record) holder.nameTV.setTextColor(0xFF00CCC9);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves before the screen opens; refresh(false) only redraws and
                // does not re-read history.
                record = seriesNo;
                refresh(false);
                Context context = v.getContext();
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("sid", holder.playItem.getSid());
                intent.putExtra("seriesNo", seriesNo);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public void setItemList(List<PlayItem> list) {
        this.itemList = list;
        this.record = getRecord();
        notifyDataSetChanged();
    }

    /**
     * With no history rows, the first item's serial number is returned; otherwise the newest row's
     * getSeriesItemId, which onBindViewHolder compares against serial numbers.
     */
    public int getRecord() {
        List<PlayHistoryView> his = DataSupport.where("sid = ?", itemList.get(0).getSid())
                .order("lastPlayEndTime desc")
                .find(PlayHistoryView.class);
        return his.size() == 0 ? itemList.get(0).getSerialNo() : his.get(0).getSeriesItemId();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        PlayItem playItem;
        ImageView seriesIV;
        TextView nameTV;
        public MyHolder(View itemView) {
            super(itemView);
            seriesIV = (ImageView) itemView.findViewById(R.id.series_iv);
            nameTV = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * Pass true to re-read play history, for example after playback has added a row; false just
     * redraws with the current record.
     */
    public void refresh(boolean needData) {
        if (needData) this.record = getRecord();
        notifyDataSetChanged();
    }

}
