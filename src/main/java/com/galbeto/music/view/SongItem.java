/*
 * Song list row that inflates song_item into itself and caches its child views in the constructor.
 * Setters write values straight into those views, while the file path and Song object are just
 * stored for callers to read back. The favorite checkbox and size text are found but not set here.
 */
package com.galbeto.music.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortanor.music.model.Song;

import mp3.download.mp3.download.free.mp3.download.R;

public class SongItem extends LinearLayout {
	
	protected TextView artisTextView;
	protected TextView nameTextView;
	protected CheckBox favoriteView;
	protected TextView positionTextView;
	protected ImageView iconImageView;
	protected TextView sizeTextView;
	protected String filePath;
	protected Song song;
	
	public SongItem(Context context){
		super(context);
		View.inflate(context, R.layout.song_item, this);
		artisTextView = (TextView) findViewById(R.id.txtArtist);
    	nameTextView = (TextView) findViewById(R.id.txtName);
    	favoriteView = (CheckBox) findViewById(R.id.chkFavorite);
    	positionTextView = (TextView) findViewById(R.id.txtPosition);
    	iconImageView = (ImageView) findViewById(R.id.image);
    	sizeTextView = (TextView) findViewById(R.id.txtSize);
	}
	
	public void setName(String name){
		nameTextView.setText(name);
	}
	
	public void setArtist(String artist){
		artisTextView.setText(artist);
	}
	
	public void setPosition(int position){
		// Shows a one-based number with a trailing dot: position 0 shows as "1.".
		positionTextView.setText(String.format("%d.", position+1));
	}
	
	public void setIsPlaying(boolean isPlaying){
		if(isPlaying){
			// Swaps the background drawable, not the image source, to mark the playing row.
			iconImageView.setBackgroundResource(R.drawable.ic_songs_playing);
		}else{
			iconImageView.setBackgroundResource(R.drawable.ic_songs);
		}
	}
	
	public void setMusicFilePath(String path){
		filePath = path;
	}
	
	public String getMusicFilePath(){
		return filePath;
	}
	
	public void setSong(Song song){
		// Only stored; no view is updated from it here.
		this.song = song;
	}

}
