/*
 * Checks the More page's three rows and what tapping each one does: About, Share and Rate us.
 * Before each test a MainActivity is built and its More child is taken from the local activity
 * manager. The started-activity record is then cleared, so checks see only intents from the tap.
 * click builds a row view, fires an item click with the adapter's id and idles the looper.
 */
package com.galbeto.music.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mp3.download.mp3.download.free.mp3.download.R;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private MoreActivity more;
    private ListView list;
    private ShadowApplication app;

    @Before
    public void startOnMorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        more = (MoreActivity) main.getLocalActivityManager().getActivity("More");
        list = more.getListView();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
    }

    /**
     * The looper is idled so the dialog, toast or intent the tap posts is in place before the test
     * checks it. The row view is returned for callers that need it.
     */
    private View click(int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    @Test
    public void rowsShowTitlesAndInfoWithRateUsInWhite() {
        assertEquals(3, list.getAdapter().getCount());
        // Each entry gives a row's title string, info string and title color; only Rate us is
        // white.
        int[][] rows = {{R.string.title_about, R.string.title_about_info, R.color.titlenormal},
                {R.string.title_share, R.string.title_share_info, R.color.titlenormal},
                {R.string.title_rate_us, R.string.title_rate_us_info, R.color.white}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.txtItem);
            assertEquals(more.getString(rows[i][0]), title.getText().toString());
            assertEquals(more.getString(rows[i][1]), ((TextView) row.findViewById(R.id.txtItemInfo)).getText().toString());
            assertEquals(more.getResources().getColor(rows[i][2]), title.getCurrentTextColor());
        }
    }

    @Test
    public void aboutShowsNameAndVersion() {
        click(0);
        Dialog about = ShadowDialog.getLatestDialog();
        TextView name = (TextView) about.findViewById(R.id.appname);
        // The about dialog shows the app name with " V1.0" appended.
        assertEquals(more.getString(R.string.about_app_name) + " V1.0", name.getText().toString());
    }

    @Test
    public void shareOpensAChooserWithTheMessage() {
        click(1);
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent carrying share_msg1 as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(more.getString(R.string.share_msg1), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsOpensTheMarketPageOrSaysItIsMissing() {
        // With no market package registered, the tap shows a toast and starts nothing.
        click(2);
        assertEquals(more.getString(R.string.market_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
        // After the market package is registered, the same tap opens the app's market details page
        // with ACTION_VIEW.
        MainActivityTest.installMarket();
        click(2);
        Intent market = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + more.getPackageName(), market.getDataString());
    }
}
