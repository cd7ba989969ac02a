/*
 * A ScrollView that holds a top area, a nav strip and a ViewPager, and scrolls itself between 0
 * and maxY before passing leftover motion to the scrollable view inside the current page.
 * dispatchTouchEvent records each gesture and starts a fling on mScroller on release.
 * computeScroll then splits that fling: a downward fling moves this view only once the page's
 * child is at the top, and an upward fling is handed to the child once this view is stuck at maxY.
 * While scrolled to 0, a downward drag (from its own touch events or from nested pre-scroll) sizes
 * the refresh header in topBox. Release calls onTopUp, and the static isLoading stays set until
 * onTopBack(true, ...) clears it.
 */
package net.duohuo.magappx.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.ObjectAnimator;

import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.LogUtil;
import net.duohuo.magapp.R;

/**
 * As a NestedScrollingParent it receives pre-scroll deltas from nested-scrolling children and can
 * take part of them before the child scrolls.
 */
public class NewRefreshScollStickyNavLayout extends ScrollView implements NestedScrollingParent {

    private View mNav;
    private ViewGroup mTop;
    private ViewPager mViewPager;
    /**
     * Measured top height less 48dp and offset; read only by fling(), where it raises the scroll
     * cap above 5000 when larger.
     */
    private int mTopViewHeight;
    private float mDownX;
    private float mDownY;
    View observerView;
    private boolean verticalScrollFlag = false;//判断上下左右滑动的flag，如果上下滑动比左右滑动多，就将其设为true
    /**
     * When false, onMeasure does not subtract the nav strip's height from the pager's height.
     */
    public boolean hasNavi = true;
    public boolean hasdown = false;
    public float starty = 0;
    public float lastY = 0;
    /**
     * Y from which the pull distance is measured; onTouchEvent resets it to the current Y when the
     * view first reaches the top during a drag.
     */
    public float beginExpandY = 0;
    /**
     * In pixels per second, because the tracker is computed with a 1000 ms unit.
     */
    private static final float MIN_VELOCITY = 15;//认为滑动是否有效的最小判断值
    private VelocityTracker mVelocityTracker;//判断滑动速度的实例
    private int mMaximumVelocity, mMinimumVelocity;//滑动的最大和最小值
    private Scroller mScroller;

    private int mTouchSlop;
    /**
     * computeScroll subtracts this from the scroller's current Y to get each frame's step, so it
     * must be reset whenever a new fling starts.
     */
    private int mLastScrollerY;//记录最后滚动时的Y值

    /**
     * The clamped Y last passed to scrollTo; isStickied compares it with maxY.
     */
    private int mCurY; //记录当前Y值

    /**
     * Set in onMeasure from the top view's second child, so this view scrolls just far enough for
     * that child to leave.
     */
    private int maxY = 0;//要滚动的最大距离
    private int minY = 0;//要滚动的最小距离，即0
    private int mDirection;//判断方向类型
    private static final int DIRECTION_NORMAL = 0; //无意义的方向
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;
    private float mLastY;//记录最后触摸的Y值
    private boolean mDragging;//是否正在拖动
    private boolean hasFling = false;//是否有飞的效果
    private int currentVelocity;
    /**
     * Keeps the axes of the accepted nested scroll for getNestedScrollAxes.
     */
    private NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private int offset = 0; //传递进来的偏移量
    /**
     * Subtracted from the pager height at the next onMeasure.
     */
    private int bottomOffset = 0;
    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    /**
     * Static, so it affects all instances: while true, every call to this class's scrollTo is
     * ignored and mCurY is left unchanged.
     */
    public static boolean intercepter=false;


    private ScrollViewListener scrollViewListener = null;
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Pull distance built up from nested pre-scroll deltas while at the top; positive means pulled
     * down. onStopNestedScroll reads it and sets it back to 0.
     */
    float totalDy = 0;

