/*
 * Binds a list of SeriesItem records to recommendation cards. Each card shows the name, an episode
 * line, a badge when the series is multi-language, and a rounded thumbnail, and a tap opens
 * DetailActivity with the item. Holders keep the bound item in a field, so the click listener set
 * once in the constructor always uses the item from the latest bind.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.ui.activities.DetailActivity;
import com.brirenix.hanju.tv_library.blur.RoundedTansformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyHolder> {

    private Context context;
    private List<SeriesItem> seriesItemList = new ArrayList<>();

    /**
     * The given list is kept by reference, so appendData later adds to the caller's list as well.
     */
    public RecommendAdapter(Context context, List<SeriesItem> seriesItemList) {
        this.context = context;
        this.seriesItemList=seriesItemList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(context,R.layout.item_recommend,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.seriesItem=seriesItemList.get(position);
        holder.refresh();
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or from resetData shows no rows.
        return seriesItemList==null?0:seriesItemList.size();
    }


    public void resetData(List<SeriesItem> SeriesItemList) {
        this.seriesItemList=SeriesItemList;
        this.notifyDataSetChanged();
    }

    /**
     * Starts a fresh list when the current one is null; the argument itself must not be null,
     * since addAll needs a collection.
     */
    public void appendData(List<SeriesItem> SeriesItemList) {
        if (this.seriesItemList == null) {
            this.seriesItemList = new ArrayList<>();
        }
        this.seriesItemList.addAll(SeriesItemList);
        this.notifyDataSetChanged();
    }




    class MyHolder extends RecyclerView.ViewHolder{

        /**
         * Set in onBindViewHolder before refresh runs, and read by the click listener at tap time.
         */
        SeriesItem seriesItem;

        LinearLayout itemLL;
        ImageView imageView;
        TextView nameTV,infoTV,rankTV;

        public MyHolder(View itemView) {
            super(itemView);

            itemLL= (LinearLayout) itemView.findViewById(R.id.item_ll);
            imageView= (ImageView) itemView.findViewById(R.id.imageview);
            nameTV= (TextView) itemView.findViewById(R.id.name_tv);
            infoTV= (TextView) itemView.findViewById(R.id.info_tv);
            rankTV= (TextView) itemView.findViewById(R.id.rank_tv);

            itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("seriesItem", seriesItem);
                    context.startActivity(intent);
                }
            });

        }


        public void refresh() {

            // Concatenating "" turns a null name into the text "null".
            nameTV.setText(seriesItem.getName()+"");

            // A null isFinished counts as unfinished, so the line then shows the updated-to form
            // with the count.
            infoTV.setText(
                    seriesItem.getIsFinished() != null && seriesItem.getIsFinished()
                            ? String.format("%s集全", seriesItem.getCount())
                            : String.format("更新至第%s集", seriesItem.getCount()));

            // A null multiLang hides the badge, the same as false.
            if (seriesItem.getMultiLang()!=null && seriesItem.getMultiLang()){
                rankTV.setVisibility(View.VISIBLE);
            }else {
                rankTV.setVisibility(View.GONE);
            }

            // The thumbnail is center-cropped first, then passed through RoundedTansformation.
            Glide.with(context).load(seriesItem.getThumb())
                    .bitmapTransform(
                            new CenterCrop(context),
                            new RoundedTansformation(context, 10, 0))
                    .into(imageView);

        }
    }


}
