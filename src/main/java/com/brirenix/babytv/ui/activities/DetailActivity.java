/*
 * Shows one series' detail page: a header with title, age range and posters, and three tabbed
 * panels for episodes, intro text and comments. onCreate reads the SeriesItem extra, registers on
 * EventBus, binds the views, and then initData picks a loader by sid prefix. Each loader answers
 * with a SvrSeriesDetail event, which fills the language strip and the episode list. Language
 * switches, comment pages and refresh requests also arrive as main-thread EventBus events, and
 * they replace the shared seriesItem and update the adapters. Comment paging is driven by the
 * scroll listener and onBottomRefresh, ten comments per request.
 */
package com.brirenix.babytv.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirenix.babytv.R;
import com.brirenix.babytv.event.SwitchLanguagesEvent;
import com.brirenix.babytv.event.UpdataDetailEvent;
import com.brirenix.babytv.model.beans.SeriesCommentResult;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.requests.BaiduVideoDetailRequest;
import com.brirenix.babytv.model.requests.CommentsRequest;
import com.brirenix.babytv.model.requests.SeriesPlayItemViewRequest;
import com.brirenix.babytv.ui.adapters.CommentAdapter;
import com.brirenix.babytv.ui.adapters.DetailItemAdapter;
import com.brirenix.babytv.ui.adapters.LanguagesAdapter;
import com.brirenix.hanju.tv_library.blur.BlurTransformation;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.videosearch.ThirdPartSearch;
import com.ralmeza.common.transform.RoundedCornerTransformation;
import com.ralmeza.common.ui.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DetailActivity extends BaseActivity {


    /**
     * Starts as the intent extra and is replaced whenever an accepted detail or language-switch
     * event arrives, so later sid reads follow the currently chosen language.
     */
    private SeriesItem seriesItem;  //存储当前页面动漫

    private TextView titleTV;
    private TextView infoTV;
    private TextView detailTV;
    private ImageView thumbIV;
    private ImageView backgroudIV;
    private TabLayout tabLayout;
    private RelativeLayout backRL;  //返回键
    private RelativeLayout playRL;  //播放键

    /**
     * Created by the first accepted SvrSeriesDetail; while it is null, the play button does
     * nothing.
     */
    private com.brirenix.babytv.ui.adapters.DetailItemAdapter mDetailItemAdapter; // 详情适配器
    /**
     * Also created by that first accepted event. Its current sid lets detail events for a newly
     * chosen language pass the sid check.
     */
    private LanguagesAdapter mLanguagesAdapter; // 语言 适配器
    /**
     * Built in getViews, before any event can arrive, so comment results always have somewhere to
     * go.
     */
    private CommentAdapter mCommentAdapter; // 评论适配器

    /**
     * Page size for comment requests. onBottomRefresh also uses it to tell a full page from a
     * last, partial one.
     */
    private int commentRequestCount = 10;

    //详情界面列表
    private RecyclerView itemsRecyclerView;
    //评论界面列表
    private RecyclerView commentRecyclerView;
    private RecyclerView langugesRV;    // 语言横幅列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取上一页传递的数据
        seriesItem = (SeriesItem) getIntent().getSerializableExtra("seriesItem");
        // seriesItem, read from the intent just above, may be null; in that case setViews omits
        // the comment tab and initData loads nothing.
        setContentView(R.layout.activity_detail);

        // Lollipop and above color the status bar directly, while older versions fall back to the
        // base class immersive layout on the title area.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_back));
        }else{
            setImmerseLayout(findViewById(R.id.hanju_detail_title_fl));
        }

        // Registering before initData matters because load results come back only as EventBus
        // events, and the youku branch posts one from a background thread right away.
        EventBus.getDefault().register(this);
        getViews();
        setViews();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the bus from holding a reference to the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events flagged as in-result are ignored here. A null series means loading failed, so a toast
     * is shown and the page closes.
     */
    public void onEventMainThread(SvrSeriesDetail event) {
        if (!event.isInResult()) {
            if (null == event.getSeries()) {
                Toast.makeText(DetailActivity.this, "加载出错，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                //和当前Series或当前语言的id判断，相同则赋值
                if (StringUtil.equal(event.getSeries().getSid(), seriesItem.getSid()) ||
                        (null != mLanguagesAdapter && StringUtil.equal(event.getSeries().getSid(), mLanguagesAdapter.getCurrentSid()))) {

                    // An event is accepted when its sid is either the page's series or the
                    // language adapter's current sid, and results for any other series are
                    // dropped. For example, after the user switches to a language whose sid
                    // differs from the original, that language's detail still passes through the
                    // second test.
                    seriesItem = event.getSeries();
                    setPoster();

                    // The first accepted event builds and attaches the language adapter, and later
                    // events just hand it the new detail.
                    if (null != mLanguagesAdapter){
                        mLanguagesAdapter.setSeries(event);
                    }else {
                        mLanguagesAdapter = new LanguagesAdapter(this, event);
                        langugesRV.setAdapter(mLanguagesAdapter);
                    }


                    //设置适配器显示
                    if (null != mDetailItemAdapter) {
                        // The episode list follows the same pattern: it replaces the items if the
                        // adapter exists, and otherwise creates the adapter and attaches it.
                        mDetailItemAdapter.setItemList(event.getPlayItems());
                    } else {
                        mDetailItemAdapter = new com.brirenix.babytv.ui.adapters.DetailItemAdapter(this, event.getPlayItems());
                        itemsRecyclerView.setAdapter(mDetailItemAdapter);
                    }
                }
            }
        }
    }


    /**
     * Finds the views and sets up the three lists. Only the comment adapter is attached here; the
     * other two wait for data.
     */
    private void getViews() {
        //  标题
        titleTV = (TextView) findViewById(R.id.title_tv);
        // 适合/年级
        infoTV = (TextView) findViewById(R.id.info_tv);
        //动漫简介
        detailTV = (TextView) findViewById(R.id.detail_tv);
        thumbIV = (ImageView) findViewById(R.id.hanju_icon_iv);
        backgroudIV = (ImageView) findViewById(R.id.background_iv);

        itemsRecyclerView = (RecyclerView) findViewById(R.id.selections_rv);
        commentRecyclerView = (RecyclerView) findViewById(R.id.comment_rv);
        langugesRV = (RecyclerView) findViewById(R.id.languges_rv);
        tabLayout = (TabLayout) findViewById(R.id.detail_activity_tab_layout);
        backRL = (RelativeLayout) findViewById(R.id.back_rl);
        playRL = (RelativeLayout) findViewById(R.id.play_rl);

        // Episodes scroll vertically, and the language strip scrolls horizontally.
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        langugesRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCommentAdapter = new CommentAdapter(this);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(mCommentAdapter);
    }

    /**
     * The page starts on the episode panel because the intro and comment views are hidden.
     */
    public void setViews() {
        detailTV.setVisibility(View.GONE);
        commentRecyclerView.setVisibility(View.GONE);

        //返回键设置监听
        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //播放键设置监听
        playRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until episodes have loaded. The adapter's getRecord value is
                // passed as the seriesNo extra.
                if (null != mDetailItemAdapter) {
                    Intent it = new Intent(DetailActivity.this, VideoActivity.class);
                    it.putExtra("sid", seriesItem.getSid());
                    it.putExtra("seriesNo", mDetailItemAdapter.getRecord());
                    startActivity(it);
                }
            }
        });
        //给TabLayout添加ITEM
        tabLayout.addTab(tabLayout.newTab().setText("选集"));
        tabLayout.addTab(tabLayout.newTab().setText("简介"));
        // The comment tab exists only for a non-null series whose sid ThirdPartSearch does not
        // report as third-party.
        if (null != seriesItem && !ThirdPartSearch.isThirdPartVideo(seriesItem.getSid())) {
            tabLayout.addTab(tabLayout.newTab().setText("评论"));
        }

        //给TabLayout添加监听
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Panels are chosen by the tab's label text, so these case strings must exactly
                // match the labels given to addTab.
                String tabText = tab.getText().toString();
                switch (tabText) {
                    case "选集":
                        detailTV.setVisibility(View.GONE);
                        commentRecyclerView.setVisibility(View.GONE);
                        itemsRecyclerView.setVisibility(View.VISIBLE);

                        break;

                    case "简介":
                        itemsRecyclerView.setVisibility(View.GONE);
                        commentRecyclerView.setVisibility(View.GONE);
                        detailTV.setVisibility(View.VISIBLE);
                        break;
                    case "评论":
                        // Requests the first page (offset 0, count 10) only while no comments are
                        // held, so returning to the tab after comments have loaded does not fetch
                        // again.
                        if (null != mCommentAdapter && 0 == mCommentAdapter.getItemCount()) {
                            CommentsRequest.requestComment(seriesItem.getSid(), 0, commentRequestCount);
                        }
                        itemsRecyclerView.setVisibility(View.GONE);
                        detailTV.setVisibility(View.GONE);
                        commentRecyclerView.setVisibility(View.VISIBLE);

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setCommentRecylerViewListener();
    }

    /**
     * Fills the header from the intent series and starts the detail load. The poster is drawn at
     * once from the intent data and redrawn when results arrive.
     */
    private void initData() {
        if (null != seriesItem) {

            // The range text needs both bounds; for example, min 2 and max 5 give 2-5. If either
            // bound is null, a fixed text is used instead.
            if (null != seriesItem.getMaxAge() && null != seriesItem.getMinAge()) {
                infoTV.setText("适合" + seriesItem.getMinAge() + "-" + seriesItem.getMaxAge() + "岁宝宝");
            } else {
                infoTV.setText("适合0岁以上宝宝");
            }

            // Concatenating with an empty string means a null name shows as the text null instead
            // of throwing.
            titleTV.setText("" + seriesItem.getName());
            detailTV.setText(Html.fromHtml(seriesItem.getIntro()));
            // The sid prefix decides the source: baidu search results go through
            // BaiduVideoDetailRequest, youku search results are read from the local database, and
            // all other sids use SeriesPlayItemViewRequest.
            if(seriesItem.getSid().startsWith("baidu_search_")){
                BaiduVideoDetailRequest.request(seriesItem,false);
            }else if(seriesItem.getSid().startsWith("youku_search_")){
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // This LitePal query runs off the main thread. Its rows are wrapped in a
                        // non-in-result SvrSeriesDetail and posted, so they reach
                        // onEventMainThread(SvrSeriesDetail) just like a network result.
                        List<PlayItem> playItemViewList =
                                DataSupport.where("sid=?",
                                        seriesItem.getSid()).find(PlayItem.class);
                        SvrSeriesDetail detail = new SvrSeriesDetail();
                        detail.setSeries(seriesItem);
                        detail.setInResult(false);
                        detail.setPlayItems(playItemViewList);
                        EventBus.getDefault().post(detail);
                    }
                }.start();
            }else{
                SeriesPlayItemViewRequest.request(seriesItem.getSid(), false);
            }
            setPoster();
        }
    }

    /**
     * Scrolls the strip to the chosen language. If the event carries a detail, it swaps in that
     * series and its episodes; the episode adapter is only updated here, never created.
     */
    public void onEventMainThread(SwitchLanguagesEvent event) {

        langugesRV.smoothScrollToPosition(event.position);

        if (event.detail != null) {
            seriesItem = event.detail.getSeries();
            setPoster();

            if (null != mDetailItemAdapter) {
                mDetailItemAdapter.setItemList(event.detail.getPlayItems());
            }
        }

    }

    /**
     * On an UpdataDetailEvent, asks the episode adapter to refresh itself. Before episodes have
     * loaded, this does nothing.
     */
    public void onEventMainThread(UpdataDetailEvent event) {
        if (mDetailItemAdapter != null) {
            mDetailItemAdapter.refresh(true);
        }
    }

    /**
     * An offset of 0 replaces the list, and any other offset appends to it. Null or empty lists
     * are dropped, so an empty page leaves the current comments untouched.
     */
    public void onEventMainThread(SeriesCommentResult event) {
        if (mCommentAdapter != null && event.getComments() != null && event.getComments().size() > 0) {
            if (event.getOffset() == 0) {
                mCommentAdapter.resetData(event.getComments());
            } else {
                mCommentAdapter.appendData(event.getComments());
            }
        }
    }

    /**
     * 设置评论列表的滚动状态监听
     */
    private void setCommentRecylerViewListener() {
        commentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState==0表示滚动停止
                if (mCommentAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the last held item visible, the next page is
                    // requested.
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    if (lastVisibleItemPosition >= mCommentAdapter.getItemCount() - 1) {
                        onBottomRefresh();
                    }
                }
            }
        });

    }

    /**
     * Requests the next page only after full pages. With 10 items, 10 % 10 is 0, so offset 10 is
     * requested. With 15 items, the remainder 5 shows the last page was partial, so nothing is
     * sent. With 0 items, the first page is requested.
     */
    public void onBottomRefresh() {
        int currentDataNum = mCommentAdapter.getItemCount();
        if (currentDataNum > 0 && currentDataNum % commentRequestCount != 0) {
            return;
        }
        CommentsRequest.requestComment(seriesItem.getSid(), currentDataNum, commentRequestCount);
    }


    /**
     * Redraws the title and both images from the current seriesItem. The same thumb is
     * center-cropped and blurred for the background, and center-cropped with rounded corners for
     * the icon; each shows a placeholder while loading.
     */
    private void setPoster() {
        titleTV.setText("" + seriesItem.getName());
        Glide.with(this).load(seriesItem.getThumb()).bitmapTransform(new CenterCrop(this),new BlurTransformation(this))
                .placeholder(R.mipmap.series_holder).into(backgroudIV);
        Glide.with(this).load(seriesItem.getThumb()).bitmapTransform(new CenterCrop(this),
                new RoundedCornerTransformation(this, 5, 0))
                .placeholder(R.mipmap.series_holder)
                .into(thumbIV);
    }
}
