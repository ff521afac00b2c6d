/*
 * Implements pull-to-refresh and pull-up-to-load around a content view. dispatchTouchEvent watches
 * every gesture; once the content can scroll no further in the drag direction, the layout takes
 * over the gesture and shifts header, content and footer together by half the finger distance, and
 * layoutChildren places the three children at that offset. A small state machine (INIT,
 * RELEASE_TO_*, REFRESHING/LOADING, DONE) drives the arrow, spinner and text; releasing past the
 * header or footer height calls the listener, and the caller must then call refreshFinish or
 * loadmoreFinish. Those show the result for a second and then backTask slides the views back frame
 * by frame on the main-thread handler, returning the state to INIT.
 */
package com.brisara.newcar.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisara.newcar.R;

/**
 * 下拉刷新、上拉加载的布局。XML里依次放三个子View：
 * 头部（include refresh_head）、内容View（ListView、ScrollView、GridView...）、尾部（include load_more）。
 * 内容不能再向上滚时可下拉，不能再向下滚时可上拉；拉过头部/尾部的高度后松手即刷新/加载。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** refreshFinish / loadmoreFinish 的结果 */
    public static final int SUCCEED = 0;
    /**
     * Any value other than SUCCEED shows the failure icon and text.
     */
    public static final int FAIL = 1;

    // 状态
    private static final int INIT = 0;
    /**
     * Reached when pulled past the threshold; releasing now starts the refresh.
     */
    private static final int RELEASE_TO_REFRESH = 1;
    /**
     * Waits for refreshFinish, with the header held fully open.
     */
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /**
     * Shows the result until the views slide back; no new pull can start until the state returns
     * to INIT.
     */
    private static final int DONE = 5;

    /** 手指移动距离与布局移动距离之比 */
    private static final float RADIO = 2f;
    /** 显示结果后多久收回 */
    private static final int RESULT_DELAY = 1000;
    /**
     * Milliseconds between steps of the slide-back animation.
     */
    private static final int BACK_FRAME = 10;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    /**
     * A pull can begin only while this is INIT.
     */
    private int state = INIT;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;

    private ImageView pullView;
    private ImageView refreshingView;
    private ImageView refreshStateImageView;
    private TextView refreshStateTextView;
    private ImageView pullUpView;
    private ImageView loadingView;
    private ImageView loadStateImageView;
    private TextView loadStateTextView;

    /** 头部露出的高度（>=0）、尾部露出的高度（<=0） */
    private float pullDownY = 0;
    /**
     * The two offsets are set one at a time during a drag, and layoutChildren shifts all three
     * children by their sum.
     */
    private float pullUpY = 0;

    private float downX, downY;
    /**
     * The offsets as they stood when the pull began, so a pull started while the header is still
     * sliding back continues from where it is.
     */
    private float startDownY, startUpY;
    private boolean isPulling = false;
    private boolean pullingDown = false;
    /**
     * Vertical distance a finger must move before the gesture counts as a pull rather than a tap.
     */
    private int touchSlop;
    private float density;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 移回：每帧向目标位置靠近一点 */
    private final Runnable backTask = new Runnable() {
        @Override
        public void run() {
            // If the user grabs the views again mid-animation, this step is dropped; release later
            // restarts it.
            if (isPulling) {
                return;
            }
            // While refreshing or loading, the header or footer stays fully shown; in every other
            // state it slides back to 0.
            float targetDown = state == REFRESHING ? refreshDist() : 0;
            float targetUp = state == LOADING ? -loadmoreDist() : 0;
            pullDownY = approach(pullDownY, targetDown);
            pullUpY = approach(pullUpY, targetUp);
            applyOffset();
            // Once both offsets reach their targets the loop stops; after a finished refresh or
            // load, DONE becomes INIT, which resets icons and text.
            if (pullDownY == targetDown && pullUpY == targetUp) {
                if (state == DONE) {
                    changeState(INIT);
                }
            } else {
                mHandler.postDelayed(this, BACK_FRAME);
            }
        }
    };

    /** 显示完结果后收回 */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Starts the slide back once the result has been shown for RESULT_DELAY.
            startBack();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // touchSlop comes from the system so the pull threshold matches other scrolling views.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Can run many times; it binds the children only once and only when at least three exist.
        // It is called from inflation, layout and both finish methods so it still works if the
        // children are added after inflation.
        if (pullableView != null || getChildCount() < 3) {
            return;
        }
        refreshView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);
        pullView = (ImageView) refreshView.findViewById(R.id.pull_icon);
        refreshingView = (ImageView) refreshView.findViewById(R.id.refreshing_icon);
        refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
        pullUpView = (ImageView) loadmoreView.findViewById(R.id.pullup_icon);
        loadingView = (ImageView) loadmoreView.findViewById(R.id.loading_icon);
        loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        changeState(INIT);
    }

    /** 刷新完成：显示结果，稍后收回头部 */
    public void refreshFinish(int refreshResult) {
        // Binds the children first in case this is called before the first layout.
        initViews();
        setVisible(pullView, false);
        setVisible(refreshingView, false);
        if (refreshStateImageView != null) {
            refreshStateImageView.setImageResource(refreshResult == SUCCEED
                    ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
            setVisible(refreshStateImageView, true);
        }
        if (refreshStateTextView != null) {
            refreshStateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        }
        // The header slides back after RESULT_DELAY, not right away, so the result stays readable.
        finishLater();
    }

    /** 加载完成：显示结果，稍后收回尾部 */
    public void loadmoreFinish(int refreshResult) {
        initViews();
        setVisible(pullUpView, false);
        setVisible(loadingView, false);
        if (loadStateImageView != null) {
            loadStateImageView.setImageResource(refreshResult == SUCCEED
                    ? R.drawable.load_succeed : R.drawable.load_failed);
            setVisible(loadStateImageView, true);
        }
        if (loadStateTextView != null) {
            loadStateTextView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        }
        finishLater();
    }

    private void finishLater() {
        // Entering DONE keeps a new pull from starting and, in backTask, changes the header's
        // target from refreshDist to 0. Removing pending tasks leaves one hide scheduled even if
        // finish is called twice.
        state = DONE;
        mHandler.removeCallbacks(backTask);
        mHandler.removeCallbacks(hideTask);
        mHandler.postDelayed(hideTask, RESULT_DELAY);
    }

    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                setVisible(pullView, true);
                // Returns both arrows to their unflipped position and brings back the pull
                // prompts.
                rotate(pullView, 0);
                setVisible(refreshingView, false);
                setVisible(refreshStateImageView, false);
                setText(refreshStateTextView, R.string.pull_to_refresh);
                setVisible(pullUpView, true);
                rotate(pullUpView, 0);
                setVisible(loadingView, false);
                setVisible(loadStateImageView, false);
                setText(loadStateTextView, R.string.pullup_to_load);
                break;
            case RELEASE_TO_REFRESH:
                // The arrow flips to show that releasing now will refresh.
                rotate(pullView, 180);
                setText(refreshStateTextView, R.string.release_to_refresh);
                break;
            case REFRESHING:
                setVisible(pullView, false);
                setVisible(refreshingView, true);
                setText(refreshStateTextView, R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                rotate(pullUpView, 180);
                setText(loadStateTextView, R.string.release_to_load);
                break;
            case LOADING:
                setVisible(pullUpView, false);
                setVisible(loadingView, true);
                setText(loadStateTextView, R.string.loading);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until the three children exist, touches pass straight through.
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts undecided; a pull can only be claimed on a later move.
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull is claimed only when the layout is idle, the finger has passed the touch
                // slop and the move is more vertical than horizontal.
                if (!isPulling && state == INIT && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    // canScrollVertically(-1) false means the content is at its top; (1) false
                    // means it is at its bottom.
                    if (dy > 0 && !pullableView.canScrollVertically(-1)) {
                        isPulling = true;
                        pullingDown = true;
                    } else if (dy < 0 && !pullableView.canScrollVertically(1)) {
                        isPulling = true;
                        pullingDown = false;
                    }
                    if (isPulling) {
                        mHandler.removeCallbacks(backTask);
                        startDownY = pullDownY;
                        startUpY = pullUpY;
                        // 内容View不再处理这次手势
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (isPulling) {
                    if (pullingDown) {
                        // The offset is half the finger distance; a finger 120 px below the down
                        // point moves the header 60 px. The direction is fixed for the rest of the
                        // gesture, so moving back up stops at 0 rather than turning into a
                        // pull-up.
                        pullDownY = Math.max(0, startDownY + dy / RADIO);
                        pullUpY = 0;
                        // Crossing the header height flips the arrow; going back under it restores
                        // the prompt.
                        changeStateIfNeeded(pullDownY >= refreshDist() ? RELEASE_TO_REFRESH : INIT);
                    } else {
                        pullUpY = Math.min(0, startUpY + dy / RADIO);
                        pullDownY = 0;
                        changeStateIfNeeded(-pullUpY >= loadmoreDist() ? RELEASE_TO_LOAD : INIT);
                    }
                    applyOffset();
                    // The move is consumed, so the content never sees it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture while pulling hands control to release; otherwise the event
                // goes to the content as usual.
                if (isPulling) {
                    isPulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void changeStateIfNeeded(int to) {
        if (state != to) {
            changeState(to);
        }
    }

    /** 松手：够远就刷新/加载，然后移回 */
    private void release() {
        // Without a listener, even a long pull only slides back.
        if (state == RELEASE_TO_REFRESH && mListener != null) {
            changeState(REFRESHING);
            startBack();
            // The listener runs after the state change and the start of the slide, so the header
            // is already settling at full height; the header stays open until refreshFinish is
            // called.
            mListener.onRefresh(this);
        } else if (state == RELEASE_TO_LOAD && mListener != null) {
            changeState(LOADING);
            startBack();
            // The footer stays open until loadmoreFinish is called.
            mListener.onLoadMore(this);
        } else {
            changeState(INIT);
            startBack();
        }
    }

    private void startBack() {
        // Removing before posting keeps only one animation loop running.
        mHandler.removeCallbacks(backTask);
        mHandler.post(backTask);
    }

    private float approach(float current, float target) {
        float diff = target - current;
        // Each step covers a third of the remaining gap, but never less than 3 dp. With density 2,
        // going from 90 to 0 passes 60, 40, 26.7, 17.8 and so on, then snaps to 0 once the gap is
        // at most 6.
        float step = Math.max(Math.abs(diff) / 3f, 3 * density);
        if (Math.abs(diff) <= step) {
            return target;
        }
        return current + (diff > 0 ? step : -step);
    }

    private float refreshDist() {
        int h = refreshView != null ? refreshView.getMeasuredHeight() : 0;
        // Falls back to 60 dp while the header has not been measured yet.
        return h > 0 ? h : 60 * density;
    }

    private float loadmoreDist() {
        int h = loadmoreView != null ? loadmoreView.getMeasuredHeight() : 0;
        return h > 0 ? h : 60 * density;
    }

    private void applyOffset() {
        // Before the first layout there is nothing to shift, so the call is skipped.
        if (pullableView != null && getWidth() > 0) {
            layoutChildren();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout's own rules are not used once the three children are bound;
        // layoutChildren places them instead.
        initViews();
        if (pullableView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        layoutChildren();
    }

    /** 头部在内容之上，尾部在内容之下，三者一起按拉动距离平移 */
    private void layoutChildren() {
        // Every child is moved by the current pull offset, with pullUpY negative when pulling up.
        int offset = (int) (pullDownY + pullUpY);
        int headH = refreshView.getMeasuredHeight();
        int contentH = pullableView.getMeasuredHeight();
        // The header sits just above the content; with a 120 px header and a 60 px offset it spans
        // -60 to 60, so half of it is visible.
        refreshView.layout(0, offset - headH, refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentH);
        loadmoreView.layout(0, offset + contentH, loadmoreView.getMeasuredWidth(),
                offset + contentH + loadmoreView.getMeasuredHeight());
    }

    /**
     * These helpers skip null views, so header and footer layouts that lack an optional id still
     * work.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void rotate(View view, float degrees) {
        if (view != null) {
            view.setRotation(degrees);
        }
    }

    private static void setText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }
}
