/*
 * Plays one video whose URL arrives in the Intent. initData hands the URL to the player view,
 * installs an ExoPlayer in the shared MediaPlayerManager, attaches a Contropanel1 control panel
 * and starts playback. onPause leaves fullscreen and pauses, and onDestroy clears the shared
 * manager's player.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.os.Message

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.Contropanel1
import kotlinx.android.synthetic.main.ui_video.*

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.exo.ExoPlayer

class VideoActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_video
    }

    override fun initView() {

    }

    var page: Int = 1
    var video_url: String = ""

    override fun initData() {
        video_url = intent.getStringExtra("video_url").toString()
        Video_particulars_play.setUp(video_url)
        // The shared manager gets this screen's ExoPlayer before start is called below.
        MediaPlayerManager.instance().setMediaPlayer(ExoPlayer(this))
        Video_particulars_play.controlPanel = Contropanel1(this)
        Video_particulars_play.start()


    }

    override fun initListener() {
        image_back.setOnClickListener {
            finish()
        }

    }


    override fun handler(msg: Message) {
        // No message codes are handled; the cast still requires a String obj.
        val string = msg.obj as String
        when (msg.what) {
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving fullscreen before pausing keeps the screen from staying in fullscreen while it
        // is in the background.
        Video_particulars_play.exitFullscreen()
        Video_particulars_play.pause()
    }

    // The shared manager lets go of this screen's player when the screen is gone.
    override fun onDestroy() {
        super.onDestroy()
        MediaPlayerManager.instance().setMediaPlayer(null)
    }
}
