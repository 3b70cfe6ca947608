/*
 * Checks how MotionDetector sorts one press-and-move gesture against the platform touch slop. A
 * move past the slop counts as a scroll along whichever axis moved further, the sign does not
 * matter, and a tie counts as vertical. A move within the slop stays UNKNOWN, and calling start
 * again drops the previous gesture.
 */
package braridor.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import braridor.widget.MotionDetector.MotionIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionDetectorTest {

    /**
     * The static getTouchSlop is the deprecated form, hence the suppression; the value is in
     * pixels.
     */
    @SuppressWarnings("deprecation")
    private final int slop = ViewConfiguration.getTouchSlop();

    /**
     * Each call makes a new detector: a press at (100,100), then one move 10 ms later offset by
     * (dx, dy). So every assertion is judged on its own.
     */
    private MotionIntent gesture(float dx, float dy) {
        MotionDetector detector = new MotionDetector();
        detector.start(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        detector.addMotionEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        return detector.detect();
    }

    @Test
    public void aMoveBeyondTheSlopIsAScrollAlongItsLongerSide() {
        assertEquals(MotionIntent.HORIZONTAL_SCROLL, gesture(slop + 1, 0));
        // |dx| = slop+5 beats |dy| = slop+2, so the result is horizontal even though dx is
        // negative.
        assertEquals(MotionIntent.HORIZONTAL_SCROLL, gesture(-(slop + 5), slop + 2));
        assertEquals(MotionIntent.VERTICAL_SCROLL, gesture(slop + 2, -(slop + 5)));
        // Equal offsets on both axes come out vertical.
        assertEquals(MotionIntent.VERTICAL_SCROLL, gesture(slop + 3, slop + 3));
    }

    @Test
    public void aMoveWithinTheSlopIsUnknown() {
        // An offset of exactly the slop on both axes is not yet a scroll.
        assertEquals(MotionIntent.UNKNOWN, gesture(slop, slop));
    }

    @Test
    public void aNewGestureForgetsTheLastOne() {
        MotionDetector detector = new MotionDetector();
        detector.start(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        detector.addMotionEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 0, 0));
        // The new press is at (200,0), where the last move ended. If the first press at the origin
        // were kept, that 200 px move would read as a horizontal scroll.
        detector.start(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 200, 0, 0));
        assertEquals(MotionIntent.UNKNOWN, detector.detect());
    }
}
