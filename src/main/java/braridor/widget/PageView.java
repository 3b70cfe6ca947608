/*
 * FrameLayout page that sizes itself and its child from dimensions set by the caller, not from the
 * specs its parent passes in. It returns true from dispatchTouchEvent for every event, so it
 * claims each touch sequence while still dispatching to children. onMeasure caches its first child
 * and skips FrameLayout's own measuring pass while neither the page dimensions nor the first child
 * have changed.
 */
package braridor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PageView extends FrameLayout {

    private int pageNumber;

    /*
     * Set the inner view's size 
     */
    private int mWidthMeasureSpec;
    /**
     * Despite the names, these are used as pixel sizes and wrapped into EXACTLY specs in
     * onMeasure; they stay 0 until a setter is called.
     */
    private int mHeightMeasureSpec;
    /**
     * Set by setPageDimension and cleared by the next full measure pass.
     */
    private boolean dimensionChanged;
    private View child;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);  
        init(context);
    }

    public PageView(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        setFocusable(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }    
    
    public int getPageNumber(){
        return pageNumber;
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int modeWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidthMeasureSpec, MeasureSpec.EXACTLY);
        int modeHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightMeasureSpec, MeasureSpec.EXACTLY);
        // Short path: nothing flagged, and the cached child is still at index 0, or there are no
        // children and none is cached. The child is measured directly at the set size.
        if (!dimensionChanged && (getChildCount() != 0 || child == null) && child == getChildAt(0)) {      
            setMeasuredDimension(mWidthMeasureSpec, mHeightMeasureSpec);
            if (child != null) {
                child.measure(modeWidthMeasureSpec, modeHeightMeasureSpec);
            }
            return;
        } else {
            // Full FrameLayout measure, then the cache is refreshed to the current first child, or
            // null when the page is empty.
            super.onMeasure(modeWidthMeasureSpec, modeHeightMeasureSpec);
            dimensionChanged = false;
            if (getChildCount() > 0) {
                child = getChildAt(0);
            } else {
                child = null;
            }
        }
        setMeasuredDimension(mWidthMeasureSpec, mHeightMeasureSpec);
        if (child != null) {
            child.measure(modeWidthMeasureSpec, modeHeightMeasureSpec);
        }
    }
    
    /**
     * Set spec value for the inner view measure. 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    public void setPageMeasureSpec(int widthMeasureSpec, int heightMeasureSpec){      
        // Stores the sizes without raising dimensionChanged, so the next onMeasure may take the
        // short path, which still applies them.
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
    }
    
    /**
     * Set the new spec value for the inner view measure.
     * If the new measure is not equal to the old measure,
     * reset the measure spec and mark the view dimension changed.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */    
    public void setPageDimension(int widthMeasureSpec, int heightMeasureSpec) {     
        // Repeating the same sizes, for example 480 by 800 twice, leaves the flag untouched.
        if (mWidthMeasureSpec != widthMeasureSpec || mHeightMeasureSpec != heightMeasureSpec){
            mWidthMeasureSpec = widthMeasureSpec;
            mHeightMeasureSpec = heightMeasureSpec;
            dimensionChanged = true;
        }
    }
    
    public void setPageNumber(int pageNumber){
        this.pageNumber = pageNumber;
    }
    
}
