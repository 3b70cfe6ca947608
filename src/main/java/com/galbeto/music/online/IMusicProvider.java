package com.galbeto.music.online;

import com.tortanor.music.model.Song;

import java.util.List;

// SKELETON: to be written
public interface IMusicProvider {
    List<Song> searchSongs(String query) throws Exception;
}
