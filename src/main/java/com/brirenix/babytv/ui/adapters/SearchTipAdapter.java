/*
 * Shows a list of BaiduTip suggestions, with each row displaying the tip name and passing it to
 * the OnBaiduTipSelectListener when tapped. The list comes only from setTipList, which replaces it
 * and redraws every row.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.beans.BaiduTip;
import com.brirenix.babytv.model.beans.BaiduTipItem;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.util.List;

public class SearchTipAdapter extends RecyclerView.Adapter<SearchTipAdapter.MyHolder> {


    private OnBaiduTipSelectListener onBaiduTipSelectListener;
    private Context context;
    /**
     * Null until setTipList is called, which gives zero rows.
     */
    private List<BaiduTip> tipList;
    private BaiduTipItem item;
    private String searchWord;
    public SearchTipAdapter(Context context) {
        this.context=context;

    }

    public void setTipList(List<BaiduTip> tipList) {
        this.tipList=tipList;
        this.notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(context,R.layout.item_search_tip,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Stored on the holder so the click listener reads the word from the latest bind.
        holder.word=tipList.get(position).getTipName();

        // Concatenating "" shows a null tip name as the text "null".
        holder.name.setText(holder.word+"");

    }


    @Override
    public int getItemCount() {
        return tipList==null?0:tipList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder{

        String word;
        TextView name;

        public MyHolder(View itemView) {
            super(itemView);

            name= (TextView) itemView.findViewById(R.id.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or null words are ignored, and taps do nothing while no listener is
                    // set.
                    if (!StringUtil.isEmpty(word)){
                        if (onBaiduTipSelectListener !=null){
                            onBaiduTipSelectListener.onBaiduTipSelect(word);
                        }
                    }
                }
            });

        }

    }

    public void setOnBaiduTipSelectListener(OnBaiduTipSelectListener onBaiduTipSelectListener) {
        this.onBaiduTipSelectListener = onBaiduTipSelectListener;
    }

    /**
     * Receives the tip name of the tapped row.
     */
    public interface OnBaiduTipSelectListener {
        public void onBaiduTipSelect(String word);
    }


}
