/*
 * Shows a list of strings as single-line rows that slide upward one at a time. startPlayWithList
 * rebuilds the child TextViews and calls scheduleFlip. scheduleFlip posts mFlipTask on a
 * main-looper Handler only when there are two or more rows, and the task shows the next row and
 * reposts itself. Every path removes any pending task before posting, so at most one is ever
 * queued.
 */
package com.brisara.newcar.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brisara.newcar.R;

import java.util.List;

/**
 * 跑马灯：一行一行地向上翻动显示文字。
 */
public class YluoMarqueeView extends ViewFlipper {

    /** 每行停留时间 */
    private static final int INTERVAL = 3000;
    /**
     * With the 3000 ms interval, each row stands still for about 2500 ms between slides.
     */
    private static final int ANIM_DURATION = 500;

    // 自己定时翻动（ViewFlipper自带的定时只在窗口可见时运行）
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFlipTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            scheduleFlip();
        }
    };

    public YluoMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The incoming row starts one parent height below and slides up into place, while the
        // outgoing animation moves the old row one height up.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** 显示这些文字，多于一行时定时翻动 */
    public void startPlayWithList(List<String> list) {
        // Cancels first so that a flip timed for the old rows cannot fire on the new ones; a null
        // list leaves the view empty with nothing scheduled.
        mHandler.removeCallbacks(mFlipTask);
        removeAllViews();
        if (list == null) {
            return;
        }
        for (String line : list) {
            TextView textView = new TextView(getContext());
            textView.setText(line);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(13);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextColor(getResources().getColor(R.color.black_normal_color));
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scheduleFlip();
    }

    private void scheduleFlip() {
        mHandler.removeCallbacks(mFlipTask);
        // One row or none needs no timer; showNext wraps from the last row back to the first.
        if (getChildCount() > 1) {
            mHandler.postDelayed(mFlipTask, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the chain that detaching cancelled.
        scheduleFlip();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mFlipTask);
        super.onDetachedFromWindow();
    }
}
