/*
 * Shows one tab's series as a three-column grid with pull-to-refresh and paging at the bottom.
 * Pulling down, or calling refreshData, requests the first PAGE_COUNT items for tabName through
 * SeriesRequest. The owner must pass each SeriesItemResult to handleData, which replaces or
 * extends the adapter's data depending on the offset and stops the spinner. Scrolling to the last
 * item loads the next page only while the item count is a whole number of pages, and the spinner's
 * refreshing state keeps two loads from running at once.
 */
package com.brirenix.babytv.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.beans.SeriesItemResult;
import com.brirenix.babytv.model.requests.SeriesRequest;
import com.brirenix.babytv.ui.adapters.RecommendAdapter;
import com.brirenix.hanju.tv_library.common.StringUtil;

public class RecommendItemView extends RelativeLayout
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size for every request; a count that is not a multiple of it means the last page came
     * back short and nothing further is loaded.
     */
    public static final int PAGE_COUNT = 48;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecommendAdapter adapter;
    private String tabName;

    public RecommendItemView(Context context) {
        super(context);
        initView();
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no root and then added as this layout's only child, so the findViewById
        // calls in getViews search inside it.
        View contentView = View.inflate(getContext(), R.layout.tab_recommend, null);
        addView(contentView);
        getViews();
        setViews();
    }

    private void getViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void setViews() {
        swipeRefreshLayout.setColorSchemeColors(Color.argb(255, 255, 0, 0),
                Color.argb(255, 136, 136, 0),
                Color.argb(255, 0, 255, 0),
                Color.argb(255, 0, 136, 136),
                Color.argb(255, 0, 0, 255),
                Color.argb(255, 136, 0, 136));
        swipeRefreshLayout.setOnRefreshListener(this);
        // With three columns, one full page of 48 items fills 16 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        // Starts with no data; handleData fills it once a response arrives.
        adapter = new RecommendAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        setOnUpDragRefresh();
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    public void refreshData() {
        // Skips when a load is already under way or when no tab name is set, since requests are
        // keyed by it.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            if (!StringUtil.isEmpty(tabName)) {
                if (!StringUtil.isEmpty(tabName)) {
                    // setRefreshing(true) only shows the spinner and does not call the listener,
                    // so onRefresh is called by hand.
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        SeriesRequest.request(0, PAGE_COUNT, tabName);
    }

    /**
     * Offset 0 replaces the list and any other offset appends to it. A null or empty list leaves
     * the data as it was, but the spinner is still stopped so later loads can start.
     */
    public void handleData(SeriesItemResult event) {
        if (adapter != null && event.getSeriesList() != null && event.getSeriesList().size() > 0) {
            if (event.getOffset() == 0) {
                adapter.resetData(event.getSeriesList());
            } else {
                adapter.appendData(event.getSeriesList());
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setOnUpDragRefresh() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                                .findLastVisibleItemPosition();
                        // Fires only when the grid has stopped scrolling with the final item
                        // visible.
                        if (lastPosition >= (adapter.getItemCount() - 1)) {
                            bottomRefresh();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void bottomRefresh() {
        if (adapter != null && !swipeRefreshLayout.isRefreshing()) {
            // Example: 96 items (two full pages) loads more, while 100 items means the last page
            // was short, so nothing is requested.
            if (adapter.getItemCount() % PAGE_COUNT == 0) {
                onBottomRefresh();
            }
        }
    }

    public void onBottomRefresh() {
        int itemCount = adapter.getItemCount();
        if (itemCount <= 0 || itemCount % PAGE_COUNT == 0) {
            swipeRefreshLayout.setRefreshing(true);
            // The current item count becomes the offset, so 48 items asks for items 48 onward; the
            // spinner blocks repeats until handleData clears it.
            SeriesRequest.request(itemCount, PAGE_COUNT, tabName);
        }
    }
}
