/*
 * Shared string constants for intent actions and extra keys used between screens. For example,
 * EXTRA_TITLE carries the artist name from ArtistActivity to ArtistSongsActivity.
 */
package com.tortanor.music.core;

public class TortanorIntent {

    /**
     * The sender and the receiver of an intent must use the same action string exactly.
     */
    public static final String ACTION_UPDATE_FAVORITES = "com.mp3.download.mp3.download.free.mp3.download.intent.action.UpdateFavorites";

    public static final String ACTION_UPDATE_PLAYLIST = "com.mp3.download.mp3.download.free.mp3.download.intent.action.UpdatePlayList";

    public static final String ACTION_UPDATE_ARTIST = "com.mp3.download.mp3.download.free.mp3.download.intent.action.UpdateArtist";

    public static final String EXTRA_TITLE = "Title";

    public static final String EXTRA_MESSAGE = "Message";

    public static final String EXTRA_OPEN_DOWNLOAD_PAGE = "OpenDownloadPage";
}
