package app.audio;

import android.media.SoundPool;

import tvgame.core.GameController;

/**
 * Plays the sample whose loading ended (the id passed in), so each of several loads plays its own
 * sound; loop is always 0, so it plays once.
 */
final class PlayOnLoadListener implements SoundPool.OnLoadCompleteListener {

    final SoundEffectPlayer owner;
    private final int soundId;
    private final int loop;

    PlayOnLoadListener(SoundEffectPlayer player, int loadId) {
        owner = player;
        soundId = loadId;
        loop = 0;
    }

    /**
     * 播放加载的声音
     */
    @Override
    public final void onLoadComplete(SoundPool soundpool, int sampleId, int status) {
        owner.soundPool.play(sampleId, GameController.soundVolume / 100F, GameController.soundVolume / 100F, 1,
                loop, 1.0F);
    }

}
