package com.galbeto.music.online;

import com.galbeto.music.core.MP3MusicAppliction;
import com.tortanor.music.model.Song;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * Searches the online music service at R.string.music_service_url: /search?q= answers a JSON array
 * of songs (id, title, artist, album), and /link?id= answers a song's download link.
 */
public class OnlineMusicProvider implements IMusicProvider {

    @Override
    public List<Song> searchSongs(String query) throws Exception {
        String base = MP3MusicAppliction.getInstance().getString(R.string.music_service_url);
        JSONArray answer = new JSONArray(get(base + "/search?q=" + URLEncoder.encode(query, "UTF-8")));
        List<Song> songs = new ArrayList<Song>();
        for (int i = 0; i < answer.length(); i++) {
            JSONObject item = answer.getJSONObject(i);
            Song song = new Song(item.getString("title"), item.optString("artist"), item.optString("album"), null);
            song.setLinkRequestUrl(base + "/link?id=" + URLEncoder.encode(item.getString("id"), "UTF-8"));
            songs.add(song);
        }
        return songs;
    }

    /**
     * The body of the service's answer to a GET of the address; throws when the service fails.
     */
    public static String get(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
