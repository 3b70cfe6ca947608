package braridor.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Classifies a touch gesture from its down point and the moves fed since, and keeps the velocity
 * tracker that a fling reads on release.
 */
public class MotionDetector {

	public enum MotionIntent {
		UNKNOWN, HORIZONTAL_SCROLL, VERTICAL_SCROLL
	}

	@SuppressWarnings("deprecation")
	private final int touchSlop = ViewConfiguration.getTouchSlop();

	private VelocityTracker velocityTracker;

	private float startX;
	private float startY;
	private float lastX;
	private float lastY;

	/**
	 * Begins a gesture at the down event; earlier moves are forgotten.
	 */
	public void start(MotionEvent ev) {
		reset();
		startX = lastX = ev.getX();
		startY = lastY = ev.getY();
		getVelocityTracker().addMovement(ev);
	}

	public void addMotionEvent(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		getVelocityTracker().addMovement(ev);
	}

	/**
	 * A gesture is a scroll once it has moved further than the touch slop; it is horizontal when
	 * it moved further across than down.
	 */
	public MotionIntent detect() {
		float dx = Math.abs(lastX - startX);
		float dy = Math.abs(lastY - startY);
		if (dx > touchSlop && dx > dy) {
			return MotionIntent.HORIZONTAL_SCROLL;
		}
		if (dy > touchSlop && dy >= dx) {
			return MotionIntent.VERTICAL_SCROLL;
		}
		return MotionIntent.UNKNOWN;
	}

	/**
	 * Forgets the movements tracked so far.
	 */
	public void reset() {
		if (velocityTracker != null) {
			velocityTracker.clear();
		}
	}

	public VelocityTracker getVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		return velocityTracker;
	}
}
