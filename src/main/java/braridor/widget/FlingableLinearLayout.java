/*
 * Horizontally scrollable LinearLayout that drags its content with the finger and can animate
 * either a velocity fling or a scroll to a chosen position. Touch events first reach
 * onInterceptTouchEvent, where a MotionDetector decides whether the gesture is a horizontal
 * scroll. Once it is, onTouchEvent moves the content by each finger delta. Both kinds of animation
 * run on one shared Scroller, which computeScroll advances frame by frame and whose end it reports
 * to OnFlingListener. Positions are clamped between -leftScrollMargin and a right bound that adds
 * rightScrollMargin.
 */
package braridor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import braridor.widget.MotionDetector.MotionIntent;

public class FlingableLinearLayout extends LinearLayout {
	/**
	 * Passed to computeCurrentVelocity, so velocities come out in pixels per second.
	 */
	protected static final int VELOCITY_MEASURE_TIME_MS = 1000;
	
	public enum FlingDirection {// 速度的方向
		NONE, LEFT, RIGHT
	};

	public interface OnFlingListener {
		void onFlingFinished(int x, int y);
	}

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	public interface OnScrollingListener {
		void onScrolling(int l, int t, int oldl, int oldt);
	}

	/**
	 * Set by onLayout from the measured content width; scrollTo, fling and flingTo do nothing
	 * while it is false.
	 */
	protected boolean scrollable = true; // 默认可以滚动

	private OnFlingListener flingListener;

	private OnScrollListener scrollListener;
	private OnScrollingListener mOnScrollingListener;

	private Scroller scroller;

	/**
	 * Caller-controlled switch from setScrollable; isScrollable needs both this and the
	 * layout-derived flag.
	 */
	private boolean canScroll = true;

	/**
	 * Last finger x seen while dragging; scrollInTouch measures each move from it.
	 */
	protected int preX;

	/**
	 * Raised on every frame the Scroller is still running, so the listener fires exactly once, on
	 * the first frame after it stops.
	 */
	private boolean notifyFlingFinished;// 放手后自动滑动完成

	/**
	 * A positive left margin lets the content sit that many pixels right of the view's left edge,
	 * since the minimum scrollX is its negation.
	 */
	protected int leftScrollMargin;// 左边距

	protected int rightScrollMargin;// 右边距

	private boolean isScrolling = false;// 正在滚动

	public FlingableLinearLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Negates the finger delta: a finger moving 15 px right gives scrollBy(-15), so content
	 * follows the finger; scrollBy goes through the clamped scrollTo.
	 */
	private void doScrolling(int x) {
		int dx = -x;
		scrollBy(dx, 0);
		invalidate();
	}

	/**
	 * startX and overScrollX are the minimum and maximum scrollX of the fling. isScrollMode is
	 * cleared so a new touch-down can abort this fling.
	 */
	private boolean fling(int startX, int overScrollX) {

		boolean ret = false;
		
		if(!scrollable) {
			return ret;
		}

		Log.d(null, "FlingableLinerLayout.fling");

		if (MotionIntent.HORIZONTAL_SCROLL == motionIntent){
			
			int velocityX = getVelocityX();
			FlingDirection direction = getFlingDirection(velocityX);
			if (FlingDirection.NONE != direction) {

				int sy = getScrollY();

				isScrollMode = false;

				// Velocity is negated for the same reason as in doScrolling, and min and max y are
				// both the current scrollY, so the fling stays horizontal.
				scroller.fling(getScrollX(), getScrollY(), -velocityX, 0, startX, overScrollX, sy, sy);
				
				invalidate();
				ret = true;

			}
		}

		return ret;
	}

