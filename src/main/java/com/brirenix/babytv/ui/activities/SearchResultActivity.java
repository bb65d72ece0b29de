/*
 * Runs a search word through the Ralmeza, Baidu and Youku video search requests and merges their
 * replies into one result list. Replies arrive as EventBus events on the main thread and are
 * applied only when their search word equals currentSearch. Typing sends throttled Baidu tip
 * requests, and their replies fill a suggestion list. The search button, IME Search, hardware
 * Enter and a tip selection all lead to search(). A play click picks its route by sid prefix, and
 * goPlayActivity picks the episode from local play history.
 */
package com.brirenix.babytv.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.common.BrowserUtil;
import com.brirenix.babytv.model.beans.BaiduTipResult;
import com.brirenix.babytv.model.beans.RalmezaSearchVideoResult;
import com.brirenix.babytv.model.beans.SearchWordEvent;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.babytv.model.beans.WordSearchEvent;
import com.brirenix.babytv.model.beans.YoukuSearchEvent;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.managers.SearchHistoryManager;
import com.brirenix.babytv.model.requests.BaiduSearchTipRequest;
import com.brirenix.babytv.model.requests.BaiduVideoDetailRequest;
import com.brirenix.babytv.model.requests.BaiduVideoSearchRequest;
import com.brirenix.babytv.model.requests.RalmezaVideoSearchRequest;
import com.brirenix.babytv.model.requests.SeriesPlayItemViewRequest;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.babytv.model.requests.YoukuVideoSearchRequest;
import com.brirenix.babytv.ui.adapters.SearchTipAdapter;
import com.brirenix.babytv.ui.adapters.VideoSearchResultAdapter;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.dialogs.CustomDialog;
import com.ralmeza.common.stat.StatEventUtil;
import com.ralmeza.common.ui.base.BaseActivity;
import com.ralmeza.common.utils.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Runs one search word against three sources (Ralmeza, Baidu, Youku) and merges their results into
 * one list. While the user types, it shows Baidu suggestion tips.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener,
        VideoSearchResultAdapter.OnSeriesViewClickListener, SearchTipAdapter.OnBaiduTipSelectListener {
    private RecyclerView resultRecyclerView;

    private EditText searchET;
    private TextView searchTV;
    private ImageView clearIV;
    private RelativeLayout clearRL;
    private RelativeLayout backRL;
    private VideoSearchResultAdapter resultAdapter;
    /**
     * Trimmed word of the latest search. Result events carrying any other word are dropped, so
     * late replies for an earlier word cannot overwrite the list.
     */
    private String currentSearch;
    private RecyclerView tipRecyclerView;

    private SearchTipAdapter tipAdapter;

    /**
     * Millisecond stamp that serves two purposes: the baseline for throttling tip requests, and
     * the floor that a tip reply's request time must exceed. Zero means there has been no text
     * change or search yet.
     */
    private long currentSearchTime;
    private ImageView noResultIV;
    /**
     * Shown while a play click waits for series detail, and dismissed and cleared in
     * onEventMainThread(SvrSeriesDetail).
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setImmerseLayout(findViewById(R.id.top_fl));
        getViews();
        setListeners();
        initData();
        // Subscribes the onEventMainThread handlers below; the unregister in onDestroy ends the
        // subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getViews() {
        searchET = (EditText) findViewById(R.id.search_et);
        searchTV = (TextView) findViewById(R.id.search_tv);
        clearIV = (ImageView) findViewById(R.id.clear_iv);
        clearRL = (RelativeLayout) findViewById(R.id.clear_rl);
        backRL = (RelativeLayout) findViewById(R.id.back_rl);
        noResultIV = (ImageView) findViewById(R.id.no_series_iv);

        resultRecyclerView = (RecyclerView) findViewById(R.id.search_result_recyclerview);
        tipRecyclerView = (RecyclerView) findViewById(R.id.search_tip_recyclerview);
        // Each RecyclerView gets its own LinearLayoutManager, because one manager instance can be
        // attached to only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        resultRecyclerView.setLayoutManager(layoutManager);
        noResultIV.setImageBitmap(BitmapUtil.getRGB_565Bitmap(this, R.mipmap.search_no_result));

        LinearLayoutManager tipLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        tipRecyclerView.setLayoutManager(tipLayoutManager);
    }

    private void setListeners() {
        searchTV.setOnClickListener(this);
        clearRL.setOnClickListener(this);
        backRL.setOnClickListener(this);

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // event is null for plain IME actions, so it is checked before reading the key
                // code. Routing through performClick keeps hardware Enter, IME Search and tapping
                // on one path. Enter comes down and up: only the key-down searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchTV.performClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The first change only records a time and sends no tip request. Later changes
                // send a request once more than 30 ms have passed since currentSearchTime, which
                // search clicks and tip replies update but typing does not. Example: with
                // currentSearchTime at 1000, a change at 1020 sends nothing and a change at 1040
                // sends a request stamped 1040. The setText in the initial search() hits the zero
                // branch, so opening the screen sends no tip request.
                if (currentSearchTime == 0) {
                    currentSearchTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - currentSearchTime > 30) {
                    String searchWord = searchET.getText().toString();
                    BaiduSearchTipRequest.request(searchWord, System.currentTimeMillis());
                }
                // Empty text hides the tips. Non-empty text leaves visibility to the tip reply
                // handler.
                String text = searchET.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    tipRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        resultAdapter = new VideoSearchResultAdapter(this);
        resultAdapter.setOnSeriesViewClickListener(this);
        resultRecyclerView.setAdapter(resultAdapter);
        // Runs before tipAdapter exists, which works because search() never touches tipAdapter. An
        // empty word from the intent makes search() do nothing and leaves the list empty.
        search(getIntent().getStringExtra("search_word"));
        tipAdapter = new SearchTipAdapter(this);
        tipAdapter.setOnBaiduTipSelectListener(this);
        tipRecyclerView.setAdapter(tipAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.search_tv:
                String text = searchET.getText().toString();
                // Stamping the time before searching makes replies to tip requests sent earlier
                // fail the requestTime > currentSearchTime check, so stale suggestions cannot
                // reopen over the results.
                currentSearchTime = System.currentTimeMillis();
                tipRecyclerView.setVisibility(View.GONE);
                search(text);
                break;
            case R.id.clear_rl:
                // setText fires afterTextChanged, which hides the tip list because the text is now
                // empty.
                searchET.setText("");
                break;
            default:
                break;
        }
    }
    
    private void search(String text) {
        if (!StringUtil.isEmpty(text)) {
            // currentSearch is set before the requests go out, so that their result events match
            // it when they arrive.
            currentSearch = text.trim();
            // Writing the trimmed word back fires afterTextChanged. After a click or tip select,
            // currentSearchTime was just stamped, so this usually falls inside the 30 ms window
            // and sends no tip request.
            searchET.setText(currentSearch);
            
            Map<String, String> eventArgs = new HashMap<String, String>();
            eventArgs.put("search_word", currentSearch);
            StatEventUtil.onCountEvent(this, "search_hanju_count", eventArgs);
            
            RalmezaVideoSearchRequest.request(currentSearch);
            BaiduVideoSearchRequest.request(currentSearch);
            YoukuVideoSearchRequest.request(currentSearch);
            backRL.setVisibility(View.VISIBLE);
            SearchHistoryManager.add(currentSearch);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputManager.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
            
            SearchWordEvent event = new SearchWordEvent();
            event.setSearchWord(currentSearch);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onSeriesViewClick(SeriesItem seriesView) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("seriesItem", seriesView);
        startActivity(intent);
    }
    
    @Override
    public void onSeriesViewPlayClick(SeriesItem seriesView) {
        // An empty sid does nothing and opens no dialog. The youku_search_ route plays at once and
        // closes the dialog. The other two routes leave the dialog up until
        // onEventMainThread(SvrSeriesDetail) dismisses it.
        String sid = seriesView.getSid();
        if (!StringUtil.isEmpty(sid)) {
            progressDialog = new CustomDialog.Builder(this).create();
            progressDialog.show();
            if (sid.startsWith("baidu_search_")) {
                BaiduVideoDetailRequest.request(seriesView, true);
            } else if (sid.startsWith("youku_search_")) {
                goPlayActivity(seriesView.getSid());
                progressDialog.dismiss();
            } else {
                SeriesPlayItemViewRequest.request(seriesView.getSid(), true);
            }
        }  
    }
    
    public void onEventMainThread(SvrSeriesDetail detail) {
        // Details not flagged in-result are ignored entirely. For flagged ones, the dialog is
        // dismissed first even when there are no play items, and playback starts only when the
        // play item list is non-empty and the series is non-null.
        if (detail.isInResult()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (detail.getPlayItems() != null && detail.getPlayItems().size() > 0) {
                SeriesItem seriesView = detail.getSeries();
                if (seriesView != null) {
                    goPlayActivity(seriesView.getSid());
                }
            }
        }
 
    }
    
    private void goPlayActivity(String sid) {
        // Newest history row first, ordered by lastPlayEndTime descending, so index 0 is the last
        // place played for this sid.
        List<PlayHistoryView> his = DataSupport
                .where("sid = ?", sid).order("lastPlayEndTime desc")
                .find(PlayHistoryView.class);
        int record;
        if (his.size() == 0) {
            record = firstResource(sid);
        } else {
            record = his.get(0).getSeriesItemId();
        }
        // The server config flag chooses between opening the browser and opening VideoActivity.
        // Both receive the same sid and episode record.
        if (ServerConfigRequest.getPlay_on_page()) {
            BrowserUtil.openBrowser(this, sid, record);
        } else {
            Intent intent = new Intent();
            intent.putExtra("sid", sid);
            intent.putExtra("seriesNo", record);
            intent.setClass(this, VideoActivity.class);
            startActivity(intent);
        }
    }
    
    public void onEventMainThread(WordSearchEvent wordEvent) {
        // Each of the three source handlers hands its result to the adapter and then refreshes the
        // no-result image, so that image reflects whatever sources have answered so far.
        if (StringUtil.equal(currentSearch, wordEvent.getSearchWord())) {
            resultAdapter.setWordEvent(wordEvent);
            handleNoSeries();  
        }
    }
    
    public void onEventMainThread(YoukuSearchEvent youkuEvent) {
        if (youkuEvent != null 
                && StringUtil.equal(currentSearch, youkuEvent.getSearchWord())) {
            resultAdapter.setYoukuSearchEvent(youkuEvent);
            handleNoSeries();  
        }
    }
    
    public void onEventMainThread(RalmezaSearchVideoResult searchVideoResult) {
        if (StringUtil.equal(currentSearch, searchVideoResult.getSearchWord())) {
            resultAdapter.setRalmezaResult(searchVideoResult);
            handleNoSeries();
        }
    }
    
    public void onEventMainThread(BaiduTipResult baiduTipResult) {
        // A reply is accepted only if it was requested after currentSearchTime, and it then raises
        // currentSearchTime to its own request time. Example: requests go out at 1040 and 1100,
        // and the 1100 reply arrives first, so the floor becomes 1100; the 1040 reply then fails
        // 1040 > 1100 and is dropped.
        if (baiduTipResult != null && baiduTipResult.hasData()
                && baiduTipResult.getRequestTime() > currentSearchTime) {
            String text = searchET.getText().toString();
            // The adapter is updated even when the box is empty, but the list is only made visible
            // for non-empty text.
            if (!StringUtil.isEmpty(text)) {
                tipRecyclerView.setVisibility(View.VISIBLE);
            }
            currentSearchTime = baiduTipResult.getRequestTime();
            tipAdapter.setTipList(baiduTipResult.getTipList());
        }
    }
    
    private void handleNoSeries() {
        if (resultAdapter.getItemCount() > 0) {
            noResultIV.setVisibility(View.GONE);
        } else {
            noResultIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回第一个可用的集数，没有可用的集时返回1
     */
    public int firstResource(String seriesId) {
        // The loop takes the first valid item in the query's unordered result, which is not
        // necessarily the lowest serial number.
        int serialNo = 1;
        List<PlayItem> viewList = DataSupport.where("sid = ?", seriesId).find(PlayItem.class);
        for (PlayItem playItem : viewList) {
            if (playItem.isValid()) {
                serialNo = playItem.getSerialNo();
                break;
            }
        }
        return serialNo;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // While tips are showing, Back only hides them; the next Back press goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK 
                && tipRecyclerView.getVisibility() == View.VISIBLE) {
            tipRecyclerView.setVisibility(View.GONE);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBaiduTipSelect(String word) {
        // Stamped like a search click, so in-flight tip replies cannot reopen the list over the
        // new results.
        currentSearchTime = System.currentTimeMillis();
        tipRecyclerView.setVisibility(View.GONE);
        search(word);
    }    
}
