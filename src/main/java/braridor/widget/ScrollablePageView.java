/*
 * Hosts a row of full-width pages in a horizontally flingable container, with a tab indicator
 * strip laid out above it. setTotalPages creates blank PageViews, and the PageProvider fills each
 * one lazily when it is shown or when scrolling settles on its boundary. Once onFinishInflate
 * installs the scroll listener, container scroll changes reach the indicator through setMyScrollX
 * and reach the PageEventObserver. Touches on the indicator are relayed into the container, and
 * onInterceptTouchEvent snaps to a page when the finger is released. Page n sits at scrollX = n ×
 * measured width, so showPage defers any request made before measurement until onLayout.
 */
package braridor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * 类 <code> ScrollablePageView</code>. 负责处理多个可滚动的页面
 */
public class ScrollablePageView extends FrameLayout {

	/**
	 * Assigned after init runs, so init uses its parameter instead; setTotalPages later uses this
	 * to build pages.
	 */
	private Context mContext;

	/**
	 * 页面提供者
	 */
	public static interface PageProvider {

		/**
		 * Fills an already created, empty page; the callers here ignore the result. The int
		 * overload returns a new page for an index and is used by the home subclass.
		 */
		public boolean requestPage(PageView pageView);

		public PageView requestPage(int pageNum);
	}

	public static interface PageEventObserver {

		public void onPageShown(PageView page,
				List<TextView> pageIndicatorViews, int pageNum);

	}