    /**
     * Sizes the refresh header as it is pulled. f is capped at 1, which gives a height of up to
     * 120dp. At f >= 1/1.2 (about 0.83) the tip changes to "release to load". While a refresh is
     * loading, the header stays as it is.
     */
    public void onUpdateTop(float f) {
        if (isLoading) {
            return;
        }
        if(f > 1) {
            f = 1;
        }
        // 60dp times 2f; for example, f = 0.5 gives 60dp and f = 1 gives 120dp.
        float height = IUtil.dip2px(getContext(), 60) * f * 2;
        ViewGroup.LayoutParams lp = topBox.getLayoutParams();
        lp.height = (int) height;
        topBox.setLayoutParams(lp);
        ImageView arrow = topBox.findViewById(R.id.array);
        arrow.setVisibility(VISIBLE);
        arrow.setImageResource(R.drawable.pull_down1);
        topBox.findViewById(R.id.progressBar).setVisibility(GONE);
        TextView tipsTxt = topBox.findViewById(R.id.tips);
        // For example, f = 0.9 gives 1.08, so the tip shows the release text; f = 0.5 gives 0.6,
        // so it keeps the pull text.
        tipsTxt.setText(f * 1.2f >= 1 ? "松开加载" : "下拉刷新");
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Called on release. Past the threshold and with a listener, it locks the header at 60dp,
     * starts the loading animation and fires onRefresh. Otherwise it animates the header closed.
     * While a refresh is loading it does neither. It always returns true.
     */
    public boolean onTopUp(float f){
        if (isLoading) {
            return true;
        }
        // Same threshold as the tip in onUpdateTop; for example, f = 0.85 gives 1.02 and starts a
        // refresh when a listener is set.
        if(f * 1.2f >= 1 && refreshListener != null) {
            ((ImageView)topBox.findViewById(R.id.array)).setImageResource(R.drawable.pull_refresh_loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)topBox.findViewById(R.id.array)).getDrawable();
            animationDrawable.start();
            float height = IUtil.dip2px(getContext(), 60);
            ViewGroup.LayoutParams lp = topBox.getLayoutParams();
            lp.height = (int) height;
            topBox.setLayoutParams(lp);
            TextView tipsTxt = topBox.findViewById(R.id.tips);
            tipsTxt.setText("加载中...");
            refreshListener.onRefresh();
            isLoading = true;
            return true;
        } else {
            // Below the threshold, or with no listener, the header closes without clearing
            // isLoading or resetting the arrow.
            onTopBack(false, "取消刷新");
            return true;
        }
    }

