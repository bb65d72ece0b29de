/*
 * Builds a tab strip and a pager of recommendation pages from a JSON array of tag names read from
 * the server config, one tab and one RecommendItemView page per tag. initTags can run from
 * onActivityCreated, onResume and the config-success event, but builds only once, while no tabs
 * exist yet. SeriesItemResult events go to the live page whose tab name equals the result's tag.
 * The pager adapter keeps recommendItemViewList in step with the pages that currently exist.
 */
package com.brirenix.babytv.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirenix.babytv.R;
import com.brirenix.babytv.event.ServerConfigSuccessEvent;
import com.brirenix.babytv.model.beans.SeriesItemResult;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.babytv.ui.widgets.RecommendItemView;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.common.WindowUtil;
import com.ralmeza.common.ui.view.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {
	
	private LinearLayout tabLL;
	private HackyViewPager viewPager;

	/**
	 * Holds only the tabs, so index i is tab i. A non-empty list marks the tabs as built.
	 */
	private List<TextView> tabViewList = new ArrayList<TextView>();
	/**
	 * The pages that exist now: added in instantiateItem and removed in destroyItem.
	 */
	private List<RecommendItemView> recommendItemViewList = new ArrayList<RecommendItemView>();

	private Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		getViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListeners();
		initData();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getViews(View view){
		tabLL = (LinearLayout) view.findViewById(R.id.tab_ll);
		viewPager = (HackyViewPager) view.findViewById(R.id.viewpager);
		viewPager.setLocked(true);
	}

	private void setListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				chooseTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initData() {
		initTags();
	}

	/**
	 * An empty tag is ignored. Only the first page with an equal name gets the data, and a result
	 * whose page does not exist yet is dropped.
	 */
	public void onEventMainThread(SeriesItemResult seriesItemResult){
		String tabName = seriesItemResult.getTag();
		if (!StringUtil.isEmpty(tabName)) { //tab名不为空
			for (int i=0; i < recommendItemViewList.size(); i++) {
				RecommendItemView recommendItemView = recommendItemViewList.get(i);
				String itemViewTabName = recommendItemView.getTabName();
				if (StringUtil.equal(tabName, itemViewTabName)) {
					recommendItemView.handleData(seriesItemResult);
					break;
				}
			}
		}
	}

	/**
	 * Only the tab at index is highlighted; every other tab is greyed.
	 */
	private void chooseTab(int index) {
		for (int i=0; i < tabViewList.size(); i++) {
			TextView tabView = tabViewList.get(i);
			tabView.setTextColor(i==index ? 0xff00ccc9 : 0xffacacac);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initTags();
	}

    public void onEventMainThread(ServerConfigSuccessEvent e){
        initTags();
    }
	
	private void initTags(){
		if (tabViewList.size() <= 0) {
			try {
				// Any failure in reading or parsing is swallowed by the empty catch, leaving no
				// tabs, so the next onResume or config event tries again.
				String tabStr = ServerConfigRequest.getRecommendTags();
                List<String> tabArray = JSON.parseArray(tabStr, String.class);
				// A null or empty array leaves the strip and pager unchanged.
				if(tabArray != null && tabArray.size()>0){
					tabLL.removeAllViews();
					tabViewList.clear();
					
					int count = tabArray.size();
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tabLL.getLayoutParams();
					// With one or two tabs, each side margin is a fifth of the screen width (216
					// px on a 1080 px screen), so the tabs fill the middle three fifths.
					if (count < 3) {
						p.leftMargin = WindowUtil.getScreenWidth(activity)/5;
						p.rightMargin = WindowUtil.getScreenWidth(activity)/5;
					} else {
						p.leftMargin = 0;
						p.rightMargin = 0;
					}
					tabLL.setLayoutParams(p);
					// Each tab has weight 1 out of count, so the tabs share the width equally. The
					// separators have a fixed 2 px width and no weight.
					tabLL.setWeightSum(count);
					for(int i=0; i<count; i++){
						TextView tab = new TextView(activity);
						tab.setText(tabArray.get(i));
						tab.getPaint().setFakeBoldText(true);
						// The text size scales with the screen: 1080 px wide gives 54 px.
						tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, WindowUtil.getScreenWidth(activity)/20);
						tab.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params.gravity = Gravity.CENTER_VERTICAL;
						params.weight = (float) 1; 
						tabLL.addView(tab,params);
						tabViewList.add(tab);
						// Separators go only between tabs: 3 tabs get 2. Because of them a child
						// index of tabLL is not a tab index, so tabViewList keeps the tabs.
						if (i < count - 1 ) {
							View gap = new View(activity);
							gap.setBackgroundColor(0xff00ccc9);
							LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(
									2,
									WindowUtil.getScreenWidth(activity)/20);
							gapParams.gravity = Gravity.CENTER_VERTICAL;
							tabLL.addView(gap,gapParams);
						}
						// The loop variable is copied into a final local so that each listener
						// keeps its own position.
						final int tabPosition = i;
						tab.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// false switches pages at once, without the smooth-scroll
								// animation.
								viewPager.setCurrentItem(tabPosition,false);
							}
						});
					}
					// With the limit equal to the tab count, every page is kept alive on either
					// side of the current one, so each tag has a page that can receive its
					// results.
					viewPager.setOffscreenPageLimit(count);
					viewPager.setAdapter(new RecommendPagerAdapter(tabArray));
					// Highlights the first tab to match the pager's starting page.
					chooseTab(0);
				}
			} catch (Exception e) {
			}
		}
	}

	class RecommendPagerAdapter extends PagerAdapter {

		private List<String> tabList;

		public RecommendPagerAdapter(List<String> tabList) {
			this.tabList = tabList;
		}

		@Override
		public int getCount() {
			return tabList == null ? 0 : tabList.size();
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			View itemView = (View) view;
			// Removing the page from the list stops later events from being routed to a destroyed
			// view.
			recommendItemViewList.remove(view);
			((ViewPager) collection).removeView(itemView);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			RecommendItemView recommendItemView = new RecommendItemView(activity);
			recommendItemView.setTabName(tabList.get(position));
            ((ViewPager) container).addView(recommendItemView);
			// The page is added to the pager and asks for its data before it is registered for
			// events.
			recommendItemView.refreshData();
            recommendItemViewList.add(recommendItemView);
			return recommendItemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
