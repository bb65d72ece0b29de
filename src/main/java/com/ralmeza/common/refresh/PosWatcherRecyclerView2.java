package com.ralmeza.common.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PosWatcherRecyclerView2 extends RecyclerView {

    public PosWatcherRecyclerView2(Context context) {
        super(context);
    }

    public PosWatcherRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosWatcherRecyclerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PosWatcher mWatcher;
    private int mCurrentState = 0;
    private int mTopItemPos = 0;

    /**
     * Tracks the top item position while the view is being dragged or settling.
     *
     * @param dx
     * @param dy
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only dragging and settling count. Scrolls made while the state is idle are not reported.
        if (mCurrentState == RecyclerView.SCROLL_STATE_DRAGGING
                || mCurrentState == RecyclerView.SCROLL_STATE_SETTLING) {
            LayoutManager layoutManager = getLayoutManager();
            // Requires a LinearLayoutManager. The result is NO_POSITION when there are no items.
            int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();


            // The watcher hears only changes. Because the field starts at 0, a first top position
            // of 0 is never reported.
            if (mTopItemPos != firstItem) {
                mTopItemPos = firstItem;
                if (mWatcher != null) {
                    mWatcher.onItemPosChanged(mTopItemPos);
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
     * Watch the items position: reports the first visible item while the view is scrolled.
     * <p/>
     * The view must use a LinearLayoutManager.
     *
     * @param watcher
     */
    public void setWatcher(PosWatcher watcher) {
        this.mWatcher = watcher;
    }

    public int getTopItemPos() {
        return mTopItemPos;
    }

    public interface PosWatcher {
        void onItemPosChanged(int pos);
    }

}
