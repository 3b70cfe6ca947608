/*
 * Home-page variant of the paged view. setTotalPages only records a count. prepareAllPages then
 * clears the page list and asks the provider for each page by index, adding each returned page to
 * both the list and the container.
 */
package braridor.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollableHomePageView extends ScrollablePageView{

	private int mPageCount = 0;
	public ScrollableHomePageView(Context context) {
		super(context);
	}

	public ScrollableHomePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableHomePageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareAllPages() {
		pages.clear();
		for (int i = 0; i < mPageCount; i++) {
			PageView pageView = pageProvider.requestPage(i);
			pages.add(pageView);
			pageContainer.addView(pageView);
		}
	}

	
	@Override
	public void setTotalPages(int nPageCount) {
		// Unlike the base class, this creates no pages, so nothing exists until prepareAllPages
		// runs with the stored count.
		mPageCount = nPageCount;
	}
}
