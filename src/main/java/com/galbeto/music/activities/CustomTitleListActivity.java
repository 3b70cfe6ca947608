/*
 * Shows the activity's title in a TextView of its own layout rather than only in the window's
 * title bar: onCreate finds the view, and each later title change is copied into it.
 */
package com.galbeto.music.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.TextView;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * A ListActivity whose title shows in a text line above its list.
 */
public class CustomTitleListActivity extends ListActivity {

    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_title_list);
        mTitleView = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Stays null until onCreate has found the view, so a title change before that is not
        // copied.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}
