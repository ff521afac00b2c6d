/*
 * A banner carousel: a ViewPager shows one page per image, with a row of dots below marking the
 * current image. With more than one image the adapter reports LOOP times as many pages and starts
 * in the middle, so the user can swipe either way for a long time while page mod n picks the
 * image. A main-thread handler posts mCycleTask to advance one page every CYCLE_DELAY ms; the
 * timer restarts on every page change, pauses while the user drags and stops when the view leaves
 * the window. Call loadData to supply images and startImageCycle to begin paging.
 */
package com.brisara.newcar.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisara.newcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager翻页，开始后定时自动翻页，底部每张图一个指示点。
 */
public class ImageCycleView extends FrameLayout {

    /** 指示点样式：COLOR 为纯色圆点（未选中色、选中色） */
    public enum IndicationStyle {
        COLOR
    }

    /** 一张轮播图的数据 */
    public static class ImageInfo {
        /**
         * Passed unchanged to LoadImageCallBack, which decides how to load it; text, value and
         * type are only carried along to the click listener.
         */
        public Object image;
        public String text;
        public String value;
        public String type;

        public ImageInfo(Object image, String text, String value, String type) {
            this.image = image;
            this.text = text;
            this.value = value;
            this.type = type;
        }
    }

    /** 由调用者为一张图创建并加载ImageView */
    public interface LoadImageCallBack {
        /**
         * Returning null gives that page an empty ImageView.
         */
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }

    public interface OnPageClickListener {
        void onClick(View imageView, ImageInfo imageInfo);
    }

    /** 自动翻页间隔 */
    private static final int CYCLE_DELAY = 3000;
    /** 多张图时页数放大的倍数，实现循环滑动 */
    private static final int LOOP = 100;

    private ViewPager mViewPager;
    private LinearLayout mIndicationGroup;
    private CyclePagerAdapter mAdapter;
    /**
     * Holds a copy of the list given to loadData, so the caller changing its own list later does
     * not alter the pages.
     */
    private final List<ImageInfo> mData = new ArrayList<ImageInfo>();
    private LoadImageCallBack mLoadImageCallBack;
    private OnPageClickListener mOnPageClickListener;

    /**
     * Defaults are half-transparent white for the other dots and opaque white for the current one.
     */
    private int mUnFocusColor = 0x80FFFFFF;
    private int mFocusColor = 0xFFFFFFFF;
    /**
     * The current dot is this many times wider than the others; 1 makes all dots the same size.
     */
    private float mRatio = 1f;
    private int mDotSize;
    private int mDotMargin;

    /**
     * Automatic paging runs only after startImageCycle and stops after stopImageCycle.
     */
    private boolean mStarted = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With three images the adapter has 300 pages; on page 299, next is 300, which is out
            // of range, so the pager jumps without animation to 150 + 300 % 3 = 150, which shows
            // image 0 like page 300 would.
            int n = mData.size();
            if (mAdapter != null && n > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mAdapter.getCount()) {
                    mViewPager.setCurrentItem(n * LOOP / 2 + next % n, false);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
            }
            // Re-posted on every run; scheduleCycle decides whether another tick is actually due.
            scheduleCycle();
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Dot size 6 dp and margin 3 dp, rounded to whole pixels.
        mDotSize = (int) (6 * density + 0.5f);
        mDotMargin = (int) (3 * density + 0.5f);
        LayoutInflater.from(context).inflate(R.layout.view_image_cycle, this, true);
        FrameLayout imageCycle = (FrameLayout) findViewById(R.id.fl_image_cycle);
        mIndicationGroup = (LinearLayout) findViewById(R.id.ll_indication_group);
        // The pager is created in code and added to the frame from the layout, filling it.
        mViewPager = new ViewPager(context);
        imageCycle.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page change, automatic or by swiping, restarts the timer, so the next
                // automatic flip comes a full delay later.
                updateIndication();
                scheduleCycle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 手指拖动时暂停自动翻页
                    mHandler.removeCallbacks(mCycleTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Paging resumes once the pager settles after a drag or fling.
                    scheduleCycle();
                }
            }
        });
    }

    /** 设置指示点样式：未选中/选中的颜色（0 保留默认色），选中点的宽度比例 */
    public void setIndicationStyle(IndicationStyle style, int unFocus, int focus, float ratio) {
        // Zero keeps the current color, so a caller can change one color and keep the other.
        if (unFocus != 0) {
            mUnFocusColor = unFocus;
        }
        if (focus != 0) {
            mFocusColor = focus;
        }
        mRatio = ratio;
        updateIndication();
    }

    /** 装入图片数据，每页的ImageView由callBack创建 */
    public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
        // Replaces any earlier data; a null list leaves the carousel empty with no dots.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mLoadImageCallBack = callBack;

        mIndicationGroup.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            lp.leftMargin = mDotMargin;
            lp.rightMargin = mDotMargin;
            mIndicationGroup.addView(dot, lp);
        }

        // A fresh adapter is set on every load, so the pager rebuilds its pages from mData.
        mAdapter = new CyclePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        int n = mData.size();
        // With three images it starts on page 150; 150 % 3 = 0 shows the first image, and 150
        // pages are left in each direction.
        mViewPager.setCurrentItem(n > 1 ? n * LOOP / 2 : 0, false);
        updateIndication();
        scheduleCycle();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    /** 开始自动翻页 */
    public void startImageCycle() {
        mStarted = true;
        scheduleCycle();
    }

    /** 停止自动翻页 */
    public void stopImageCycle() {
        mStarted = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    private void scheduleCycle() {
        mHandler.removeCallbacks(mCycleTask);
        // Nothing is posted unless paging has been started and there are at least two images; any
        // earlier pending post is always removed first, so only one tick is ever queued.
        if (mStarted && mData.size() > 1) {
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    private void updateIndication() {
        int n = mData.size();
        // The pager position mod the image count gives the image on screen; -1 when empty, so no
        // dot is marked.
        int current = n > 0 ? mViewPager.getCurrentItem() % n : -1;
        for (int i = 0; i < mIndicationGroup.getChildCount(); i++) {
            View dot = mIndicationGroup.getChildAt(i);
            boolean focused = i == current;
            dot.setBackgroundColor(focused ? mFocusColor : mUnFocusColor);
            ViewGroup.LayoutParams lp = dot.getLayoutParams();
            // With 6 dp dots and a ratio of 2, the current dot becomes 12 dp wide and 6 dp high.
            lp.width = focused ? (int) (mDotSize * mRatio) : mDotSize;
            dot.setLayoutParams(lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paging resumes on reattach, but only if it had been started.
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are removed so the handler stops touching the pager while it is off
        // screen.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int n = mData.size();
            // Zero or one image gives the real count, so a single image cannot be swiped.
            return n > 1 ? n * LOOP : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Many page positions map to the same image through the modulo.
            final ImageInfo imageInfo = mData.get(position % mData.size());
            ImageView imageView = mLoadImageCallBack != null ? mLoadImageCallBack.loadAndDisplay(imageInfo) : null;
            if (imageView == null) {
                imageView = new ImageView(getContext());
            }
            // CENTER_CROP is set even on views returned by the callback, overriding any scale type
            // they had.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onClick(v, imageInfo);
                    }
                }
            });
            // The view itself serves as the page key, matching isViewFromObject and destroyItem.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
