// Stand-in replacement for org.salient.artplayer.AbsControlPanel: the control-panel base the app's Contropanel1 extends.
package org.salient.artplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** 盖在视频上的控制层：构造时加载 getResLayoutId() 的布局；播放状态变化时 VideoView 调下面的 onStateXxx */
public abstract class AbsControlPanel extends FrameLayout {
    protected VideoView mTarget;

    public AbsControlPanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getResLayoutId(), this, true);
    }

    protected abstract int getResLayoutId();

    public VideoView getTarget() {
        return mTarget;
    }

    public void onStatePreparing() {
    }

    public void onStatePlaying() {
    }

    public void onStatePaused() {
    }

    public void onCompletion() {
    }

    public void onError() {
    }
}
