package com.tortanor.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbeto.music.online.OnlineMusicProvider;

import java.io.File;

/**
 * One song, from the library (a file on storage) or from an online search (a link to retrieve).
 */
public class Song implements Parcelable {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private long id = -1;
    private String title;
    private String artist;
    private String album;
    private long artistId = -1;
    private long albumId = -1;
    private String filePath;
    private String link;
    /** The online service's address that answers with this song's download link. */
    private String linkRequestUrl;
    private int playCount;
    private long lastPlayDate;
    private boolean isFavorites;
    private int playState = STATE_STOPPED;

    public Song() {
    }

    public Song(String title, String artist, String album, String filePath) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkRequestUrl(String linkRequestUrl) {
        this.linkRequestUrl = linkRequestUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void increatePlayCount() {
        playCount++;
    }

    public long getLastPlayDate() {
        return lastPlayDate;
    }

    public void setLastPlayDate(long lastPlayDate) {
        this.lastPlayDate = lastPlayDate;
    }

    public boolean isFavorites() {
        return isFavorites;
    }

    public void setIsFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * True when the song's file is on storage.
     */
    public boolean isSaved() {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * Asks the online service for the download link and keeps it. Blocks on the network, so call
     * it off the main thread; a failure leaves the link as it was.
     */
    public void retrieveLink() {
        if (linkRequestUrl == null) {
            return;
        }
        try {
            String answer = OnlineMusicProvider.get(linkRequestUrl).trim();
            if (answer.length() > 0) {
                link = answer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(artistId);
        dest.writeLong(albumId);
        dest.writeString(filePath);
        dest.writeString(link);
        dest.writeString(linkRequestUrl);
        dest.writeInt(playCount);
        dest.writeLong(lastPlayDate);
        dest.writeInt(isFavorites ? 1 : 0);
        dest.writeInt(playState);
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            Song song = new Song();
            song.id = in.readLong();
            song.title = in.readString();
            song.artist = in.readString();
            song.album = in.readString();
            song.artistId = in.readLong();
            song.albumId = in.readLong();
            song.filePath = in.readString();
            song.link = in.readString();
            song.linkRequestUrl = in.readString();
            song.playCount = in.readInt();
            song.lastPlayDate = in.readLong();
            song.isFavorites = in.readInt() != 0;
            song.playState = in.readInt();
            return song;
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