    /**
     * Animates the header from its current height to 0 over 300 ms while showing msg. With
     * toDefault it also clears isLoading, stops the loading animation and restores the arrow
     * image, so the refresh owner must call it this way after onRefresh for later pulls to work.
     */
    public void onTopBack(boolean toDefault, final String msg) {
        ViewGroup.LayoutParams lp = topBox.getLayoutParams();
        if(toDefault) {
            isLoading = false;
            ImageView arrowImg = topBox.findViewById(R.id.array);
            topBox.findViewById(R.id.progressBar).setVisibility(View.GONE);
            if(arrowImg.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable)arrowImg.getDrawable()).stop();
            }
            arrowImg.setImageResource(R.drawable.pull_down1);
        }
        TextView tipsTxt = topBox.findViewById(R.id.tips);
        tipsTxt.setText(msg);
        // Starts from the current layout height, so a half-open header closes from where it is.
        ObjectAnimator.ofInt(new HeaderHeight(), "height", lp.height, 0).setDuration(300).start();
    }

    /**
     * ObjectAnimator drives the "height" property through this holder's setter, which writes the
     * header's layout params on each frame. It finds the setter by reflection, so the class is public.
     */
    public class HeaderHeight {

        public int height;

        public int getHeight() {
            return this.height;
        }

        public void setHeight(int height) {
            ViewGroup.LayoutParams lp = topBox.getLayoutParams();
            lp.height = height;
            topBox.setLayoutParams(lp);
            this.height = height;
        }
    }

    public NewRefreshScollStickyNavLayout(Context context, AttributeSet attrs) {
        // The two-argument constructor is the one used when the view is inflated from XML.
        super(context, attrs);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();//获得允许执行一个fling手势动作的最大速度值
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();//获得允许执行一个fling手势动作的最小速度值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Turns off over-scroll effects for this view.
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a page change, waits 500 ms and then moves the newly selected page's list
                // to its top.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemScrollToTop();
                    }
                }, 500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        headV = findViewById(R.id.layout);
        topBox = headV.findViewById(R.id.box);
        // Collapses the header to height 0 before the first pull.
        onUpdateTop(0);

    }

    public void setOffset(int offset) {
        // Shrinks the pager's current layout height and maxY at once; the next onMeasure
        // recomputes both from the measure spec and subtracts offset again.
        this.offset = offset;
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = layoutParams.height - offset ;
        mViewPager.setLayoutParams(layoutParams);
        maxY -= offset;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Used only as the lower-bounded fling cap in fling().
        mTopViewHeight = mTop.getMeasuredHeight() - IUtil.dip2px(getContext(),48) - offset;

        // Worked example: a spec size of 2000, nav 100, offset 0, 47dp = 141, status bar 72 and
        // bottomOffset 0 give 2000 - 100 - 0 - 213 - 0 = 1687.
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();

        // The pager takes the height given by the parent, less the nav bar (only when hasNavi),
        // the offset, a 47dp bar plus the status bar, and bottomOffset.
        layoutParams.height = MeasureSpec.getSize(heightMeasureSpec) - (hasNavi?mNav.getMeasuredHeight():0) - offset - (IUtil.dip2px(getContext(), 47) + IUtil.getStatusHeight() ) -bottomOffset;

        mViewPager.setLayoutParams(layoutParams);

        View child = mTop.getChildAt(1);//取topview中的第二个view
        // mTop needs at least two children. This child is measured with the parent's width spec,
        // and its height becomes the scroll limit.
        measureChildWithMargins(child, widthMeasureSpec, 0, 0, 0);
        maxY = child.getMeasuredHeight()-offset;
    }

    int minusHeight;

    public void initViewPagerHeight(int minusHeight) {
        this.minusHeight = minusHeight;
    }

    /**
     * 是否需要导航
     * @param hasNavi
     */
    public void hasNavi(boolean hasNavi) {
        this.hasNavi = hasNavi;
        invalidate();
    }

    public void scrollTo(int x, int y) {
        // Checked first, so a set flag leaves mCurY unchanged as well.
        if(intercepter){
            return;
        }
        // Clamps into [minY, maxY]; for example, with maxY = 600, y = 700 becomes 600 and y = -30
        // becomes 0. scrollBy calls on this view also pass through here.
        if (y < maxY) {
            if (y <= minY) {
                y = minY;
            }
        } else {
            y = maxY;
        }
        this.mCurY = y;
        super.scrollTo(x, y);
    }


    private long systemTime = 0L;


    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    /**
     *是否滑动到最顶部
     * @return
     */
    public boolean isTop() {
        // True only at scroll position 0; the pull-to-refresh paths act only then.
        int scrollY = this.getScrollY();
        return scrollY ==0;
    }

    /**
     * Set by setTabSize when there are no tabs; touch then gets plain ScrollView handling, and
     * computeScroll only follows the scroller.
     */
    private boolean emptyList = false;

    /**
     * Sees every event before the children do, so it can classify the gesture and start this
     * view's own fling on release. Past the empty-list check it returns true whatever super
     * returns, so this view keeps getting the rest of the gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (emptyList) {
            return super.dispatchTouchEvent(ev);
        }
        final float x = ev.getX();
        final float y = ev.getY();
        // Distances from the down point; on ACTION_DOWN they use the previous gesture's down point
        // and are not read.
        final float dx = Math.abs(x - mDownX);
        final float dy = Math.abs(y - mDownY);
        obtainVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                verticalScrollFlag = false;
                mDownX = x;
                mDownY = y;
                mLastY = y;
                // A touch stops any fling still running from the last gesture.
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = y;
                // Whichever axis first passes the slop and dominates sets the flag; for example,
                // with slop 24, dx 30 and dy 10, the gesture is marked horizontal.
                if (dx > mTouchSlop && dx > dy) {
                    verticalScrollFlag = false;
                } else if (dy > mTouchSlop && dy > dx) {
                    verticalScrollFlag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (verticalScrollFlag) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float yVelocity = mVelocityTracker.getYVelocity();
                    // Positive velocity means the finger moved down, so content heads toward the
                    // top (DIRECTION_DOWN); within ±15 px/s the direction is DIRECTION_NORMAL,
                    // which computeScroll does not act on.
                    if (yVelocity > MIN_VELOCITY) {
                        mDirection = DIRECTION_DOWN;
                    } else if (yVelocity < -MIN_VELOCITY) {
                        mDirection = DIRECTION_UP;
                    } else {
                        mDirection = DIRECTION_NORMAL;
                    }
                    // Negated because scroll Y grows when the finger moves up. The bounds are open
                    // so the scroller never stops early; scrollTo does the clamping.
                    mScroller.fling(0, getScrollY(), 0, -(int) yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    // Sets the base for the first per-frame delta in computeScroll.
                    mLastScrollerY = getScrollY();
                    invalidate();
                }
                // The tracker is recycled after each gesture and obtained again on the next event.
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void obtainVelocityTracker(MotionEvent event) {
        // Created lazily and fed every event, including ACTION_DOWN, so the velocity covers the
        // whole gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Handles the pull-to-refresh drag when scrolled to 0; otherwise it reports header
        // visibility to mListener, and it passes events on to ScrollView except during a pull.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasdown = true;
                starty = ev.getY();
                lastY = ev.getY();
                beginExpandY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                hasdown = false;
                if (isTop()) {
                    // Pull distance over half the width; for example, a 450 px pull on a 1080 px
                    // wide view gives f ≈ 0.833, just at the refresh threshold.
                    float f = (ev.getY() - beginExpandY) / (getWidth() / 2.0f);
                    onTopUp(f);
                }
                isDragRefreshing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away: the pull closes without a refresh.
                hasdown = false;
                if (isTop()) {
                    // With f = 0, onTopUp always takes the close path unless a refresh is loading.
                    onTopUp(0);
                }
                isDragRefreshing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down seen (for example, when a child handled the down) starts the
                // drag here.
                if (!hasdown) {
                    starty = ev.getY();
                    lastY = ev.getY();
                    beginExpandY = ev.getY();
                    hasdown = true;
                }
                LogUtil.i("zjy", "istop:" + isTop());
                // On the first move at the top, the pull is measured from where the top was
                // reached rather than from the original down point.
                if(isTop() && !isDragRefreshing) {
                    beginExpandY = ev.getY();
                    isDragRefreshing = true;
                }
                if(isTop() && ev.getY() - beginExpandY > 0) {

                    float f = (ev.getY() - beginExpandY)/(getWidth() / 2.0f);
                    onUpdateTop(f);

                    // Consumes the move so ScrollView does not scroll while the header is pulled.
                    return true;
                } else {
                     if(mListener!=null){
                        // Needs observerView to be set whenever a listener is set. Alpha is
                        // scrollY over observerView's top; for example, 150 / 300 gives 0.5.
                        if(getScrollY()<observerView.getTop()){
                            float f =(float) getScrollY() / observerView.getTop();
                            mListener.onChange(true,f);
                        }else{
                            mListener.onChange(false,1);

                        }

                    }
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 根据fling方向在当前布局和子列表之间分配滚动
     */
    public void computeScroll() {
        super.computeScroll();
        // Runs each frame while mScroller is active; each branch that keeps the fling alive calls
        // invalidate to get the next frame.
        if (mScroller.computeScrollOffset()) {
            if (emptyList) {
                scrollTo(0, mScroller.getCurrY());
                invalidate();
                return;
            }
            int currY = mScroller.getCurrY();
            // On a downward fling, this view moves only while the page's child reports top. It
            // applies the scroller's step since the last frame and stops the fling once it reaches
            // minY.
            if (mDirection == DIRECTION_DOWN) {
                if (isItemTop()) {
                    int dy = currY - mLastScrollerY;
                    scrollTo(0, getScrollY() + dy);
                    if (mCurY <= minY) {
                        mScroller.abortAnimation();
                        return;
                    } else {
                        invalidate();
                    }
                } else {
                    // While the child is not at top, this view stays still but the scroller keeps
                    // advancing; mLastScrollerY follows it, so later steps are not applied twice.
                    invalidate();
                }
            } else if (mDirection == DIRECTION_UP) {
                // On an upward fling, once this view is stuck at maxY, the remaining distance and
                // time go to the page's child through smoothScrollBy, and this view's fling ends.
                if (isStickied()) {
                    int dy = mScroller.getFinalY() - currY;

                    int duration = mScroller.getDuration();

                    int passed = mScroller.timePassed();

                    int remaining = calcDuration(duration, passed);
                    // The first argument carries the velocity and the second the distance,
                    // matching smoothScrollBy's use of its parameters.
                    smoothScrollBy(getScrollerVelocity(dy, remaining), dy, remaining);
                    mScroller.abortAnimation();
                    return;
                } else {
                    scrollTo(0, currY);
                    invalidate();
                }
            }
            // Skipped on the branches that return, which have already ended the fling.
            mLastScrollerY = currY;
        }
    }


    /**
     * 当前是否是吸着的，即是否滑到了下沉的位置的
     *
     * @return
     */
    public boolean isStickied() {
        // True only when the last clamped Y equals maxY, that is, when the top child has fully
        // scrolled away.
        return mCurY == maxY;
    }

    private int getScrollerVelocity(int dy, int duration) {
        if (mScroller == null) return 0;
        // On API 14 and above it uses the scroller's live velocity; otherwise it uses the average
        // dy / duration.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) mScroller.getCurrVelocity();
        }
        return dy / duration;
    }

    public void fling(int velocityY) {
        // The cap is the larger of mTopViewHeight and 5000; for example, with a height of 800, a
        // velocity of 7000 is cut to 5000.
        int mTopViewHeightFix = mTopViewHeight >= 5000 ? mTopViewHeight
                : 5000;//设置最低高度
        if(velocityY > mTopViewHeightFix) {
            velocityY = mTopViewHeightFix;
        }
        // Saved with hasFling so the next smoothScrollBy passes this velocity to the child in
        // place of its own argument.
        currentVelocity = velocityY;
        hasFling = true;
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeightFix);
        invalidate();
    }

    private int calcDuration(int duration, int passed) {
        return duration - passed;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {

        if (target instanceof MagScollerRecyclerView || target instanceof MagListView || target instanceof LyWebView || target instanceof RefreshScollStickyNavLayout) {

                if (isTop() && target instanceof MagListView) {
                    return ((MagListView) target).isTop();
                } else if (isTop() && target instanceof RefreshScollStickyNavLayout) {
                    return true;
                } else if (isTop() && target instanceof MagScollerRecyclerView) {
                    return ((MagScollerRecyclerView) target).isTop();
                } else if (isTop() && target instanceof LyWebView) {
                    return ((LyWebView) target).isTop();
                } else {
                    return true;
                }

        }
        return false;
    }

    /**
     * True while a pull is shown; it stops onNestedPreScroll from also scrolling this view.
     */
    boolean isDragRefreshing = false;

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if(observerView!=null){
            int[] location = new int[2];
            int[] location2 = new int[2];
            observerView.getLocationInWindow(location);
            observerView.getLocationOnScreen(location2);
            LogUtil.i("zmh2", location[1] + "  " + location2[1] );
            LogUtil.i("zmh",getScrollY()+"  ");
            // Upward scroll is taken by this view until it has scrolled to observerView's top less
            // the 47dp bar and status bar; for example, a top of 600 and a bar of 213 give a limit
            // of 387.
            boolean hidden = dy > 0 && getScrollY() < (observerView.getTop()-(IUtil.dip2px(getContext(), 47) + IUtil.getStatusHeight() ) );
            boolean show = false;
            if(target instanceof MagScollerRecyclerView) {
                // For the recycler, downward scroll goes to this view only while the child's
                // refresh header is attached to a parent.
                show = dy < 0 && getScrollY() >= 0 && ((MagScollerRecyclerView)target).getRefreshHeader().getHeaderView().getParent() != null;
            } else if(target instanceof RefreshScollStickyNavLayout) {
                show = dy < 0 && getScrollY() >= 0 && ! ViewCompat.canScrollVertically(target, -1) && ! ( (RefreshScollStickyNavLayout)target).canChildScrollVertically();
            } else {
                show = dy < 0 && getScrollY() >= 0 && ! ViewCompat.canScrollVertically(target, -1);
            }

            if (mListener != null) {
                if (getScrollY() < observerView.getTop()) {
                    float f = (float) getScrollY() / observerView.getTop();
                    mListener.onChange(true, f);
                } else {
                    mListener.onChange(false, 1);

                }
            }
            if ((hidden || show) && !isDragRefreshing) {
                scrollBy(0, dy);
                // Reports the amount taken so the child scrolls only the rest.
                consumed[1] = dy;
            }

            // 顶部下拉刷新
            LogUtil.i("xzt", "istop" + isTop());
            if (isTop()) {
                // dy is negative when the finger moves down, so subtracting it grows the pull; for
                // example, three deltas of -20 give 60. Upward deltas shrink it, and at 0 or below
                // the pull ends.
                totalDy -= dy;
                if(totalDy > 0) {

                    onUpdateTop(totalDy / (getWidth() / 2.0f));
                    isDragRefreshing = true;
                } else {
                    isDragRefreshing = false;
                }
            }
        }

    }

    /**
     * 下拉刷新事件监听
     */
    RefreshListener refreshListener;

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves every fling to the child.
        Log.e("onNestedFling", "called");
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Log.e("onNestedPreFling", "called");
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        isDragRefreshing = false;
        if (isTop()) {
            float f = totalDy / (getWidth() / 2.0f);
            onTopUp(f);
        }
        totalDy = 0;
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);


    }


    /**
     * Finds the current page's fragment through the adapter. If getItem returns one with no view,
     * it takes the pager's own instance from instantiateItem. Each of the four view types found is
     * sent to its top, and again 900 ms later. An adapter of another type, or a null view, throws,
     * and the exception is caught and logged.
     */
    private void itemScrollToTop() {
        try {
            PagerAdapter adapter = mViewPager.getAdapter();
            Fragment f ;
            if (adapter instanceof FragmentStatePagerAdapter) {
                FragmentStatePagerAdapter childAdapter = FragmentStatePagerAdapter.class.cast(adapter);
                f = childAdapter.getItem(mViewPager.getCurrentItem());
            } else {
                FragmentPagerAdapter childAdapter = FragmentPagerAdapter.class.cast(adapter);
                f = childAdapter.getItem(mViewPager.getCurrentItem());
            }
            if (f.getView()==null){
                f = (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            }
            final RefreshScollStickyNavLayout stickyNavLayout = f.getView().findViewById(R.id.sticky);
            if (stickyNavLayout!=null&&!stickyNavLayout.isTop()){
                stickyNavLayout.scrollTo(0,0);
                stickyNavLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickyNavLayout.scrollTo(0,0);
                    }
                },900);

            }
            final MagListView listView = f.getView().findViewById(R.id.listview);
            if (listView!=null&&!listView.isTop()){
                listView.setSelection(0);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                },900);
            }
            final MagScollerRecyclerView magScollerRecyclerView = f.getView().findViewById(R.id.list);
            if (magScollerRecyclerView!=null&&!magScollerRecyclerView.isTop()){
                magScollerRecyclerView.scrollToPosition(0);
                magScollerRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        magScollerRecyclerView.scrollToPosition(0);
                    }
                },900);
            }
            final LyWebView lyWebView = f.getView().findViewById(R.id.webview);
            if (lyWebView!=null&&!lyWebView.isTop()){
                lyWebView.scrollTo(0,0);
                lyWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lyWebView.scrollTo(0,0);
                    }
                },900);
            }
        } catch (Exception e) {
            LogUtil.i("zmh", "jfafjkfejk");
        }


    }
    /**
     * Looks up the same four views in a fixed order and returns the first one's top state. It is
     * false when none is found or on any exception, so a downward fling then never moves this
     * view.
     */
    private boolean isItemTop() {
        try {
            PagerAdapter adapter = mViewPager.getAdapter();
            Fragment f;
            if (adapter instanceof FragmentStatePagerAdapter) {
                FragmentStatePagerAdapter childAdapter = FragmentStatePagerAdapter.class.cast(adapter);
                 f = childAdapter.getItem(mViewPager.getCurrentItem());
            } else {
                FragmentPagerAdapter childAdapter = FragmentPagerAdapter.class.cast(adapter);
                f = childAdapter.getItem(mViewPager.getCurrentItem());
            }
            if (f.getView()==null){
                f = (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            }
            RefreshScollStickyNavLayout stickyNavLayout = f.getView().findViewById(R.id.sticky);
            if (stickyNavLayout!=null){
                return stickyNavLayout.isTop();
            }
            MagListView listView = f.getView().findViewById(R.id.listview);
            if (listView!=null){
                return listView.isTop();
            }
            MagScollerRecyclerView magScollerRecyclerView = f.getView().findViewById(R.id.list);
            if (magScollerRecyclerView!=null){
                return magScollerRecyclerView.isTop();
            }
            LyWebView lyWebView = f.getView().findViewById(R.id.webview);
            if (lyWebView!=null){
                return lyWebView.isTop();
            }
        } catch (Exception e) {
            LogUtil.i("zmh", "jfafjkfejk");
        }
        return false;


    }
    /**
     * Same lookup and order as isItemTop, but returns the view itself, or null when none is found
     * or on failure.
     */
    private View getItemView() {
        try {
            PagerAdapter adapter = mViewPager.getAdapter();
            Fragment f;
            if (adapter instanceof FragmentStatePagerAdapter) {
                FragmentStatePagerAdapter childAdapter = FragmentStatePagerAdapter.class.cast(adapter);
                f = childAdapter.getItem(mViewPager.getCurrentItem());
            } else {
                FragmentPagerAdapter childAdapter = FragmentPagerAdapter.class.cast(adapter);
                f = childAdapter.getItem(mViewPager.getCurrentItem());
            }
            if (f.getView()==null){
                f = (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            }
            RefreshScollStickyNavLayout stickyNavLayout = f.getView().findViewById(R.id.sticky);
            if (stickyNavLayout!=null){
                return stickyNavLayout;
            }
            MagListView listView = f.getView().findViewById(R.id.listview);
            if (listView!=null){
                return listView;
            }
            MagScollerRecyclerView magScollerRecyclerView = f.getView().findViewById(R.id.list);
            if (magScollerRecyclerView!=null){
                return magScollerRecyclerView;
            }
            LyWebView lyWebView = f.getView().findViewById(R.id.webview);
            if (lyWebView!=null){
                return lyWebView;
            }
        } catch (Exception e) {
            LogUtil.i("zmh", "jfafjkfejk");
        }
        return null;


    }
    public void smoothScrollBy(int dy, int dx, int duration) {
        // A pending velocity from fling() takes priority over the argument and is used only once.
        int velocityY = hasFling?currentVelocity:dy;
        hasFling = false;
        View itemView = getItemView();
        if(itemView instanceof RefreshScollStickyNavLayout) {
            ((RefreshScollStickyNavLayout)itemView).fling(velocityY);
        }else if (itemView instanceof AbsListView) {
            AbsListView listView = (AbsListView) itemView;
            // On API 21 and above, list views fling by velocity; below that, they scroll the given
            // distance over the remaining time.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(velocityY);
            } else {
                listView.smoothScrollBy(dx, duration);
            }
        } else if(itemView instanceof ScrollView) {
            ((ScrollView)itemView).fling(velocityY);
        } else if(itemView instanceof RecyclerView) {
            ((RecyclerView)itemView).fling(0, velocityY);
        } else if(itemView instanceof WebView) {
            ((WebView)itemView).flingScroll(0, velocityY);
        }
    }

    /**
     * 自动下拉刷新
     */
    public void autoRefresh() {
        // Does nothing without a listener. Otherwise it scrolls this view to 0, resets the page's
        // list 200 ms later, opens the header to 60dp over 300 ms with the loading animation, and
        // calls onRefresh at once without waiting for the animation.
        if (refreshListener != null) {
            if(! isTop()) {
                scrollTo(0, 0);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemScrollToTop();
                }
            }, 200);

            topBox.findViewById(R.id.array).setVisibility(VISIBLE);
            ((ImageView)topBox.findViewById(R.id.array)).setImageResource(R.drawable.pull_refresh_loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)topBox.findViewById(R.id.array)).getDrawable();
            animationDrawable.start();
            float height = IUtil.dip2px(getContext(), 60);
            TextView tipsTxt = topBox.findViewById(R.id.tips);
            tipsTxt.setText("加载中...");
            ObjectAnimator.ofInt(new HeaderHeight(), "height", 0, (int) height).setDuration(300).start();
            refreshListener.onRefresh();
        }
    }

    public void setObserverView(View view) {
        // onNestedPreScroll and the listener branch of onTouchEvent read this view's top.
        this.observerView = view;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * tab数量为0时按空列表处理
     */
    public void setTabSize(int tabSize) {
        // No tabs means emptyList is true.
        this.emptyList = tabSize == 0;
    }

    /**
     * 下拉刷新事件监听器
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private ScrollStatedChange mListener;
    /**
     * Container found by the layout id; topBox is looked up inside it.
     */
    ViewGroup headV;

    public void setScrollStatedChangeListener(ScrollStatedChange listener) {
        this.mListener = listener;
    }

    public interface ScrollStatedChange {
        /**
         * 状态发生变化或者正在变化
         */
        void onChange(boolean isShow,float alpha);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(NewRefreshScollStickyNavLayout stickyNavLayout, int x, int y, int oldx, int oldy);
    }

    private Vibrator mVibrator;
    boolean pullToVibrat = false;

    /**
     * Static, so it is shared by all instances. It is set when a pull triggers a refresh and
     * cleared when the refresh finishes (onTopBack with toDefault).
     */
    public static boolean isLoading = false;

    /**
     * The refresh header whose height is changed; it must contain the array, progressBar and tips
     * views.
     */
    ViewGroup topBox;

}
