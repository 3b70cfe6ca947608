package com.galbeto.music.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import braridor.widget.ScrollableHomePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mp3.download.mp3.download.free.mp3.download.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThreePages() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ScrollableHomePageView pages = (ScrollableHomePageView) main.findViewById(R.id.page_container);
        assertEquals(3, pages.getTotalPages());
        assertTrue(pages.getPage(0).getChildCount() > 0);
    }
}
