/*
 * Scrolling lyric view. setLyricPath parses a lyric file into an LrcAnalystBase and shows its full
 * text. showLyricByTimeOffset maps a playback time to a lyric index, highlights that lyric's
 * character range and scrolls it toward the middle. onLayout places blank space of half a view
 * height above and below the text, and a hidden measure_text TextView counts wrapped lines for the
 * scroll offset.
 */
package com.galbeto.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbeto.music.playback.lyric.LrcAnalystBase;
import com.galbeto.music.playback.lyric.LrcTimeAndIndex;

import java.io.File;
import java.util.Vector;

import mp3.download.mp3.download.free.mp3.download.R;

public class LrcView extends ScrollView {

	private View frame, head, buttom;

	private TextView mLrcTextView;
	
	/**
	 * Full lyric text from the analyst. Each lyric change applies the highlight span to a fresh
	 * copy of this text.
	 */
	private String lrc;
	
	private TextView measureText;

	private LrcAnalystBase mLrcAnalystBase;

	private int normalColor = 0xFFFFFFFF,
			highlightColor = 0xFFD44A06;

	private LrcTimeAndIndex currentlrc;
	/**
	 * -1 means no lyric is highlighted yet, so the first real index always differs from it and
	 * triggers a redraw.
	 */
	private int currentLrcIndex;
	private String lyricPath = null;

	/**
	 * 普通文字的颜色
	 * 
	 * @param normalColor
	 */
	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	/**
	 * 高亮的颜色
	 * 
	 * @param highlightColor
	 */
	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	/**
	 * 普通文字的颜色
	 */
	public int getNormalColor() {
		return normalColor;
	}

	/**
	 * 高亮的颜色
	 */
	public int getHighlightColor() {
		return highlightColor;
	}

	/**
	 * 传一个lrc文件的路径进来，会启动相应的解析一句文件 ，并将结果显示在LrcView中
	 * 
	 * @param fullPath
	 */
	public void setLyricPath(String fullPath) {
		lyricPath = fullPath;
		if (fullPath != null && new File(fullPath).exists()) {
			setLrcAnalystBase(LrcAnalystBase.parseFile(fullPath));
		} else {
			setLrcAnalystBase(null);
		}
	}

	public String getLyricPath() {
		return lyricPath;
	}

	private int measureText(String text) {
		measureText.setText(text);
		return measureText.getLineCount();
	}
	
	/**
	 * Sums the wrapped line counts of all lyrics before lrcIndex, in time order. For example,
	 * earlier lyrics of 1 and 2 lines give 3. mLrcAnalystBase must be non-null.
	 */
	private int getLineIndex(int lrcIndex)
	{
		int lines = 0;
		Vector<String> lrcContent = mLrcAnalystBase.getLrcContent();
		Vector<LrcTimeAndIndex> lrcTimeValAndIndex = mLrcAnalystBase.getLrcTimeValAndIndex();
		for (int i = 0; i < lrcIndex; i++) {
			String lrcText = lrcContent.get(lrcTimeValAndIndex.get(i).getLrcIndex());
			int lineCount = measureText(lrcText);
			lines += lineCount;
		}
		return lines;
	}

	private void scrollLrc(int lrcIndex) {
		// If the index is the same as last time, nothing happens, so repeated calls within one
		// lyric don't rebuild the span or restart the scroll.
		if (lrcIndex != currentLrcIndex) {
			currentLrcIndex = lrcIndex;
			currentlrc = mLrcAnalystBase.getLrcTimeValAndIndex().get(currentLrcIndex);

			float textSize = mLrcTextView.getTextSize();
			TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, (int) textSize,
					ColorStateList.valueOf(highlightColor), null);

			Spannable styledSnippet = new SpannableString(lrc);
			styledSnippet.setSpan(highlightSpan, currentlrc.getStart(), currentlrc.getEnd(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mLrcTextView.setText(styledSnippet);
			
			int lineIndex = getLineIndex(currentLrcIndex);
			// The text starts half a view height down, so scrolling by the earlier lines plus one
			// brings this lyric near the middle. With 3 earlier lines the target is 4 line
			// heights.
			smoothScrollTo(0, (lineIndex + 1) * mLrcTextView.getLineHeight());
		}
	}

	private void setLrcAnalystBase(LrcAnalystBase lrcAnalystBase) {
		mLrcAnalystBase = lrcAnalystBase;
		currentLrcIndex = -1;
		if (lrcAnalystBase == null) {
			mLrcTextView.setText(R.string.no_lyric);
			scrollTo(0, 0);
		} else {
			lrc = mLrcAnalystBase.getLrc();
			mLrcTextView.setText(lrc);
		}
	}

	public LrcView(Context context) {
		super(context);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setSmoothScrollingEnabled(true);
		frame = findViewById(R.id.frame);
		head = findViewById(R.id.head);
		buttom = findViewById(R.id.buttom);
		mLrcTextView = (TextView) findViewById(R.id.lrc_text);
		measureText = (TextView) findViewById(R.id.measure_text);

		currentLrcIndex = -1;
		currentlrc = null;
		
		setLrcAnalystBase(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		// super.onLayout is not called; the children are placed by hand. head fills the top half,
		// the text follows it, and buttom fills another half height below the text.
		frame.layout(l, 0, r, (mLrcTextView.getMeasuredHeight() + height));
		head.layout(l, 0, r, (height / 2));
		mLrcTextView.layout(l, (height / 2), r, (height / 2) + mLrcTextView.getMeasuredHeight());
		buttom.layout(l, (height / 2) + mLrcTextView.getMeasuredHeight(), r, (mLrcTextView.getMeasuredHeight() + height));

		// Reapplied on every layout pass, so a new normal color shows only after the next layout.
		mLrcTextView.setTextColor(normalColor);
	}

	/**
	 * 根据播放时间找到对应的歌词，高亮并滚动到该句
	 * 
	 * @param time
	 */
	public void showLyricByTimeOffset(long time) {
		if (mLrcAnalystBase != null) {
			int lrcIndex = mLrcAnalystBase.getLrcIndexForTime(time);
			
			// Indices at or past the lyric count are ignored.
			if (lrcIndex < mLrcAnalystBase.getLrcTimeValAndIndex().size())
				scrollLrc(lrcIndex);
		}
	}
}
