/*
 * RecyclerView adapter of a series' language versions, each row labelled with its language name
 * and carrying its own sid. currentSid marks the selected row, detailList caches every
 * SvrSeriesDetail seen so far (starting with the constructor's), and detail is the one whose
 * language list is shown. Tapping an uncached version highlights it and starts
 * SeriesPlayItemViewRequest, and setSeries later adds the loaded detail and makes it current.
 * Tapping a cached version swaps it in at once and posts a SwitchLanguagesEvent carrying it.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.event.SwitchLanguagesEvent;
import com.brirenix.babytv.model.beans.LanguagesList;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.babytv.model.requests.SeriesPlayItemViewRequest;
import com.brirenix.hanju.tv_library.common.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.LanguageViewHolder> {

    private Context context;
    /**
     * Cache searched by getDetail; entries are only ever added, and when sids repeat the first
     * match wins.
     */
    private List<SvrSeriesDetail> detailList = new ArrayList<>();
    private SvrSeriesDetail detail;
    private String currentSid;

    public LanguagesAdapter(Context context, SvrSeriesDetail detail) {
        this.context = context;
        this.detail = detail;
        detailList.add(detail);
        currentSid = detail.getSeries().getSid();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.languages_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        // Rows come from the current detail's language list, so after a switch the rows are those
        // of the new detail.
        final List<LanguagesList> list = detail.getSeries().getList();
        final String positionSid = list.get(position).getSid();
        holder.languagesTV.setText(list.get(position).getLangName() + "版");
        // Unselected styling is applied first because holders are recycled; the selected row then
        // overrides it.
        holder.languagesTV.setBackgroundResource(R.drawable.shape_unselected_language);
        holder.languagesTV.setTextColor(holder.itemView.getResources().getColor(R.color.select_blue));
        if (StringUtil.equal(currentSid, positionSid)){
            holder.languagesTV.setBackgroundResource(R.drawable.shape_recommend_language);
            holder.languagesTV.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            // Posted on every bind of the selected row, including each redraw from
            // notifyDataSetChanged, with no detail and only the row position.
            EventBus.getDefault().post(new SwitchLanguagesEvent(null, position));
        }
        holder.languagesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!StringUtil.equal(currentSid, positionSid)) {
                   // Not cached: only the highlight moves now, and the shown list stays the old
                   // detail's until setSeries supplies the requested one.
                   if (getDetail(positionSid) == null) {
                       currentSid = positionSid;
                       notifyDataSetChanged();
                       SeriesPlayItemViewRequest.request(positionSid,false);
                   } else {
                       detail = getDetail(positionSid);
                       currentSid = positionSid;
                       notifyDataSetChanged();
                       // The event carries the cached detail and the tapped row's position.
                       EventBus.getDefault().post(new SwitchLanguagesEvent(detail, position));
                   }
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null language list gives no rows.
        return detail.getSeries().getList() == null ? 0 : detail.getSeries().getList().size();
    }

    private SvrSeriesDetail getDetail(String sid) {
        for (SvrSeriesDetail d : detailList) {
            if (StringUtil.equal(d.getSeries().getSid(), sid)) return d;
        }

        return null;
    }

    /**
     * Makes the given detail both shown and selected, and caches it, adding it again even if its
     * sid is already cached.
     */
    public void setSeries(SvrSeriesDetail svrSeriesDetail) {
        this.detail = svrSeriesDetail;
        currentSid = detail.getSeries().getSid();
        detailList.add(svrSeriesDetail);
        notifyDataSetChanged();
    }

    public String getCurrentSid() {
        return currentSid;
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView languagesTV;

        public LanguageViewHolder(View view) {
            super(view);
            languagesTV = (TextView) view.findViewById(R.id.languages_tv);
        }
    }
}
