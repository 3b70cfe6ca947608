/*
 * Top-level menu of local music sections. A static adapter pairs each section's icon with its
 * title string resource and returns that resource id as the item id. This lets onListItemClick
 * switch directly on the string id to start the matching activity. The options menu only opens the
 * playback screen.
 */
package com.galbeto.music.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.music.playback.MediaPlaybackActivity;
import com.galbeto.music.util.DisplayManager;

import mp3.download.mp3.download.free.mp3.download.R;

import my.providers.downloads.DownloadPage;

public class LocalActivity extends CustomTitleListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes the hardware volume keys to the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);

        setListAdapter(new MyAdapter(this));
        setTitle("Local");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The id is the title string resource from getItemId; for example, tapping the second row
        // yields R.string.title_artists and opens ArtistActivity.
        switch ((int) id) {
            case R.string.title_songs:
                startActivity(new Intent(this, LocalSongsActivity.class));
                break;
            case R.string.title_artists:
                startActivity(new Intent(this, ArtistActivity.class));
                break;
            case R.string.title_all_played:
                startActivity(new Intent(this, AllPlayedActivity.class));
                break;
            case R.string.title_download_tasks: {
                Intent intent = new Intent(this, DownloadPage.class);
                startActivity(intent);
                break;
            }
            case R.string.title_my_favorites:
                startActivity(new Intent(this, FavoriteSongsActivity.class));
                break;
            default:
                break;
        }
    }

    private static class MyAdapter extends BaseAdapter {

        /**
         * Parallel to TITLE_RES: index i of both arrays describes row i, so the two must keep the
         * same order.
         */
        private static final int[] ICONS = new int[] {
                R.drawable.ic_songs,
                R.drawable.ic_artists,
                R.drawable.ic_all_played,
                R.drawable.ic_my_favorites,
                R.drawable.ic_my_download
        };

        /**
         * Row titles, also used as item ids; a title with no case in onListItemClick makes its row
         * do nothing.
         */
        private static final int[] TITLE_RES = new int[] {
                R.string.title_songs,
                R.string.title_artists,
                R.string.title_all_played,
                R.string.title_my_favorites,
                R.string.title_download_tasks
        };

        private Context mContext;

        public MyAdapter(Context ctx) {
            super();
            mContext = ctx;
        }

        @Override
        public int getCount() {
            // The row count comes from TITLE_RES, so ICONS needs at least as many entries.
            return TITLE_RES.length;
        }

        @Override
        public Object getItem(int position) {
            return TITLE_RES[position];
        }

        @Override
        public long getItemId(int position) {
            return TITLE_RES[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is supplied; the layout's root must be a
            // TextView for the casts below.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.simple_list_item_1, null);
                ((TextView) convertView).setCompoundDrawablePadding(DisplayManager.dipToPixel(5));
            }
            TextView item = (TextView) convertView;
            // Color, icon and text are set on every call because a recycled row still carries
            // another position's values.
            item.setTextColor(mContext.getResources().getColor(R.color.color_ff959595));
            item.setCompoundDrawablesWithIntrinsicBounds(ICONS[position], 0, 0, 0);
            item.setText(TITLE_RES[position]);
            return convertView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playback, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, whether it was handled or not.
        switch (item.getItemId()) {

            case R.id.playback:
                startActivity(new Intent(this, MediaPlaybackActivity.class));
                break;

            default:
                break;
        }

        return true;
    }
}
