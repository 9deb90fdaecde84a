/*
 * Holds one shared SoundPool with two loaded click sounds and plays them on request unless
 * soundEnabled is false. initSoundPool must run, with ActivityMain.context set, before TIC_1 and
 * TIC_2 hold valid sound IDs.
 */
package com.prisanex.andros.metronome;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundTools {
    static SoundPool soundPool;
    static AudioAttributes attributes;
    static MediaPlayer mp;
    public static boolean soundEnabled = true;

    //sounds
    public static int TIC_1;
    public static int TIC_2;

    public static void playSound(int sound) {
        if(!soundEnabled) return;
        try{
            // Plays at full volume on both channels, priority 1, no loop (0) and normal rate (1).
            // Any exception, such as a call before the pool exists, is printed instead of thrown.
            soundPool.play(sound, 1, 1, 1, 0, 1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void initSoundPool(){
        try{
            // Guarded by attributes, so once it is set, later calls do nothing and the existing
            // pool and sound IDs stay in use.
            if(attributes == null){
                attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                // Allows up to 8 sounds to play at the same time.
                soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build();
                TIC_1 = soundPool.load(ActivityMain.context, R.raw.tic, 1);
                TIC_2 = soundPool.load(ActivityMain.context, R.raw.tic_eb, 1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
