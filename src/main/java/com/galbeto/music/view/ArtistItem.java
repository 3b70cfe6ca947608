/*
 * List row that inflates an artist layout into itself and has setters for the artist name text and
 * the song count text.
 */
package com.galbeto.music.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mp3.download.mp3.download.free.mp3.download.R;

public class ArtistItem extends LinearLayout {
    
    protected TextView artisTextView;
    protected TextView songCountTextView;
    
    public ArtistItem(Context context) {
        super(context);
        
        View.inflate(context, R.layout.artist_item, this);
        
        artisTextView = (TextView)findViewById(R.id.txtArtist);
        songCountTextView = (TextView)findViewById(R.id.txtSongCount);
    }
    
    public void setArtist(String title) {
        artisTextView.setText(title);
    }
    
    public void setSongCount(int count) {
        // Passes count as the format argument of the song_count_temp string resource, so the
        // wording comes from the resource.
        songCountTextView.setText(getResources().getString(R.string.song_count_temp, count));
    }
}