	/**
	 * A tapped tab maps to its child index in the indicator, which becomes the page number. A view
	 * that is not a child gives -1, which showPage ignores.
	 */
	private OnClickListener mOnTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int i = indexOfIndicator(view);
			showPage(i, true);
		}
	};

	/**
	 * Relays touches from the tab strip into the page container, so dragging over the tabs scrolls
	 * the pages. Down and up return false so the strip does not claim the gesture from them; move
	 * returns the container's own decision.
	 */
	private ScrollableTabController.OnTouchScrollListener mOnTouchScrollListener = new ScrollableTabController.OnTouchScrollListener() {

		@Override
		public boolean onInterceptTouchDown(MotionEvent event) {
			pageContainer.onInterceptTouchDown(event);
			return false;
		}

		@Override
		public boolean onInterceptTouchMove(MotionEvent event) {
			return pageContainer.onInterceptTouchMove(event);
		}

		@Override
		public boolean onInterceptTouchUp(MotionEvent event) {
			pageContainer.onInterceptTouchUp(event);
			return false;
		}

		@Override
		public boolean onTouchScroll(MotionEvent event) {
			return pageContainer.dispatchTouchEvent(event);
		}
	};

	/** 第一次显示的页数 */
	private int firstShownPageNumber;

	/** 页面是否为首次显示 */
	private boolean isPageFirstShown;

	/** 容纳页面的父布局 */
	protected FlingableLinearLayout pageContainer;

	private PageEventObserver pageEventObserver;

	private ScrollableTabController pageIndicator;

	private List<TextView> pageIndicatorViews;

	protected PageProvider pageProvider;

	/**
	 * Page last targeted by showPage or flingToPage; onLayout re-applies it when the size changes.
	 */
	private int curPageNumber;

	/** 页面 */
	protected List<PageView> pages;

	private FlingableLinearLayout.OnScrollListener scrollListener;

	/**
	 * 创建 <code>ScrollablePageView</code> 实例.
	 * 
	 * @param context
	 */
	public ScrollablePageView(Context context) {
		super(context);
		init(context);
		mContext = context;
	}

	/**
	 * 创建 <code>ScrollablePageView</code> 实例.
	 * 
	 * @param context
	 * @param attrs
	 */
	public ScrollablePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	/**
	 * 创建 <code>ScrollablePageView</code> 实例.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ScrollablePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		mContext = context;
	}

	/**
	 * Sets the target but requests no content; that happens when the scroll listener sees the page
	 * boundary. For example, width 480 and position 2 fling to 960.
	 */
	private void flingToPage(int position) {
		curPageNumber = position;
		int scrollX = position * getMeasuredWidth();
		pageContainer.flingTo(scrollX);
	}

	/**
	 * Previous page for a rightward fling. With width 480, scrollX 700 gives 699/480 = 1, and
	 * exactly 960 gives 1. At 0, -1/480 truncates to 0, so the result stays on the first page.
	 */
	private int getLeftPageNum(int scrollX) {
		int width = getMeasuredWidth();
		return (scrollX - 1) / width;
	}

	/**
	 * Next page for a leftward fling. With width 480, scrollX 700 gives 2; if only two pages
	 * exist, -1 tells the caller not to move.
	 */
	private int getRightPageNum(int scrollX) {
		int pageNum = scrollX / getMeasuredWidth() + 1;
		if (pageNum >= pages.size())
			pageNum = -1;
		return pageNum;
	}

	private int indexOfIndicator(View v) {
		return pageIndicator.indexOfChild(v);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            Android运行环境
	 */
	private void init(Context context) {
		// The container is added before the indicator, so the indicator draws on top. The
		// indicator is inflated without a parent and gets its params here.
		pages = new ArrayList<PageView>();
		isPageFirstShown = true;
		pageContainer = new FlingableLinearLayout(context);
		pageContainer.setHorizontalScrollBarEnabled(true);
		pageContainer.setVerticalScrollBarEnabled(false);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(pageContainer, containerParams);
		pageIndicator = (ScrollableTabController) View.inflate(context,
				R.layout.homepage_title, null);
		pageIndicator.setOnTouchScrollListener(mOnTouchScrollListener);
		// Every indicator child is cast to TextView, so the layout may hold only TextViews.
		setupPageIndicator(pageIndicator);
		FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(pageIndicator, indicatorParams);
	}

	/**
	 * 预加载第i+1页
	 * 
	 */
	private void preparePage(int i) {
		// This is the only place mCurrentIndex changes, so showNext and showPrev follow settled
		// scroll positions. Content is requested only for an empty page, so repeat calls do not
		// reload it.
		mCurrentIndex = i;
		if (pages.get(i).getChildCount() == 0)
			pageProvider.requestPage(pages.get(i));
	}

	/**
	 * 滑动到某页
	 * 
	 * @param nScrollX
	 */
	private void scrollToPage(int nScrollX) {
		int width = getMeasuredWidth();
		// Rounds to the nearest page. With width 480, scrollX 700 gives 940/480 = 1, and 730 gives
		// 970/480 = 2.
		int index = (width / 2 + nScrollX) / width;
		showPage(index, true);
	}

	private void setupPageIndicator(
			ScrollableTabController scrollableTabController) {
		int i = scrollableTabController.getChildCount();
		pageIndicatorViews = new ArrayList<TextView>();
		// The loop ends through the return once j reaches the child count.
		for (int j = 0;; j++) {
			if (j >= i) {
				return;
			}
			TextView textView = (TextView) scrollableTabController
					.getChildAt(j);
			textView.setOnClickListener(mOnTabClickListener);
			pageIndicatorViews.add(textView);
		}
	}

	/**
	 * 显示第i页
	 * 
	 * @param i
	 *            显示的页面序号
	 * @param animate
	 *            是否用动画滑动的形式显示
	 */
	private void showPage(int i, boolean animate) {
		Log.v("#########", String.format("i = %s, flag = %s", i, animate));
		// An out-of-range index is silently ignored.
		if (i >= 0 && i <= pages.size() - 1) {
			curPageNumber = i;
			int childCount = pages.get(i).getChildCount();
			// The page gets its content before scrolling so it is not blank when it arrives.
			if (childCount == 0) {
				pageProvider.requestPage(pages.get(i));
			}
			int width = getMeasuredWidth();
			// A width of 0 means not yet measured. The index is kept in firstShownPageNumber,
			// which onLayout applies on its first pass.
			if (width != 0) {
				int scrollX = i * width;
				if (animate) {
					pageContainer.flingTo(scrollX);
				} else {
					pageContainer.scrollTo(scrollX, pageContainer.getScrollY());
				}
			} else {
				firstShownPageNumber = i;
			}
			// Sends one notification with equal old and new positions, so the indicator and
			// observer run for page 0 even if no scroll movement occurs.
			if (isPageFirstShown && i == 0) {
				isPageFirstShown = false;
				if (scrollListener != null) {
					int nScrollX = pageContainer.getScrollX();
					int nScrollY = pageContainer.getScrollY();
					scrollListener.onScrollChanged(nScrollX, nScrollY,
							nScrollX, nScrollY);
				}
			}
		}
	}

	/**
	 * 滑动到某页（使用动画）
	 * 
	 * @param i
	 *            要滑动到的页面序号
	 */
	public void animToPage(int i) {
		showPage(i, true);
	}

	// 当前页面索引
	private int mCurrentIndex;

	/**
	 * Updated by preparePage, so prepareAllPages leaves it at the last index.
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * 得到指定序号的页视图
	 * 
	 * @param i
	 *            要得到的页面的序号
	 * @return 页面视图
	 */
	public PageView getPage(int i) {
		return pages.get(i);
	}

	/**
	 * 返回页面的数量
	 * 
	 * @return 页面总数
	 */
	public int getTotalPages() {
		return pages.size();
	}

	/**
	 * 返回页面是否可以滚动
	 * 
	 * @return 是否可以滚动
	 */
	public boolean isScrollable() {
		return pageContainer.isScrollable();
	}

	/**
	 * 返回页面是否正在滚动
	 * 
	 * @return 页面是否正在滚动
	 */
	public boolean isScrolling() {
		return pageContainer.isScrolling();
	}

	@Override
	protected void onFinishInflate() {
		// The scroll listener is installed only here, so a view built in code without inflation
		// gets no indicator or observer updates from scrolling.
		pageContainer.setAlwaysDrawnWithCacheEnabled(true);
		pageContainer.setAnimationCacheEnabled(true);
		scrollListener = new FlingableLinearLayout.OnScrollListener() {

			@Override
			public void onScrollChanged(int nL, int nT, int nOldl, int nOldt) {

				// The indicator tracks every scroll step, not only page boundaries.
				pageIndicator.setMyScrollX(nL);

				int width = getMeasuredWidth();
				// Before measurement, any scroll is treated as showing page 0.
				if (width == 0) {
					preparePage(0);
					if (pageEventObserver != null)
						pageEventObserver.onPageShown(pages.get(0),
								pageIndicatorViews, 0);
				} else if (nL % width == 0) {
					// Reached only on exact boundaries. With width 480, nL 960 is page 2, while
					// 950 reports nothing.
					int pageNum = nL / width;
					int nSize = pages.size();
					// Scrolling past the end clamps to the last page; with no pages, nothing is
					// reported.
					if (pageNum >= nSize) {
						if (nSize <= 0) {
							return;
						}
						pageNum = nSize - 1;
					}
					preparePage(pageNum);
					if (pageEventObserver != null)
						pageEventObserver.onPageShown(pages.get(pageNum),
								pageIndicatorViews, pageNum);
				}
			}
		};
		pageContainer.setOnScrollListener(scrollListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// On release the view snaps to the nearest page or moves one page in the fling direction,
		// and it returns false so children still get the touch stream.
		if (MotionEvent.ACTION_UP == action) {
			int nScrollX = pageContainer.getScrollX();
			FlingableLinearLayout.FlingDirection flingDirection = pageContainer
					.getFlingDirection();

			// NONE snaps to the nearest page. A LEFT fling advances to the next page, and any
			// other direction goes back one.
			if (FlingableLinearLayout.FlingDirection.NONE == flingDirection) {
				scrollToPage(nScrollX);
			} else if (FlingableLinearLayout.FlingDirection.LEFT == flingDirection) {
				int rightPageNum = getRightPageNum(nScrollX);
				if (rightPageNum >= 0)
					flingToPage(rightPageNum);
			} else {
				int leftPageNum = getLeftPageNum(nScrollX);
				if (leftPageNum >= 0)
					flingToPage(leftPageNum);
			}
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The container is only as wide as this view; the other pages are reached by scrolling its
		// content, not by moving it.
		pageIndicator.layout(0, 0, pageIndicator.getMeasuredWidth(),
				pageIndicator.getMeasuredHeight());
		pageContainer.layout(0, pageIndicator.getMeasuredHeight(), r - l,
				pageIndicator.getMeasuredHeight()
						+ pageContainer.getMeasuredHeight());
		// The first layout applies any page requested before measurement, or page 0 by default,
		// without animation.
		if (isPageFirstShown) {
			showPage(firstShownPageNumber);
			isPageFirstShown = false;
		}
		// Re-aligns the current page to a new width. For example, page 2 moves from 960 at width
		// 480 to 1600 at width 800.
		if(changed)
		{
			showPage(curPageNumber);
		}

	}

	@Override
	protected void onMeasure(int nWidthSpec, int nHeightSpec) {
		super.onMeasure(nWidthSpec, nHeightSpec);
		int width = MeasureSpec.getSize(nWidthSpec);
		int height = MeasureSpec.getSize(nHeightSpec);
		// The indicator takes its natural height and the pages get exactly the remaining height.
		int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
		pageIndicator.measure(nWidthSpec, indicatorHeightSpec);
		int pageHeightSpec = MeasureSpec.makeMeasureSpec(
				height - pageIndicator.getMeasuredHeight(),
				MeasureSpec.EXACTLY);
		Iterator<PageView> iterator = pages.iterator();
		PageView pageView;
		while(iterator.hasNext())
		{
			pageView = iterator.next();
			// Pages get the full height here, but their measure spec below carries the height left
			// after the indicator.
			pageView.setPageDimension(width, height);
		}
		iterator = pages.iterator();
		while(iterator.hasNext())
		{
			pageView = iterator.next();
			pageView.setPageMeasureSpec(nWidthSpec, pageHeightSpec);
		}

		// One screen width per page. For example, 3 pages at 480 give 1440.
		int containerWidthSpec = MeasureSpec.makeMeasureSpec(pages.size() * width,
				MeasureSpec.EXACTLY);
		pageContainer.measure(containerWidthSpec, pageHeightSpec);
		int measuredWidth = pageContainer.getMeasuredWidth();
		int measuredHeight = pageContainer.getMeasuredHeight()
				+ pageIndicator.getMeasuredHeight();
		// resolveSize keeps the wide container from widening this view beyond an EXACTLY or
		// AT_MOST parent spec.
		setMeasuredDimension(resolveSize(measuredWidth, nWidthSpec),
				resolveSize(measuredHeight, nHeightSpec));
	}

	/**
	 * Fills every still-empty page.
	 */
	public void prepareAllPages() {
		for (int i = 0; i < pages.size(); i++) {
			preparePage(i);
		}
	}

	/**
	 * 设置可以观测页面的对象
	 * 
	 * @param pageEventObserver
	 *            可以观测页面的对象
	 */
	public void setPageEventObserver(PageEventObserver pageEventObserver) {
		this.pageEventObserver = pageEventObserver;
	}

	/**
	 * 设置提供页面资源的对象
	 * 
	 * @param pageProvider
	 *            提供页面资源的对象
	 */
	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
	}

	/**
	 * 设置页面是否可以滚动
	 * 
	 * @param flag
	 *            页面是否可以滚动
	 */
	public void setScrollable(boolean flag) {
		pageContainer.setScrollable(flag);
	}

	/**
	 * 设置页面的总数量
	 * 
	 * @param totalPages
	 *            页面的总数量
	 */
	public void setTotalPages(int totalPages) {
		Log.d("View", "Enter setTotalPages");
		// Removes the container's first child until none remain, emptying each one first with a
		// ViewGroup cast, then clears the page list.
		do {
			if (pageContainer.getChildCount() <= 0) {
				pages.clear();
				break;
			}
			((ViewGroup) pageContainer.getChildAt(0)).removeAllViews();
			pageContainer.removeView(pageContainer.getChildAt(0));

		} while (true);
		// Creates totalPages blank pages numbered from 0; their content comes later through the
		// provider.
		for (int i = 0; i < totalPages; i++) {
			PageView pageView = new PageView(mContext);
			pageView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
			pageView.setPageNumber(i);
			pageContainer.addView(pageView);
			pages.add(pageView);
		}
	}

	/**
	 * Bounded by mCurrentIndex, not curPageNumber, so it steps from the last settled page.
	 */
	public void showNext() {
		if (mCurrentIndex < getTotalPages() - 1)
			animToPage(mCurrentIndex + 1);
	}

	/**
	 * Jumps without animation.
	 */
	public void showPage(int i) {
		showPage(i, false);
	}

	public void showPrev() {
		if (mCurrentIndex > 0)
			animToPage(mCurrentIndex - 1);
	}
}
