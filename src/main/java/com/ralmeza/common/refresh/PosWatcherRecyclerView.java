package com.ralmeza.common.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PosWatcherRecyclerView extends RecyclerView
{

    private PosWatcher mWatcher;
    private int        mCurrentState  = 0;
    private int        mBottomItemPos = 0;

    public PosWatcherRecyclerView(Context context) {
        super(context);
    }

    public PosWatcherRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosWatcherRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tracks the bottom item position while the view is being dragged or settling.
     *
     * @param dx
     * @param dy
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only dragging and the settling that follows are reported. Scrolls made while the state
        // is idle leave the position unchanged.
        if (mCurrentState == RecyclerView.SCROLL_STATE_DRAGGING
                || mCurrentState == RecyclerView.SCROLL_STATE_SETTLING) {
            LayoutManager layoutManager = getLayoutManager();
            // Throws ClassCastException unless the layout manager is a LinearLayoutManager.
            int lastItem = ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition();//完全可见
            // No item is fully visible when a single item is taller than the view, so the partly
            // visible last item is used instead.
            if (lastItem == RecyclerView.NO_POSITION) {
                lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // The watcher hears only changes. Because the field starts at 0, a first bottom
            // position of 0 is never reported.
            if (mBottomItemPos != lastItem) {
                mBottomItemPos = lastItem;
                if (mWatcher != null) {
                    mWatcher.onItemPosChanged(mBottomItemPos);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        mCurrentState = state;
        super.onScrollStateChanged(state);

    }

    /**
     * Watch the items position: reports the last completely visible item
     * (or the last visible one if none is completely visible) while the view is scrolled.
     * <p>
     * The view must use a LinearLayoutManager.
     *
     * @param watcher
     */
    public void setWatcher(PosWatcher watcher) {
        this.mWatcher = watcher;
    }

    public int getBottomItemPos() {
        return mBottomItemPos;
    }

    public interface PosWatcher {
        void onItemPosChanged(int pos);
    }

}
