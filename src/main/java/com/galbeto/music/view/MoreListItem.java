/*
 * List row that inflates a two-line layout into itself. The setters fill its title and info text
 * from string resource ids and set the title's color.
 */
package com.galbeto.music.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mp3.download.mp3.download.free.mp3.download.R;

public class MoreListItem extends LinearLayout {
    
    protected TextView titleTextView;
    protected TextView titleInfoTextView;
    
    public MoreListItem(Context context) {
        super(context);
        
        View.inflate(context, R.layout.more_list_item, this);
        
        titleTextView = (TextView)findViewById(R.id.txtItem);
        titleInfoTextView = (TextView)findViewById(R.id.txtItemInfo);
    }
    
    public void setTitle(int resId) {
        titleTextView.setText(resId);
    }
    
    public void setTitleInfo(int resId) {
        titleInfoTextView.setText(resId);
    }
    
    /**
     * Takes a packed ARGB color int, not a color resource id.
     */
    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }
}
