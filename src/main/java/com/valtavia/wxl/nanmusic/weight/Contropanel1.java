/*
 * Control overlay for the artplayer video view. A centred play icon and a spinner are added in
 * code, and the player's state callbacks switch them. The spinner shows while the video prepares,
 * and neither view shows while it plays. The play icon returns when playback is paused, finishes
 * or fails. A tap anywhere on the panel starts the target if it is not playing and pauses it if it
 * is.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valtavia.wxl.nanmusic.R;

import org.salient.artplayer.AbsControlPanel;

/** 视频控制层：缓冲时转圈，点一下播放/暂停，暂停或播完时显示播放键 */
public class Contropanel1 extends AbsControlPanel {
    private final ImageView play;
    private final ProgressBar loading;

    public Contropanel1(Context context) {
        super(context);
        play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // getTarget() is read at each click, not stored, so the tap acts on whatever target the
        // panel has at that moment.
        setOnClickListener(v -> {
            if (getTarget().isPlaying()) {
                getTarget().pause();
            } else {
                getTarget().start();
            }
        });
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.contropanel1;
    }

    @Override
    public void onStatePreparing() {
        play.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
    }

    @Override
    public void onStatePlaying() {
        play.setVisibility(GONE);
        loading.setVisibility(GONE);
    }

    @Override
    public void onStatePaused() {
        // Only the play icon changes here; the spinner stays as onStatePlaying or onError left it.
        play.setVisibility(VISIBLE);
    }

    @Override
    public void onCompletion() {
        play.setVisibility(VISIBLE);
    }

    @Override
    public void onError() {
        // The spinner is also hidden here because an error can end the preparing state, where it
        // was made visible.
        loading.setVisibility(GONE);
        play.setVisibility(VISIBLE);
    }
}
