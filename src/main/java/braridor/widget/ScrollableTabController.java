/*
 * Tab strip that places its children itself, at positions driven by the page scroll. setMyScrollX
 * stores the container's scroll, and updateScrollX converts it into a negative strip offset.
 * requestLayout then lets onLayout position every child through postOnScrollChanged. Touch events
 * go to the OnTouchScrollListener: downs, moves and ups during interception, and every touch once
 * a horizontal drag is detected.
 */
package braridor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollableTabController extends FlingableLinearLayout {

	private MotionDetector motionDetector = new MotionDetector();

	private MotionDetector.MotionIntent motionIntent;

	private int mMyScrollX = 0;
	private int mOriScrollX = 0;
	
	private OnTouchScrollListener mOnTouchScrollListener;
	
	private int mOriWidth = 0;
	
	public ScrollableTabController(Context context) {
		super(context);
	}

	public ScrollableTabController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void postOnScrollChanged(int nL, int nT, int nR, int nB) {
		int nLP = getPaddingLeft();
		int nRP = getPaddingRight();
		int nCount = this.getChildCount();
		int nWidth = getWidth();
		int nHeight = getHeight();
		int nAvailableWidth = nWidth - nLP - nRP;
		for (int i = 0; i < nCount; i++) {
			View childView = this.getChildAt(i);
			int nChildW = childView.getMeasuredWidth();
			int nChildH = childView.getMeasuredHeight();
			
			// Each step is half the spare width, shifted by the scroll. With available width 480
			// and child width 160, scroll 0 places child 1 at 160. Scroll -480 gives 320 × -480 /
			// 960 = -160, moving child 1 to 0.
			int nBaseX = (int) ((double) (nAvailableWidth - nChildW) * mMyScrollX / (nAvailableWidth * 2) + (nAvailableWidth - nChildW) * i / 2.0);
			
			// Centres the child vertically.
			int nBT = (nHeight - nChildH) / 2;
			
			childView.layout(nLP + nBaseX, nBT, 
					   		 nLP + nBaseX + nChildW, nHeight - nBT);
		}
	}
	
	private void updateScrollX() {
		int nPaddingLeft = getPaddingLeft();
		int nPaddingRight = getPaddingRight();
		int nAvailableWidth = getWidth();
		
		// Scales the container scroll to the padded width and negates it. With width 480 and no
		// padding, a scroll of 480 becomes -480.
		mMyScrollX = (int) -((float)(nAvailableWidth-nPaddingLeft-nPaddingRight) / nAvailableWidth * mOriScrollX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean intercept = false;
		int action = ev.getAction();

		if (MotionEvent.ACTION_DOWN == action) {

			// Each new gesture restarts direction detection.
			motionDetector.start(ev);
			motionIntent = MotionDetector.MotionIntent.UNKNOWN;
			if (mOnTouchScrollListener != null) {
				mOnTouchScrollListener.onInterceptTouchDown(ev);
			}

		} else if (MotionEvent.ACTION_UP == action) {

			if (mOnTouchScrollListener != null) {
				mOnTouchScrollListener.onInterceptTouchUp(ev);
			}
			motionDetector.reset();

		} else if (MotionEvent.ACTION_MOVE == action) {

			if (mOnTouchScrollListener != null) {
				mOnTouchScrollListener.onInterceptTouchMove(ev);
			}
			// Detection runs only while the intent is unknown; a horizontal result is kept until
			// the finger lifts.
			if (MotionDetector.MotionIntent.UNKNOWN == motionIntent) {
				motionDetector.addMotionEvent(ev);
				motionIntent = motionDetector.detect();
			}

			// 如果是水平滚动
			if (MotionDetector.MotionIntent.HORIZONTAL_SCROLL == motionIntent) {

				// Intercepting sends the rest of the gesture to onTouchEvent, which forwards it to
				// the listener.
				intercept = true;

			} else {

				// 子组件响应事件
				motionIntent = MotionDetector.MotionIntent.UNKNOWN;

			}
		}

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(changed) {
			if (mOriWidth != 0) {
				// Rescales the stored scroll to the new width, e.g. going from width 480 to 800
				// turns scroll 480 into 800. The first layout applies the stored scroll as it is.
				mOriScrollX = (int) (getWidth()/(double)mOriWidth*mOriScrollX);
			}
			updateScrollX();
			// Kept as the base for rescaling on the next size change.
			mOriWidth = getWidth();
		}
		// Children are repositioned on every layout pass, not only on size changes.
		postOnScrollChanged(l, t, r, b);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (mOnTouchScrollListener != null) {
			// When a listener is set, the superclass touch handling never runs.
			handled = mOnTouchScrollListener.onTouchScroll(event);
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
	/**
	 * 设置水平滚动偏移量
	 * 
	 * @param scrollX
	 */
	public void setMyScrollX(int scrollX) {
		// The raw value is kept so onLayout can rescale it when the width changes.
		mOriScrollX = scrollX;
		updateScrollX();
		requestLayout();
	}

	public static interface OnTouchScrollListener {

		public boolean onInterceptTouchDown(MotionEvent ev);

		public boolean onInterceptTouchMove(MotionEvent ev);

		public boolean onInterceptTouchUp(MotionEvent ev);

		/**
		 * 处理触摸滚动的动作
		 */
		public boolean onTouchScroll(MotionEvent ev);

	}

	public void setOnTouchScrollListener(OnTouchScrollListener l) {
		mOnTouchScrollListener = l;
	}
}
