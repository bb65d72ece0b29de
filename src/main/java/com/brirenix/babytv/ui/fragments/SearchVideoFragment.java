/*
 * Runs a search screen where typed text brings up live suggestion tips, and past searches and hot
 * words are shown as lists to pick from. Tip, hot-word and chosen-word data arrive as EventBus
 * events on the main thread, so requests and their handling are split across separate methods. The
 * shared timestamp currentSearchTime throttles tip requests and drops stale tip responses. Every
 * way of choosing a word (search button, keyboard action, history item, hot word, tip) ends in
 * onHistoryItemClick, which hides the keyboard and opens SearchResultActivity. Views come from
 * onCreateView, and listeners and adapters are attached afterwards in onActivityCreated.
 */
package com.brirenix.babytv.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.model.beans.BaiduTipResult;
import com.brirenix.babytv.model.beans.HotSearchResult;
import com.brirenix.babytv.model.beans.SearchWordEvent;
import com.brirenix.babytv.model.managers.HotSearchManager;
import com.brirenix.babytv.model.managers.SearchHistoryManager;
import com.brirenix.babytv.model.requests.BaiduSearchTipRequest;
import com.brirenix.babytv.model.requests.HotSearchRequest;
import com.brirenix.babytv.ui.activities.SearchResultActivity;
import com.brirenix.babytv.ui.adapters.SearchHistoryAdapter;
import com.brirenix.babytv.ui.adapters.SearchTipAdapter;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.view.FlowLayout;

import de.greenrobot.event.EventBus;

public class SearchVideoFragment extends Fragment
        implements View.OnClickListener
        , SearchHistoryAdapter.OnHistoryItemClickListener
        , HotSearchManager.OnHotWordClickListener
        , SearchTipAdapter.OnBaiduTipSelectListener {

    private ImageView clearIV;
    private EditText searchET;
    private TextView searchTV;
    private RelativeLayout clearRL;
    private FlowLayout flowLayout;
    /**
     * Host activity stored in onAttach; it serves as the context for layout managers, adapters,
     * system services and intents, and is null until the fragment is attached.
     */
    private Activity activity;
    private RecyclerView historyRecyclerView;
    private RecyclerView searchTipRecyclerView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchTipAdapter tipAdapter;
    /**
     * Zero until the first edit; afterwards it holds the time of that first edit, the request time
     * of the last tip list shown, or the moment of the last back-key dismissal.
     */
    private long currentSearchTime = 0;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        getViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views found by getViews exist before listeners and
        // adapters are bound to them.
        setListeners();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the onEventMainThread handlers
        // receiving events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getViews(View view) {
        searchET = (EditText) view.findViewById(R.id.search_et);
        searchTV = (TextView) view.findViewById(R.id.search_tv);
        clearIV = (ImageView) view.findViewById(R.id.clear_iv);
        flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        clearRL = (RelativeLayout) view.findViewById(R.id.clear_rl);
        historyRecyclerView = (RecyclerView) view.findViewById(R.id.history_recyclerview);
        searchTipRecyclerView = (RecyclerView) view.findViewById(R.id.search_tip_recyclerview);

        historyRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL ,false));

        searchTipRecyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL, false));
    }

    private void setListeners() {
        searchTV.setOnClickListener(this);
        clearRL.setOnClickListener(this);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action arrives with a null event and a hardware Enter arrives
                // with one. Both go through the search button so there is a single search path.
                // Enter comes down and up: only the key-down searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchTV.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first change only records the time; later changes request tips after 30 ms
                if (currentSearchTime == 0) {
                    currentSearchTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - currentSearchTime > 30) {
                    String searchWord = searchET.getText().toString();
                    BaiduSearchTipRequest.request(searchWord, System.currentTimeMillis());
                }
                // An empty field hides the tips at once; any response still in flight is then
                // refused by the emptiness check in the tip handler.
                String text = searchET.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    searchTipRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        searchHistoryAdapter = new SearchHistoryAdapter(activity);
        searchHistoryAdapter.setOnHistoryItemClickListener(this);
        historyRecyclerView.setAdapter(searchHistoryAdapter);

        tipAdapter = new SearchTipAdapter(activity);
        tipAdapter.setOnBaiduTipSelectListener(this);
        searchTipRecyclerView.setAdapter(tipAdapter);
        // Draws the hot words HotSearchManager already holds, then asks for fresh ones; the answer
        // comes back as a HotSearchResult handled below.
        HotSearchManager.resetGUI(activity, flowLayout, this);
        HotSearchRequest.request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                // The raw text is passed on; trimming and the empty check happen in
                // onHistoryItemClick.
                String text = searchET.getText().toString();
                onHistoryItemClick(text);
                break;
            case R.id.clear_rl:
                // Setting empty text fires afterTextChanged, which hides the tip list.
                searchET.setText("");
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(HotSearchResult result) {
        HotSearchManager.resetGUI(activity, flowLayout, result, this);
    }

    /**
     * Handles a confirmed search word: it resets the input, hides the tips, stores the word in
     * history and reloads the history list so the word appears.
     */
    public void onEventMainThread(SearchWordEvent event) {
        searchET.setText("");
        searchTipRecyclerView.setVisibility(View.GONE);
        SearchHistoryManager.add(event.getSearchWord());
        searchHistoryAdapter.refreshData();
    }

    public void onEventMainThread(BaiduTipResult baiduTipResult) {
        // Ignore results that are older than the last shown one
        if (null == baiduTipResult || !baiduTipResult.hasData()
                || baiduTipResult.getRequestTime() <= currentSearchTime) {
            return;
        }
        String text = searchET.getText().toString();
        if (StringUtil.isEmpty(text)) {
            return;
        }
        searchTipRecyclerView.setVisibility(View.VISIBLE);
        // Storing this request time makes slower responses to older requests fail the check above.
        // Example: requests at 1000 and 1040 are both pending; if 1040 answers first, the later
        // 1000 answer is dropped because 1000 <= 1040.
        currentSearchTime = baiduTipResult.getRequestTime();
        tipAdapter.setTipList(baiduTipResult.getTipList());
    }

    @Override
    public void onHistoryItemClick(String text) {
        // Empty input does nothing; otherwise the word is trimmed before it is sent on as the
        // "search_word" extra.
        if (!StringUtil.isEmpty(text)) {
            String currentSearch = text.trim();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            // The keyboard is closed before the result screen opens, so it is not left showing
            // behind it.
            inputManager.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
            Intent intent = new Intent();
            intent.setClass(activity, SearchResultActivity.class);
            intent.putExtra("search_word", currentSearch);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onHotWordClick(String word) {
        // Hot words take the same path as history items, so all searches behave alike.
        onHistoryItemClick(word);
    }

    /**
     * Public entry point that focuses the field and raises the keyboard; it needs the views from
     * onCreateView and an attached activity.
     */
    public void searchFocus() {
        searchET.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchET, 0);
    }

    @Override
    public void onBaiduTipSelect(String word) {
        // Picking a tip starts a search for that word at once through the shared path.
        onHistoryItemClick(word);
    }

    /**
     * Returns true when the back key was used up closing the tip list; false lets the caller
     * handle back normally.
     */
    public boolean handleKeyBack() {
        if (searchTipRecyclerView.getVisibility() == View.VISIBLE) {
            searchTipRecyclerView.setVisibility(View.GONE);
            // Moving the timestamp to now makes the tip handler drop responses to any request sent
            // before this press, so the list does not pop back up.
            currentSearchTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
