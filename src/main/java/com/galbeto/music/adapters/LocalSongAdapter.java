package com.galbeto.music.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortanor.music.model.Song;

import java.util.List;

// SKELETON: bodies to be written
public class LocalSongAdapter extends BaseAdapter {
    private List<Song> mList;
    public LocalSongAdapter(Context context, List<Song> list, boolean flag) { mList = list; }
    public int getCount() { return mList.size(); }
    public Object getItem(int position) { return mList.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
    public void clear() { mList.clear(); }
}
