/*
 * Shows the episode list for the current series in a vertical RecyclerView and highlights the row
 * at mCurrentNumber in select_blue. setNumberList reloads the rows from the LitePal database by
 * sid, and setFocusItem moves the highlight. Tapping a row that isn't highlighted redraws the list
 * and reports its position to mCallback.onSelectVideo. The highlight moves only when setFocusItem
 * is called, not on the tap itself.
 */
package com.brirenix.babytv.media.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.controller.AbsSelectVideoController;
import com.bumptech.glide.Glide;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectVideoController extends AbsSelectVideoController {
    private RecyclerView mRecyclerView;
    private VideoSelectAdapter mAdapter;
    /**
     * Adapter position of the highlighted row; it starts at 0, so the first row is highlighted
     * until setFocusItem is called.
     */
    private int mCurrentNumber = 0;

    public SelectVideoController(Context context) {
        super(context);
    }

    public SelectVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.baby_video_select_video_view;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.video_select_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new VideoSelectAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setNumberList(int[] numberList) {
        // Rows are PlayItem records whose sid column equals mSid, with mSid bound as the query
        // parameter.
        mAdapter.setItemList(DataSupport.where("sid = ?", mSid).find(PlayItem.class));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setFocusItem(int position) {
        mCurrentNumber = position;
        // A full refresh is needed so that both the old and the new highlighted rows are rebound
        // with their new colours.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.MyHolder> {
        private List<PlayItem> itemList;

        public void setItemList(List<PlayItem> itemList) {
            this.itemList = itemList;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.video_select_item, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // itemList is not null here, because getItemCount reports 0 while it is null and no
            // rows are bound.
            PlayItem item = itemList.get(position);

            // The thumbnail is loaded only when one is set, with series_holder shown while it
            // loads. A reused row without one is emptied.
            if (item.getThumb() != null) {
                Glide.with(getContext())
                        .load(item.getThumb())
                        .placeholder(R.mipmap.series_holder)
                        .centerCrop()
                        .into(holder.seriesIV);
            } else {
                Glide.clear(holder.seriesIV);
                holder.seriesIV.setImageDrawable(null);
            }

            if (!StringUtil.isEmpty(item.getTitle())) {
                holder.nameTV.setText(item.getTitle());
            } else {
                // With no title, the label is built from the serial number; serialNo 3 gives
                // "3.第3集".
                holder.nameTV.setText(item.getSerialNo() + "." + "第" + item.getSerialNo() + "集");
            }
            // Rows are reused, so the colour is set on both branches to clear a highlight left
            // over from an earlier bind.
            if (position != mCurrentNumber) {
                holder.nameTV.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.nameTV.setTextColor(getResources().getColor(R.color.select_blue));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; tapping the highlighted row
                    // does nothing.
                    if (mCurrentNumber != position) {
                        notifyDataSetChanged();
                        if (mCallback != null) {
                            mCallback.onSelectVideo(position);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, before the first setItemList call.
            return itemList == null ? 0 : itemList.size();
        }

        /**
         * Holds each row's thumbnail and title views so that binding doesn't look them up again.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            ImageView seriesIV;
            TextView nameTV;

            public MyHolder(View itemView) {
                super(itemView);
                seriesIV = (ImageView) itemView.findViewById(R.id.video_select_thumb_iv);
                nameTV = (TextView) itemView.findViewById(R.id.video_select_title_tv);
            }
        }
    }
}
