/*
 * Lists saved search terms from SearchHistoryManager plus one trailing row that clears them all.
 * Rows bound to a term show its name, report taps to the OnHistoryItemClickListener, and can
 * delete that single term. Every delete or clear reloads the list from the manager through
 * refreshData and redraws all rows.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.managers.SearchHistoryManager;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyHolder> {


    private OnHistoryItemClickListener onHistoryItemClickListener;
    private Context context;
    private List<String> historyList;

    public SearchHistoryAdapter(Context context) {
        this.context=context;
        // Loaded once here; changes made outside this adapter show only after refreshData.
        this.historyList= SearchHistoryManager.getHistoryList();
    }


    public void refreshData(){
        this.historyList=SearchHistoryManager.getHistoryList();
        this.notifyDataSetChanged();
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener onHistoryItemClickListener) {
        this.onHistoryItemClickListener = onHistoryItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(context,R.layout.item_search_history,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // Positions past the terms map to the clear row. For example, with 3 terms, positions 0 to
        // 2 show terms and position 3 is the clear row.
        int historyCount=historyList==null?0:historyList.size();
        if (position<historyCount){

            holder.text=historyList.get(position);

            holder.normalRL.setVisibility(View.VISIBLE);
            holder.clear.setVisibility(View.GONE);
            holder.name.setText(holder.text+"");
        }else {
            // A null text makes this row's tap handler ignore clicks, and swaps the visible part
            // to the clear button.
            holder.text=null;
            holder.normalRL.setVisibility(View.GONE);
            holder.clear.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        int historyCount=historyList==null?0:historyList.size();
        // The clear row is added only when there is at least one term, so an empty or null history
        // shows no rows at all.
        return historyCount>0?historyCount+1:historyCount;
    }


    class MyHolder extends RecyclerView.ViewHolder{

        RelativeLayout deleteRL,normalRL;
        TextView name,clear;
        /**
         * Term bound to this holder, null on the clear row. The listeners, created once in the
         * constructor, read it at click time.
         */
        String text;

        public MyHolder(View itemView) {
            super(itemView);

            name= (TextView) itemView.findViewById(R.id.name);
            deleteRL= (RelativeLayout) itemView.findViewById(R.id.delete_rl);
            normalRL= (RelativeLayout) itemView.findViewById(R.id.normal_rl);
            clear= (TextView) itemView.findViewById(R.id.clear);

            deleteRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bound term from the manager, then reloads the whole list so
                    // positions and the clear row stay consistent.
                    SearchHistoryManager.delete(text);
                    refreshData();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(text)) {
                        if (onHistoryItemClickListener != null) {
                            onHistoryItemClickListener.onHistoryItemClick(text);
                        }
                    }
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryManager.clear();
                    refreshData();
                }
            });

        }

    }

    /**
     * Receives the tapped term; never called with an empty or null term.
     */
    public interface OnHistoryItemClickListener{
        public void onHistoryItemClick(String word);
    }


}
