package com.lornero.stargame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's four sounds through a SoundPool: 1 a frame of the rolling dice, 2 the final
 * roll, 3 one step of the token, 4 a snake or ladder.
 */
public class SoundUtil {

    SoundPool soundPool;
    /**
     * The array has size 5 so that indices 1 to 4 match the sound numbers. Slot 0 is never loaded.
     */
    int[] soundIds = new int[5];

    public SoundUtil(Context context) {
        // At most four sounds play at once.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds[1] = soundPool.load(context, R.raw.dice_roll, 1);
        soundIds[2] = soundPool.load(context, R.raw.dice_final, 1);
        soundIds[3] = soundPool.load(context, R.raw.step, 1);
        soundIds[4] = soundPool.load(context, R.raw.snake_ladder, 1);
    }

    public void playSound(int index, float speed) {
        // Plays at full volume on both channels with no loop. speed is the playback rate.
        soundPool.play(soundIds[index], 1, 1, 1, 0, speed);
    }
}
