// Stand-in replacement for org.salient.artplayer.exo.ExoPlayer: Android's MediaPlayer under the name the app uses.
package org.salient.artplayer.exo;

import android.content.Context;
import android.media.MediaPlayer;

public class ExoPlayer extends MediaPlayer {
    public ExoPlayer(Context context) {
        super();
    }
}
