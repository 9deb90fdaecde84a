/*
 * Stores the last tempo and a purchase flag in the app's private preferences, and holds static
 * ad-mode and credits settings. The constructor sets the shared static preferences, so an instance
 * must exist before any method runs, static ones included.
 */
package com.prisanex.andros.metronome.mvc;

import android.app.Activity;
import android.content.SharedPreferences;

import com.prisanex.andros.metronome.EModePub;

public class SavedData {
    private static SharedPreferences sharedPreferences;
    public SavedData(Activity activity) {
        sharedPreferences = activity.getSharedPreferences("mtrnomoddPrefs", Activity.MODE_PRIVATE);
    }

    public static String KEY_TEMPO = "tempo";
    public int getLastTempo() {
        // Falls back to 120 when no tempo was saved.
        return sharedPreferences.getInt(KEY_TEMPO, 120);
    }

    public void saveTempo(int tempo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_TEMPO, tempo);
        editor.commit();
    }

    public static EModePub modePub = EModePub.BANDEAU_CONTINUE;
    public static long creditsMs = 600000L;

    private static Boolean achete;
    public static String KEY_ACHETE = "ach";
    /**
     * Reads the stored flag only once, then returns the cached value.
     */
    public static boolean isAchete() {
        if (achete == null) {
            achete = sharedPreferences.getBoolean(KEY_ACHETE, false);
        }
        return achete;
    }

    public static void setAchete() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ACHETE, true);
        editor.commit();
        achete = true;
    }
}
