/*
 * Plays short sound effects through a SoundPool that allows up to three streams at once, and keeps
 * a map from sound name to sample id. The first request for a name only starts loading it, from
 * the external sound path or from the app assets. A PlayOnLoadListener then plays that sample when
 * loading finishes, and later requests play the cached id straight away. Volume comes from
 * GameController.soundVolume, scaled from 0–100 to 0–1. release() drops the context, frees the
 * pool and empties the cache, so the object is not used after it.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

import tvgame.core.GameController;

/**
 * 播放声音的类
 */
public final class SoundEffectPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private Context context;
    SoundPool soundPool;

    private MediaPlayer mediaPlayer;
    private HashMap loadedSounds;

    public SoundEffectPlayer(Context context) {
        this.context = context;
        // Three streams can play at once, all on the music stream, with source quality 0.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        loadedSounds = new HashMap();
    }

    /**
     * A null player is ignored, and any exception is swallowed, so release() and the MediaPlayer
     * callbacks never throw from here.
     */
    private static void releasePlayer(MediaPlayer player) {
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
        }
    }

    public final void release() {
        context = null;
        releasePlayer(this.mediaPlayer);

        soundPool.release();
        loadedSounds.clear();
    }

    /**
     * 首次调用时加载声音（加载完成后播放），之后直接播放
     */
    public final void playSound(String soundName) {
        try {
            AssetFileDescriptor descriptor;
            int resId;
            // A null result means the name was never loaded; otherwise the value is the SoundPool
            // sample id.
            Integer soundToPlay = (Integer) loadedSounds.get(soundName);
            if (soundToPlay == null) {
                if (GameController.useExternalSound) {
                    // The path is plain concatenation of soundPath and the name, so soundPath must
                    // already end with its separator.
                    resId = soundPool.load(GameController.soundPath + soundName, 1);
                } else {
                    descriptor = context.getAssets().openFd(soundName);
                    if (descriptor == null) {
                        return;
                    }
                    resId = soundPool.load(descriptor, 1);
                    // The descriptor is closed right after load() has taken it.
                    descriptor.close();
                }

                // Below FROYO no listener is set, so the first call for a name only loads the
                // sound and stays silent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // SoundPool keeps a single load listener; it plays whichever sample finished
                    // loading, so an earlier load still plays its own sound.
                    soundPool.setOnLoadCompleteListener(new PlayOnLoadListener(this, resId));
                }
                // The id is cached when loading starts, so every later call takes the direct play
                // path below.
                loadedSounds.put(soundName, Integer.valueOf(resId));
                return;
            }
            // Example: a soundVolume of 80 gives 0.8 on both channels, with priority 1, no loop
            // and rate 1.0.
            soundPool.play(soundToPlay
                    .intValue(), GameController.soundVolume / 100F, GameController.soundVolume / 100F, 1, 0, 1.0F);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放完毕
     */
    @Override
    public final void onCompletion(MediaPlayer player) {
        releasePlayer(player);
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        releasePlayer(player);
        // Returning false reports the error as unhandled; Android then calls the completion
        // listener, if one is set.
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
    }
}