	/**
	 * Returns NONE unless a horizontal scroll is in progress and |velocityX| exceeds the system
	 * minimum fling velocity; a positive velocity (finger moving right) maps to RIGHT.
	 */
	private FlingDirection getFlingDirection(int velocityX) {

		FlingDirection ret = FlingDirection.NONE;

		if (MotionIntent.HORIZONTAL_SCROLL == motionIntent) {
			int speed = Math.abs(velocityX);
			int velocitylimit = ViewConfiguration.get(getContext())
					.getScaledMinimumFlingVelocity();

			if (speed > velocitylimit) {
				if(velocityX > 0) {
					ret = FlingDirection.RIGHT;
				}else {
					ret = FlingDirection.LEFT;
				}
			}
		}

		return ret;
	}

	/**
	 * Reads the tracker and then calls motionDetector.reset(), so a second call after the first
	 * works from reset tracker state.
	 */
	private int getVelocityX() {

		int ret = 0;

		VelocityTracker tracker = motionDetector.getVelocityTracker();
		tracker.computeCurrentVelocity(VELOCITY_MEASURE_TIME_MS);
		ret = (int) tracker.getXVelocity();

		motionDetector.reset();

		return ret;
	}

	private void init() {

		scroller = new Scroller(getContext());

	}

	protected void scrollInTouch(MotionEvent ev) {
		int px = (int) ev.getX();

		int dx = px - preX;
		doScrolling(dx);
		preX = px;

	}

	protected void stopScroll() {

		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		stopScroll();

	}

	@Override
	public void computeScroll() {

		// Scrolls through super.scrollTo, bypassing the clamping override, and keeps the same y.
		// This path also runs for flingTo animations, so the listener fires after those too.
		if (scroller.computeScrollOffset()) {
			notifyFlingFinished = true;
			int x = scroller.getCurrX();
			int y = getScrollY();
			super.scrollTo(x, y);
			postInvalidate();

		} else {

			if (notifyFlingFinished) {
				notifyFlingFinished = false;
				if (null != flingListener) {
					flingListener.onFlingFinished(getScrollX(), getScrollY());
				}

			}
		}

	}

	public boolean fling() {

		// With leftScrollMargin 20, measured width equal to width, and rightScrollMargin 40, the
		// fling range is -20 to 40.
		int startX = -leftScrollMargin;
		int overScrollX = getMeasuredWidth() - getWidth() + rightScrollMargin;

		return fling(startX, overScrollX);

	}

	/**
	 * Starts a Scroller animation by the difference from the current scrollX; always returns true
	 * unless the layout is unscrollable.
	 */
	public boolean flingTo(int toScrollX) {
		
		boolean ret = false;
		if(!scrollable) {
			return ret;
		}

		int deltaX = toScrollX - getScrollX();

		int sy = getScrollY();
		int sx = getScrollX();

		// Marks this as a programmatic scroll, so onInterceptTouchDown lets it keep running.
		isScrollMode = true;

		scroller.startScroll(sx, sy, deltaX, 0);
		invalidate();

		ret = true;
		return ret;
	}

	public FlingDirection getFlingDirection() {
		int velocityX = getVelocityX();
		return getFlingDirection(velocityX);
	}

	public boolean isScrollable() {
		return scrollable && canScroll;
	}

	public void setScrollable(boolean scrollable) {
		this.canScroll = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;

		// With more than one pointer or no scrolling allowed, the default LinearLayout
		// interception decides.
		if (ev.getPointerCount() > 1 || !isScrollable()) {
			// 多触点时把事件传个子视图处理 or 不能产生滚动时
			ret = super.onInterceptTouchEvent(ev);
		} else {

			int action = ev.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				onInterceptTouchDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Returns true only on the move where a horizontal scroll is first detected, which
				// takes the gesture away from the children.
				ret = onInterceptTouchMove(ev);
				break;
			case MotionEvent.ACTION_UP:
				onInterceptTouchUp(ev);
				isScrolling = false;
				break;
			default:
				break;
			}

		}

