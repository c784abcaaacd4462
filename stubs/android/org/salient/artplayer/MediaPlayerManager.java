// Stand-in replacement for org.salient.artplayer.MediaPlayerManager: only the members this app calls.
package org.salient.artplayer;

import android.media.MediaPlayer;

/** 全局只有一个播放器；换新的时释放旧的 */
public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private MediaPlayer mediaPlayer;

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    public void setMediaPlayer(MediaPlayer player) {
        if (mediaPlayer != null && mediaPlayer != player) mediaPlayer.release();
        mediaPlayer = player;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
