package com.galbeto.music.online;

import com.tortanor.music.model.Song;

import java.util.List;

/**
 * A source of online songs: searches a music service and gives its answer as songs whose link can
 * be retrieved.
 */
public interface IMusicProvider {
    List<Song> searchSongs(String query) throws Exception;
}
