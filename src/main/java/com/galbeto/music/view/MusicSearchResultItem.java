/*
 * Search-result row that inflates its layout into itself and shows a number, song name, artist and
 * album. The song URL is only stored, for callers to read back.
 */
package com.galbeto.music.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mp3.download.mp3.download.free.mp3.download.R;

public class MusicSearchResultItem extends LinearLayout {

	private TextView tvSongName;
	private TextView tvArtist, tvAlbum, tvSize;
	private TextView tvNum;
	protected String mSongUrl;

	public MusicSearchResultItem(Context context) {
		super(context);
		View.inflate(context, R.layout.music_search_result_item, this);

		tvNum = (TextView) findViewById(R.id.tvNum);
		tvSongName = (TextView) findViewById(R.id.songName);
		tvArtist = (TextView) findViewById(R.id.tvArtist);
		tvAlbum = (TextView) findViewById(R.id.tvAlbum);
		tvSize = (TextView) findViewById(R.id.tvSize);
		
		// Hidden from construction onward, so setSize changes text that stays hidden.
		tvSize.setVisibility(View.GONE);
	}

	public void setName(CharSequence name) {
		tvSongName.setText(name);
	}

	public void setArtist(CharSequence artist) {
		tvArtist.setText(artist);
	}

	public void setPosition(int position) {
		// Positions are 0-based: position 0 shows "1." and position 9 shows "10.".
		tvNum.setText(String.format("%d.", position + 1));
	}

	public void setSize(CharSequence size) {
		tvSize.setText(size);
	}

	public void setAlbum(CharSequence album) {
		tvAlbum.setText(album);
	}

	public void setIsPlaying(boolean isPlaying) {
	}

	public String getSongUrl() {
		return mSongUrl;
	}

	public void setSongUrl(String url) {
		mSongUrl = url;
	}

}
