/*
 * A VideoView with a helper that applies one integer both to the player and to the system music
 * stream, and a measure pass that overrides VideoView's own result.
 */
package com.talmeno.backgrounds.ui.views

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.VideoView

class StretchVideoView : VideoView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The same integer goes to MediaPlayer.setVolume for both channels and to setStreamVolume as
     * the STREAM_MUSIC index. FLAG_PLAY_SOUND asks the system to play its feedback sound, and the
     * player is also set to loop.
     */
    fun enableSound(volume: Int, mp: MediaPlayer) {
        mp.setVolume(volume.toFloat(), volume.toFloat())
        mp.isLooping = true
        val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND)
    }
    
    /**
     * super.onMeasure still runs, then its result is replaced by the widthSpec and heightSpec
     * values exactly as received.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        setMeasuredDimension(widthSpec, heightSpec)
    }
}
