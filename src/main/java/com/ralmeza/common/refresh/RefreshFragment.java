/*
 * Base for a pull-to-refresh list screen whose subclasses build the views and supply the requests.
 * Requests are posted on EventBus, stamped with a tag, and any registered fragment with the same
 * tag, this one included, handles them by calling startRequest. Replies come back through
 * mListener, which sends each list to the init, refresh or load-more hook by the type stored in
 * the cookie and ends the matching indicator. Refresh starts from the layout's pull gesture, and
 * load more starts when scrolling reaches the last adapter item. The fragment registers on the bus
 * in onCreate, onResume and onActivityResult and unregisters in onPause.
 */
package com.ralmeza.common.refresh;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.ralmeza.common.data.IDataSource;
import com.ralmeza.common.ui.base.BaseFragment;
import com.ralmeza.common.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public abstract class RefreshFragment extends BaseFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Bundle keys: the first holds the tag that picks the handling fragment, and the second holds
     * the request type that mListener reads back.
     */
    private static final String EVENT_TAG = "tag";
    private static final String REQUEST_TYPE = "type";
    /**
     * A cookie with no type key is read as TYPE_INIT, which is also what a bundle sent through
     * plain sendRequest carries.
     */
    private static final int TYPE_INIT = 0;
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;

    /**
     * initViews must assign both of these, or onCreateView throws.
     */
    protected PosWatcherRecyclerView mRecyclerView;
    protected BGARefreshLayout mRefreshLayout;

    /**
     * When false, the gesture still fires, but no request bundle is built or sent.
     */
    private boolean mRefreshEnable = true;
    private boolean mLoadMoreEnable = true;


    /**
     * An initial load ends both indicators, while refresh and load-more replies end only their
     * own. Errors end both, because the cookie type is not read on that path.
     */
    protected IDataSource.Listener mListener = new IDataSource.Listener() {
        @Override
        public void onDataAvailable(List<?> dataList, Bundle reqCookie) {
            int type = reqCookie.getInt(REQUEST_TYPE, TYPE_INIT);

            switch (type) {
                case TYPE_INIT:
                    onInitDataAvailable(dataList, reqCookie);
                    mRefreshLayout.endRefreshing();
                    mRefreshLayout.endLoadingMore();
                    break;
                case TYPE_REFRESH:
                    onRefreshDataAvailable(dataList, reqCookie);
                    mRefreshLayout.endRefreshing();
                    break;
                case TYPE_LOAD_MORE:
                    onLoadMoreDataAvailable(dataList, reqCookie);
                    mRefreshLayout.endLoadingMore();
            }
        }

        @Override
        public void onError(String reason, Bundle reqCookie) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    };

    /**
     * ==================
     * <p/>
     * 这三个用于接收页面加载时的回调..和一些预留的额外回调
     *
     * @param initialData     初始加载到的数据
     * @param reqCookie
     */
    protected abstract void onInitDataAvailable(List<?> initialData,
                                                Bundle reqCookie);

    protected abstract void onRefreshDataAvailable(List<?> refreshData,
                                                   Bundle reqCookie);

    protected abstract void onLoadMoreDataAvailable(List<?> loadMoreData,
                                                    Bundle reqCookie);

    /**
     * Receives each request that matches this fragment's tag; by then the bundle also holds the
     * originating event under request_event.
     */
    protected abstract void startRequest(Bundle requestData);

    /**
     * Build the request for a pull refresh or a load more; returning null sends nothing.
     */
    protected abstract Bundle startRefresh();

    protected abstract Bundle startLoadMore();


    /**
     * Pairs posted requests with the fragment that handles them; a null tag never matches, since
     * the received tag is compared with equals.
     */
    protected abstract String getEventTag();

    /**
     * 设置元素属性
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View initViews(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check lets onResume and onActivityResult repeat this without
        // registering the fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = initViews(inflater, container, savedInstanceState);

        if (mRecyclerView == null || mRefreshLayout == null) {
            throw new NullPointerException("recyclerView or refreshLayout has not been initialized");
        }

        // PosWatcherRecyclerView casts its layout manager to LinearLayoutManager when scrolled, so
        // this manager must stay linear.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setWatcher(new PosWatcherRecyclerView.PosWatcher() {
            @Override
            public void onItemPosChanged(int pos) {
                handlePosChange(pos);
            }
        });

        // Makes the layout call back onBGARefreshLayoutBeginRefreshing on a pull and
        // onBGARefreshLayoutBeginLoadingMore on its own load-more trigger.
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While unregistered, requests posted with this fragment's tag are not handled here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wraps the request bundle so it can be posted on the bus and dispatched by its type to
     * onEventMainThread.
     */
    private static class LocalBusEvent_RequestData implements Serializable {
        Bundle mBundle;

        public LocalBusEvent_RequestData(Bundle bundle) {
            this.mBundle = bundle;
        }
    }

    /**
     * EventBus回调,通知给外部的具体数据源.
     *
     * @param event
     */
    // 声明本事件在UI线程中执行
    public void onEventMainThread(LocalBusEvent_RequestData event) {
        // Bundles posted by fragments with a different tag are ignored here.
        if (event.mBundle.getString(EVENT_TAG, "").equals(getEventTag())) {
            event.mBundle.putSerializable("request_event", event);
            startRequest(event.mBundle);
        }
    }

    /**
     * The tag is written into the caller's bundle itself, which is then posted as-is.
     */
    protected void sendRequest(Bundle bundle) {
        bundle.putString(EVENT_TAG, getEventTag());
        EventBus.getDefault().post(new LocalBusEvent_RequestData(bundle));
    }

    protected void sendLoadMoreRequest(Bundle bundle) {
        bundle.putInt(REQUEST_TYPE, TYPE_LOAD_MORE);
        sendRequest(bundle);
    }

    protected void sendRefreshRequest(Bundle bundle) {
        bundle.putInt(REQUEST_TYPE, TYPE_REFRESH);
        sendRequest(bundle);
    }

    /**
     * The watcher reports the last completely visible item, or the last visible one, only while
     * dragging or settling. With 20 items, pos 19 gives 19 + 1 == 20, so more is loaded; the check
     * runs again each time the reported position changes.
     */
    protected void handlePosChange(int pos) {
        if (mRecyclerView.getAdapter() != null
                && pos + 1 == mRecyclerView.getAdapter().getItemCount()) {
            beginLoadMore();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network the indicator is ended at once, so the pulled header does not stay
        // spinning.
        if (!NetworkUtil.hasNetWork()) {
            Toast.makeText(getContext(), "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
            mRefreshLayout.endRefreshing();
        } else {
            // The indicator is ended before any request goes out, also when refresh is disabled.
            // The listener ends it again when the reply arrives.
            mRefreshLayout.endRefreshing();
            if (mRefreshEnable) {
                Bundle bundle = startRefresh();
                if (bundle != null) {
                    sendRefreshRequest(bundle);
                }
            }
        }
    }

    public void beginLoadMore() {
        // Only a toast is needed here, because no load-more indicator was started on this path.
        if (!NetworkUtil.hasNetWork()) {
            Toast.makeText(getContext(), "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (mLoadMoreEnable) {
                Bundle bundle = startLoadMore();
                if (bundle != null) {
                    sendLoadMoreRequest(bundle);
                }
            }
        }
    }

    /**
     * Goes through the layout so the refresh header shows, and the delegate callback then decides
     * whether to send a request.
     */
    public void beginRefresh() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the layout's own load-more trigger from starting anything; load
        // more is driven only by handlePosChange and beginLoadMore.
        return false;
    }

    /**
     * These flags are read only when a gesture fires, so a change applies to the next refresh or
     * load more.
     */
    public void disableRefresh() {
        mRefreshEnable = false;
    }

    public void enableRefresh() {
        mRefreshEnable = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnable = false;
    }

    public void enableLoadMore() {
        mLoadMoreEnable = true;
    }
}
