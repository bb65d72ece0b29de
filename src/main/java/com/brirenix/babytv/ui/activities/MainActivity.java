/*
 * Runs the home screen as three fragments declared in the layout (recommend, history and search),
 * switched by a tab bar that shows one fragment and hides the other two. currentItem and
 * switchItem keep the tab icons and text colors in step with the shown fragment. Each resume
 * refreshes server config and a script, and either shows a deferred update prompt or checks for a
 * new version; the results come back as EventBus events. The search tab is hidden whenever
 * getPlay_on_page is true.
 */
package com.brirenix.babytv.ui.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.app.BaseFragmentActivity;
import com.brirenix.babytv.event.ServerConfigSuccessEvent;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.babytv.model.update.UpdateManager;
import com.brirenix.babytv.ui.fragments.PlayRecordFragment;
import com.brirenix.babytv.ui.fragments.RecommendFragment;
import com.brirenix.babytv.ui.fragments.SearchVideoFragment;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.tv_library.view.TipDialog;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * These fragments are looked up from the layout rather than created here, so hiding and
     * showing them keeps their state.
     */
    private RecommendFragment recommendFragment ;     // 推荐碎片
    private PlayRecordFragment historyFragment;         //历史记录碎片
    private SearchVideoFragment searchVideoFragment;      //在线视频点关键字搜索界面碎片

    private FragmentManager fm;

    //TAB相关控件的定义
    private LinearLayout recommendLL;    //推荐线性布局
    private LinearLayout historyLL;      //历史线性布局
    private LinearLayout searchLL;       //搜索线性布局
    private ImageView recommendIV;        //推荐图片
    private ImageView historyIV;          //历史图片
    private ImageView searchIV;           //搜索图片
    private TextView recommendTV;        //推荐文字
    private TextView historyTV;          //历史文字
    private TextView searchTV;           //搜索文字

    /**
     * These indexes must match the order of the view and image arrays in switchItem.
     */
    private static final int ITEM_RECOMMEND = 0;
    private static final int ITEM_HISTORY = 1;
    private static final int ITEM_SEARCH = 2;
    /**
     * -1 matches no tab, so the first switchItem call always repaints.
     */
    private int currentItem = -1;

    /**
     * Holds a newer-version result that arrived while the activity was off screen, so it can be
     * shown on the next onResume.
     */
    private ApkUpdateResult backUpdateResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setImmerseLayout(findViewById(R.id.top_fl));
        getViews();     //获取所有的控件引用绑定变量
        //获取碎片管理
        fm = getFragmentManager();
        // The lookups must come before the hide and show transactions below, which use these
        // references.
        searchVideoFragment = (SearchVideoFragment) fm.findFragmentById(R.id.search_fragment);
        historyFragment = (PlayRecordFragment) fm.findFragmentById(R.id.history_fragment);
        recommendFragment = (RecommendFragment)fm.findFragmentById(R.id.recommend_fragment);
        setListeners();

        //设置默认显示第一个
       switchItem(ITEM_RECOMMEND);

        //加载页面的时候，隐藏除首页以外的其他页面
        fm.beginTransaction().hide(historyFragment).hide(searchVideoFragment).show(recommendFragment).commitAllowingStateLoss();
        EventBus.getDefault().register(this);

    }

    /**
     * 绑定控件对象
     */
    private void getViews() {
        recommendIV = (ImageView) findViewById(R.id.recommend_iv);
        recommendTV = (TextView) findViewById(R.id.recommend_tv);
        historyIV = (ImageView) findViewById(R.id.history_iv);
        historyTV = (TextView) findViewById(R.id.history_tv);
        searchIV = (ImageView) findViewById(R.id.search_iv);
        searchTV = (TextView) findViewById(R.id.search_tv);
        recommendLL = (LinearLayout) findViewById(R.id.recommend_ll);
        historyLL = (LinearLayout) findViewById(R.id.history_ll);
        searchLL = (LinearLayout) findViewById(R.id.search_ll);

        // Sets the initial visibility from whatever config is already held; a
        // ServerConfigSuccessEvent later resets it.
        if (ServerConfigRequest.getPlay_on_page()) {
            searchLL.setVisibility(View.GONE);
        }
    }

    /**
     * 设置所有的监听器
     */
    private void setListeners() {
        recommendLL.setOnClickListener(this);
        historyLL.setOnClickListener(this);
        searchLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab repaints the header state, shows its own fragment and hides the other two.
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        switch (view.getId()) {
            case R.id.recommend_ll:
                switchItem(ITEM_RECOMMEND);
                fm.beginTransaction().hide(historyFragment).hide(searchVideoFragment).show(recommendFragment).commitAllowingStateLoss();

                break;
            case R.id.search_ll:
                switchItem(ITEM_SEARCH);
                fm.beginTransaction().hide(historyFragment).hide(recommendFragment).show(searchVideoFragment).commitAllowingStateLoss();
                break;

            case R.id.history_ll:
                switchItem(ITEM_HISTORY);
                fm.beginTransaction().hide(searchVideoFragment).hide(recommendFragment).show(historyFragment).commitAllowingStateLoss();
                break;

        }
    }

    /**
     * Repaints only on a real change. Index i in each array lines up with the ITEM_ constants, so
     * the selected tab gets its select icon and highlight color and the others get their unselect
     * ones.
     */
    private void switchItem(int item) {
        if(currentItem != item){
            currentItem = item;
            ImageView[] ivs = new ImageView[]{recommendIV, historyIV, searchIV};
            TextView[] tvs = new TextView[]{recommendTV, historyTV, searchTV};
            int[] selects = new int[]{R.mipmap.home_recommend_select, R.mipmap.home_history_select,
                    R.mipmap.search_icon_selected};
            int[] unselects = new int[]{R.mipmap.home_recomment_unselect, R.mipmap.home_history_unselect,
                    R.mipmap.search_icon_unselect};
            for (int i=0; i<3; ++i){
                ivs[i].setImageResource(currentItem == i ? selects[i] : unselects[i]);
                tvs[i].setTextColor(currentItem == i ? 0xff00ccc9 : 0xffafafaf);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A deferred result is shown once and then cleared, and the version check runs only when
        // no result is pending.
        if(null != backUpdateResult){
            showUpdateDialog(backUpdateResult);
            backUpdateResult = null;
        }else{
            UpdateManager.autoCheckVersion();
        }
        // Config and script are requested on every resume, not just on the first one.
        ServerConfigRequest.request();
        JsEngine.getBaiduScript();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ApkUpdateResult result){
        // Only versions newer than the installed one prompt. If onScreen is false, the result
        // waits for onResume.
        if(result.getVersionCode() > UpdateManager.getCurrentVersionCode()){
            if(onScreen){
                showUpdateDialog(result);
            }else{
                backUpdateResult = result;
            }
        }

    }

    public void onEventMainThread(ServerConfigSuccessEvent event) {
        // Re-applies the search tab visibility once fresh server config has arrived.
        searchLL.setVisibility(ServerConfigRequest.getPlay_on_page() ? View.GONE : View.VISIBLE);
    }

    private void showUpdateDialog(final ApkUpdateResult result){
        if(result == null ){
            return;
        }
        // A two-button dialog titled with the new version and showing its description. Only the
        // confirm action has a runnable, and that runnable downloads the apk.
        final TipDialog dialog = TipDialog.getTipDialog(this,
                String.format("新版本更新(%s)",result.getCurrentVersion()),""+result.getDesc(),"以后再说",
                "立即更新", null, new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.downApk(result);
                    }
                },false);
        dialog.show();
    }
    //点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. If the search fragment does not handle it, the task moves
        // to the background instead of the activity finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //搜索页未处理返回键时退到后台
            if (!searchVideoFragment.handleKeyBack()){
                moveTaskToBack(true);
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
