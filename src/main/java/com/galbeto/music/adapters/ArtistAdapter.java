package com.galbeto.music.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortanor.music.model.Artists;

import java.util.List;

// SKELETON: bodies to be written
public class ArtistAdapter extends BaseAdapter {
    private List<Artists> mList;
    public ArtistAdapter(Context context, List<Artists> list) { mList = list; }
    public int getCount() { return mList.size(); }
    public Object getItem(int position) { return mList.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
