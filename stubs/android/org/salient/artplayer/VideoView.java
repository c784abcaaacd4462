// Stand-in replacement for org.salient.artplayer.VideoView: only the members this app calls, played by MediaPlayerManager's MediaPlayer.
package org.salient.artplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** 视频画面（按比例居中）加控制层 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surface;
    private SurfaceHolder holder;
    private String url;
    private AbsControlPanel controlPanel;
    private MediaPlayer player;
    private boolean prepared;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUp(String url) {
        this.url = url;
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) removeView(controlPanel);
        controlPanel = panel;
        panel.mTarget = this;
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 第一次打开 url 并在准备好后播放；之后是继续播放 */
    public void start() {
        MediaPlayer mp = MediaPlayerManager.instance().getMediaPlayer();
        if (mp == player) {
            if (prepared) {
                mp.start();
                if (controlPanel != null) controlPanel.onStatePlaying();
            }
            return;
        }
        player = mp;
        prepared = false;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            start();
        });
        mp.setOnCompletionListener(p -> {
            if (controlPanel != null) controlPanel.onCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            failed();
            return true;
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            if (w == 0 || h == 0 || getWidth() == 0) return;
            float scale = Math.min(getWidth() / (float) w, getHeight() / (float) h);
            surface.setLayoutParams(new LayoutParams((int) (w * scale), (int) (h * scale), Gravity.CENTER));
        });
        try {
            mp.setDataSource(url);
            if (holder != null) mp.setDisplay(holder);
            mp.prepareAsync();
            if (controlPanel != null) controlPanel.onStatePreparing();
        } catch (Exception e) {
            failed();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            if (controlPanel != null) controlPanel.onStatePaused();
        }
    }

    public boolean isPlaying() {
        return current() && prepared && player.isPlaying();
    }

    /** 这里不进全屏，所以没有要退出的 */
    public void exitFullscreen() {
    }

    /** 出错后重置，下次 start() 重新打开 */
    private void failed() {
        player.reset();
        player = null;
        if (controlPanel != null) controlPanel.onError();
    }

    private boolean current() {
        return player != null && player == MediaPlayerManager.instance().getMediaPlayer();
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (current()) player.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (current()) player.setDisplay(null);
    }
}
