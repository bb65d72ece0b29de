/*
 * RecyclerView adapter that shows series comments as rows of avatar, nickname and text. Callers
 * replace all rows with resetData or add a page with appendData, and both redraw the whole list.
 */
package com.brirenix.babytv.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.beans.SeriesComment;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.ralmeza.common.transform.RoundedCornerTransformation;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyCommentViewHolder> {

    private Context context;
    /**
     * Starts empty, so the list has no rows before the first resetData.
     */
    private List<SeriesComment> seriesCommentList = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params
        // and leaves adding the view to RecyclerView.
        return new MyCommentViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyCommentViewHolder holder, int position) {
        // Border colour and width are set on every bind, before the portrait loads, because
        // holders are reused.
        holder.avatarIV.setColor(0xFFBABABA);
        holder.avatarIV.setWitdth(1);
        // Glide loads the portrait asynchronously into the view through a rounded-corner
        // transformation.
        Glide.with(context).load(seriesCommentList.get(position).getPortrait())
                .bitmapTransform(new RoundedCornerTransformation(context,100,0)).into(holder.avatarIV);
        holder.nickTV.setText(seriesCommentList.get(position).getNickName());
        holder.commentTV.setText(seriesCommentList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return seriesCommentList.size();
    }

    public void resetData(List<SeriesComment> seriesCommentList) {
        // The caller's list is kept rather than copied, so a later appendData adds into that same
        // list object.
        this.seriesCommentList = seriesCommentList;
        notifyDataSetChanged();
    }

    public void appendData(List<SeriesComment> seriesCommentList) {
        // Appends in place, so a list set by resetData must allow additions.
        this.seriesCommentList.addAll(seriesCommentList);
        notifyDataSetChanged();
    }

    class MyCommentViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatarIV;
        TextView nickTV;
        TextView commentTV;

        public MyCommentViewHolder(View view) {
            super(view);

            avatarIV = (CornerImageView) view.findViewById(R.id.avatar_iv);
            nickTV = (TextView) view.findViewById(R.id.nick_name_tv);
            commentTV = (TextView) view.findViewById(R.id.comment_tv);
        }
    }
}
