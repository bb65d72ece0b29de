/*
 * Shows a swipeable guide of full-screen images with a row of dot indicators, and opens
 * MainActivity and finishes when the pager's last-page callback fires. The dots are built before
 * the pager so that setCircleIndex(0) has views to paint, and each page selection repaints them.
 * onCreate also sends the server config request and stores is_first_login as false.
 */
package com.brirenix.babytv.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirenix.babytv.R;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.view.SplashViewPager;
import com.ralmeza.common.ui.base.BaseActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private SplashViewPager viewPager;
    private List<View> imageList;
    /**
     * The length of this array sets both the number of pages and the number of dots.
     */
    private int[] imageIds = new int[] {
            R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3,
            R.mipmap.guide4
    };
    private LinearLayout container;
    int startX;
    boolean jump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The translucent status bar flag is applied only on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getViews();
        setViews();
        ServerConfigRequest.request();
        AppPref.setBoolean("is_first_login", false);
    }

    private void getViews() {
        viewPager = (SplashViewPager) findViewById(R.id.splash_viewpager);
        container = (LinearLayout) findViewById(R.id.container);
    }

    private void setViews() {
        initContainer();
        initViewPager();
    }

    private void initViewPager() {
        initImageList();
        viewPager.setAdapter(new SplashPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                setCircleIndex(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        viewPager.setLastPageCallback(new SplashViewPager.LastPageCallback() {
            
            @Override
            public void startAct() {
                startActiAndFinish(MainActivity.class);
                
           }
        });
    }

    private void initImageList() {
        imageList = new ArrayList<View>(4);
        for (int i = 0; i < imageIds.length; i++) {
            // Inflated without a parent; the pager adapter attaches each view when its page is
            // instantiated.
            View view = View.inflate(this, R.layout.splash_full_image, null);
            ImageView iv = (ImageView) view.findViewById(R.id.splash_iv);
            Glide.with(this).load(imageIds[i]).into(iv);
            imageList.add(view);
        }
        
    }
    
    private void initContainer() {
        // indicator dots are 15/720 of the screen width
        int circleSize = MyApplication.getScreenWidth() * 15 / 720;
        for (int i = 0; i < imageIds.length; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    circleSize, circleSize);
            // These margins are raw pixels, not density-scaled.
            params.leftMargin = 3;
            params.rightMargin = 3;
            iv.setLayoutParams(params);
            container.addView(iv);
        }
        
        setCircleIndex(0);
    }

    private void setCircleIndex(int index) {
        // Child i of the container is treated as the dot for page i, so this relies on
        // initContainer having added the dots in page order.
        for (int i = 0; i < imageIds.length; i++) {
            if (i == index) {
                Glide.with(this).load(R.mipmap.circle_black).into(
                        (ImageView)container.getChildAt(i));
            } else {
                Glide.with(this).load(R.mipmap.circle_gray).into(
                        (ImageView)container.getChildAt(i));
            }
        }
    }

    /**
     * Serves the prebuilt views from imageList. instantiateItem attaches and returns the view
     * itself, which is why isViewFromObject can compare by identity. destroyItem detaches the view
     * so that the same view can be attached again later.
     */
    private class SplashPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageList.get(position));
            return imageList.get(position);
        }
        
    }
}