		return ret;
	}

	public void onInterceptTouchUp(MotionEvent ev) {
		motionDetector.reset();
	}

	protected MotionIntent motionIntent;

	protected MotionDetector motionDetector = new MotionDetector();

	public boolean onInterceptTouchMove(MotionEvent ev) {

		boolean ret = false;

		// Detection runs only while the intent is unknown; once it is horizontal, later moves skip
		// this block.
		if (MotionIntent.UNKNOWN == motionIntent) {

			motionDetector.addMotionEvent(ev);
			motionIntent = motionDetector.detect();

			if (isScrollable()
					&& MotionIntent.HORIZONTAL_SCROLL == motionIntent) {
				ret = true;

				// Baseline for the first scrollInTouch delta, so the content does not jump by the
				// distance moved before detection.
				preX = (int) ev.getX();
			} else {

				// Any other intent, or a horizontal intent while unscrollable, is forgotten so the
				// next move is checked again.
				motionIntent = MotionIntent.UNKNOWN;
			}

		}

		return ret;

	}

	protected boolean isScrollMode;

	public void onInterceptTouchDown(MotionEvent ev) {

		// A touch-down stops a running fling but not an animation started by flingTo.
		if (!isScrollMode) {
			stopScroll();
		}
		motionDetector.start(ev);

		motionIntent = MotionIntent.UNKNOWN;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Content width is the sum of child widths plus both margins. For example, children of 200
		// and 150 with margins of 10 each give 370, which is scrollable in a 320-wide view.
		int childCount = getChildCount();
		int width = 0;
		for (int i = 0; i < childCount; ++i) {

			View child = getChildAt(i);
			width += child.getWidth();
		}

		width += rightScrollMargin;
		width += leftScrollMargin;

		scrollable = (width > getWidth());

		if (!scrollable) {
			// Calls super directly because the overridden scrollTo ignores calls once scrollable
			// is false; the content is pinned at the left margin.
			super.scrollTo(-leftScrollMargin, getScrollY());
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (null != scrollListener) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
		if(null != mOnScrollingListener){
			mOnScrollingListener.onScrolling(l, t, oldl, oldt);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;

		if (!isScrollable()) {
			ret = super.onTouchEvent(ev);
		} else {

			// Events are consumed only after a horizontal scroll has been detected; otherwise a
			// scrollable layout returns false.
			if (MotionIntent.HORIZONTAL_SCROLL == motionIntent) {
				int action = ev.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// USED EVENT
					break;
				case MotionEvent.ACTION_MOVE:
					isScrolling = true;
					// USED EVENT
					scrollInTouch(ev);
					// Feeds the velocity tracker that fling() later reads.
					motionDetector.addMotionEvent(ev);
					break;
				case MotionEvent.ACTION_UP:
					// USED EVENT
					motionDetector.reset();
					isScrolling = false;
					break;
				default:
					break;
				}

				ret = true;

			}

		}

		return ret;

	}

	@Override
	public void scrollTo(int x, int y) {
		// When the layout is unscrollable, calls are ignored. Example: leftScrollMargin 20 and
		// right bound 40 turn x = -50 into -20 and x = 60 into 40.
		if(scrollable){
			int maxX = (getMeasuredWidth() - getWidth() + rightScrollMargin);
			int minX = -leftScrollMargin;
			
			if(x < minX){
				x = -leftScrollMargin;
			}else if(x > maxX){
				x = maxX;
			}
			
			super.scrollTo(x, y);
		}
		
	}

	public void setLeftScrollMargin(int leftScrollMargin) {
		this.leftScrollMargin = leftScrollMargin;
		// Moves to the new minimum at once, so the left margin shows as blank space before the
		// first child.
		super.scrollTo(-leftScrollMargin, getScrollY());
	}

	public void setOnFlingListener(OnFlingListener onFlingListener) {
		this.flingListener = onFlingListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	public void setRightScrollMargin(int rightScrollMargin) {
		// Only changes the right bound used by later clamping and flings; the current position is
		// left unchanged.
		this.rightScrollMargin = rightScrollMargin;
	}
	
	public void setOnScrollingListener(OnScrollingListener listener){
		mOnScrollingListener = listener;
	}

	public FlingableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public boolean isScrolling() {
		return isScrolling;
	}
}
