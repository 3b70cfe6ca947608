/*
 * Adapts a list of Artists to a list view, one ArtistItem row per entry showing the name and song
 * count. The list is held as given, so changes to it appear on the next refresh.
 */
package com.galbeto.music.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galbeto.music.view.ArtistItem;
import com.tortanor.music.model.Artists;

import java.util.List;

/**
 * Rows of artists, each with its name and song count.
 */
public class ArtistAdapter extends BaseAdapter {

    private Context mContext;
    private List<Artists> mList;

    public ArtistAdapter(Context context, List<Artists> list) {
        mContext = context;
        mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so an id names the same artist only while the list keeps its
        // order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ArtistItem; any other view is replaced.
        ArtistItem item = convertView instanceof ArtistItem ? (ArtistItem) convertView
                : new ArtistItem(mContext);
        Artists artists = mList.get(position);
        item.setArtist(artists.getName());
        item.setSongCount(artists.getSongCount());
        return item;
    }
}
