/*
 * A two-page screen whose pages are tabs, with a bar of two text buttons and a sliding indicator
 * image above a ViewPager. A tap on a bar button, or a swipe, changes the current page. The page
 * listener then marks the matching bar selected, recolours both bars white or grey, and animates
 * the indicator from the old page's half-width column to the new one. While dragging,
 * onPageScrolled follows the pixel offset between callbacks to pick a direction, and passes start
 * and end codes to the page's fragment if it is an AnimationFragment. Fragments are created lazily
 * by the adapter from the class and arguments registered with addTab.
 */
package com.fenrerio.jyj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerio.jyj.BaseApplication;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ui.fragment.AnimationFragment;
import com.fenrerio.jyj.ui.fragment.Fragment_choujiang;
import com.fenrerio.jyj.ui.fragment.Fragment_duihuan;
import com.fenrerio.jyj.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换界面
 */
public class DuiHuanActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Page indices for the two tabs; they match the order of barsId and of the addTab calls in
     * onCreate.
     */
    private static final int TOP_BTN_ONE = 0;
    private static final int TOP_BTN_TWO = 1;
    private static final int TOP_BTN_NUMBER = 2;
    // 动画执行时长
    private static final int ANIMATION_DURATION = 300;
    private ImageView jyj_title_back;
    private TextView jyj_title_text;
    private RelativeLayout home_top_bar;
    ViewPager jPager;
    // 选项集合
    private List<TextView> listBars;
 // 状态指示图片
    private ImageView mIndicator;
    /**
     * Never added to a layout; its tag holds the bar last marked selected, and its post queues the
     * jump back in onPageSelected.
     */
    public View externView;
    // 选项按钮ID
    private Integer[] barsId = { R.id.tv_huanli, R.id.tv_choujiang };

    // 上一次选中项
    int mLastItemPosition = 0;
    // 上一次滚动偏移像素
    private int mLastPos = -1;
    // Fragment自适配器
    private MyFragmentPagerAdapter mFragmentAdapter;
    // 滚动动画的变量
    private int mLastPageState = -1;
    private int mStartScroll = 0;
    private int mCurScrollPage;
    private int mPageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duihuan);
        initUI();
       
        // listBars is filled in barsId order, so index 0 is the first tab's bar and index 1 the
        // second's.
        listBars = new ArrayList<TextView>();
        for (Integer barId : barsId) {
            listBars.add((TextView) findViewById(barId));
            findViewById(barId).setOnClickListener(this);
        }
        externView = new View(DuiHuanActivity.this);
        mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        jPager.setAdapter(mFragmentAdapter);
        // addTab calls notifyDataSetChanged, so the ViewPager sees each new page even though the
        // adapter was set first.
        mFragmentAdapter.addTab(Fragment_duihuan.class, null);
        mFragmentAdapter.addTab(Fragment_choujiang.class, null);
        
        // With only two pages, a limit of 2 keeps both fragments alive and never destroys the
        // unseen one.
        jPager.setOffscreenPageLimit(TOP_BTN_NUMBER);
       
        
        mIndicator = (ImageView) findViewById(R.id.home_top_indicate);
        // The first page is current at start, so its bar starts selected and white without waiting
        // for onPageSelected.
        TextView currentTv = (TextView) findViewById(R.id.tv_huanli);
        currentTv.setSelected(true);
        currentTv.setTextColor(getResources().getColor(R.color.white));
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
      
        super.onDestroy();
        // Takes this activity out of the application's activity registry that onCreate added it
        // to.
        BaseApplication.getInstance().removeActivity(this);
    }

    private void initUI(){
    	jyj_title_text = (TextView)findViewById(R.id.jyj_title_text);
    	jyj_title_text.setVisibility(View.VISIBLE);
    	jyj_title_text.setText("积分兑换");
    	
    	jyj_title_back = (ImageView)findViewById(R.id.jyj_title_back);
    	jyj_title_back.setVisibility(View.VISIBLE);
    	jyj_title_back.setOnClickListener(this);
    	
    	jPager = (ViewPager)findViewById(R.id.jpager);
    	jPager.setOnPageChangeListener(new MyOnPageChangeListener());
    	
    	home_top_bar = (RelativeLayout)findViewById(R.id.duihuan_top_bars);
    }
    
    /**
     * 执行动画
     * 
     * @param from
     *            开始位置
     * @param to
     *            结束位置
     */
    private void startAnimation(int from, int to) {
        if (from < 0 || from >= TOP_BTN_NUMBER) {
            return;
        }
        if (to < 0 || to >= TOP_BTN_NUMBER) {
            return;
        }
        if (from == to) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab gets half the screen width. For a width of 1080, itemWidth is 540, the centre
        // of tab 0 is 270 and the centre of tab 1 is 810.
        int itemWidth = (int) (dm.widthPixels/ 2.0);
        int centerStartPos = (from + 1) * itemWidth - itemWidth / 2;
        // The indicator's current centre in its parent. The animation offsets are relative to
        // this, so an indicator centred at 270 moves from 0 to 540 when going from tab 0 to tab 1.
        int indicatorX = mIndicator.getRight()- mIndicator.getWidth() / 2;
        int centerEndPos = (to + 1) * itemWidth - itemWidth / 2;
        TranslateAnimation mAnimation = new TranslateAnimation(
                centerStartPos - indicatorX, centerEndPos - indicatorX, 0, 0);
        // Fill-after keeps the indicator at the end offset, because a TranslateAnimation does not
        // move the view's real position.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(ANIMATION_DURATION);
        mIndicator.startAnimation(mAnimation);
    }

    // 滚动动画的方法
    private void listItemScrollLocate(float positionOffset, int pos,
            int startPos, int endPos) {
        if (pos < 0 || pos >= TOP_BTN_NUMBER) {
            return;
        }
        // FragmentPagerAdapter returns the fragment already held by the FragmentManager for this
        // position, creating it through getItem only if none exists.
        Fragment f = (Fragment) jPager.getAdapter().instantiateItem(jPager,
                pos);
        if (f instanceof AnimationFragment) {
            ((AnimationFragment) f).scrollLocate(startPos, endPos);
        }
    }

    private void setTopBtnStatus(int pos) {
        listBars.get(pos).setSelected(true);
        mLastItemPosition = pos;
        // 只取消选中位置之前的选项
        for (int i = 0; i < listBars.size() && i != pos; i++) {
            listBars.get(i).setSelected(false);
        }
    }
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.jyj_title_back://返回按钮
    		finish();
    		break;
    	case R.id.tv_huanli:
    		// Only the page is changed here. The bar state and colours are updated by
    		// onPageSelected when the ViewPager reports the new page.
    		jPager.setCurrentItem(TOP_BTN_ONE);
    		break;
    	case R.id.tv_choujiang:
    		jPager.setCurrentItem(TOP_BTN_TWO);
    		break;
    	default:
    		break;
    	}
        
    }
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        	
            // Resetting to -1 makes the next onPageScrolled only record a baseline offset, not
            // compare against a stale one.
            mLastPos = -1;
            mPageState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        	
            // A baseline of -1 or 0, or a zero offset, gives no direction to compare, so the
            // offset is only stored.
            if (mLastPos == -1 || mLastPos == 0 || positionOffsetPixels == 0) {
                mLastPos = positionOffsetPixels;
                return;
            }
            // A shrinking pixel offset, for example 300 then 250, takes this branch, and a growing
            // one takes the next.
            if (mLastPos - positionOffsetPixels > 0) {
				// Only a drag seen before any earlier processed scroll tick picks the target page
				// and the start code. Later ticks reuse mCurScrollPage and mStartScroll with a
				// fixed end code: 2 when shrinking, 1 when growing.
				if (mPageState == ViewPager.SCROLL_STATE_DRAGGING
						&& mLastPageState == -1) {
                	
					listItemScrollLocate(positionOffset, position, 2, 1);
                    mStartScroll = 2;
                    mCurScrollPage = position;
                } else if (mStartScroll != 0) {
                	listItemScrollLocate(positionOffset, mCurScrollPage, mStartScroll,
                            2);
                }
            } else if (mLastPos - positionOffsetPixels < 0) {
                if (mPageState == ViewPager.SCROLL_STATE_DRAGGING
                        && mLastPageState == -1) {
                	listItemScrollLocate(positionOffset, position + 1, 1, 1);
                     mStartScroll = 1;
                     mCurScrollPage = position + 1;
                } else if (mStartScroll != 0) {
                	listItemScrollLocate(positionOffset, mCurScrollPage, mStartScroll,
                            1);
                }
            }
            mLastPos = positionOffsetPixels;
            // Once a tick has been compared, mLastPageState stops being -1.
            mLastPageState = mPageState;
        }

        @Override
        public void onPageSelected(int position) {

            try {
                if (mLastItemPosition != position) {
                	//locate item
					if (mPageState == ViewPager.SCROLL_STATE_IDLE
							&& mLastItemPosition >= 0
							&& mLastItemPosition < TOP_BTN_NUMBER) {
                        externView.post(new Runnable() {
                            @Override
                            public void run() {
                            	jPager.setCurrentItem(mLastItemPosition);
                            }
                        });
                        return;
                    }
                	//start animation
                    startAnimation(mLastItemPosition, position);
                }
                // Clears the selection on the bar stored by the last call. On the first call there
                // is no tag yet, so a fresh holder view is made instead.
                if (externView.getTag() != null)
                    ((View) externView.getTag()).setSelected(false);
                else
                    externView = new View(DuiHuanActivity.this);
                if (listBars == null) {
                	listBars = new ArrayList<TextView>();
                    for (Integer barId : barsId) {
                    	listBars.add((TextView) findViewById(barId));
                    }
                } else {
                    // Stores the newly selected bar so that the next call can deselect it.
                    externView.setTag(listBars.get(position));
                    setTopBtnStatus(position);
                }
                // barsId[position] maps the page back to its bar id. An out-of-range position
                // throws and is caught below.
                switch (barsId[position]) {
                case R.id.tv_huanli:
                	setTopBtnStatus(TOP_BTN_ONE);
                	listBars.get(TOP_BTN_ONE).setTextColor(getResources().getColor(R.color.white));
                	listBars.get(TOP_BTN_TWO).setTextColor(getResources().getColor(R.color.common_grey));
                    break;
                case R.id.tv_choujiang:
                	setTopBtnStatus(TOP_BTN_TWO);
                    listBars.get(TOP_BTN_TWO).setTextColor(getResources().getColor(R.color.white));
                    listBars.get(TOP_BTN_ONE).setTextColor(getResources().getColor(R.color.common_grey));
                   
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // Any exception in the selection update is only logged, so a failed update leaves
                // the bars as they were.
                Logger.logThrowable(e);
            }
        }
    }
   
    /**
     * FragmentAdapter 显示fragment
     */
    static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab order here is page order: the index given to getItem is the index in this list.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final Context mContext;

        public MyFragmentPagerAdapter(FragmentManager fm, Activity activity) {
            super(fm);
            mContext = activity;
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // A new fragment is built from the class name and the stored arguments, which are null
            // for both tabs added in onCreate.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // existing pages rather than recreating them.
            return super.getItemPosition(object);  
        }

         /**
          * Holds the fragment class and arguments given to addTab until getItem needs to build
          * that page.
          */
         static final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }
    }
}
