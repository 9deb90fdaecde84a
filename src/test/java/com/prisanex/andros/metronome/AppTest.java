package com.prisanex.andros.metronome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisanex.andros.metronome.mvc.ConfigMesure;
import com.prisanex.andros.metronome.mvc.SavedData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts ActivityMain as Android does, with the static state of a new process, and reaches its
 * views and dialogs as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<ActivityMain> controller;
    ActivityMain activity;

    @Before
    public void startApp() {
        newProcess();
        start();
    }

    @After
    public void stopPlayback() throws InterruptedException {
        if (BipThread.run) stop();
    }

    /** Resets what a new process would start with. */
    static void newProcess() {
        ActivityMain.measureConfigs = new ArrayList<>();
        ActivityMain.lignesMesures.clear();
        BipThread.run = false;
        BipThread.tempo = 120;
        BipThread.pourcent = 100;
        SoundTools.attributes = null;
        ReflectionHelpers.setStaticField(SavedData.class, "achete", null);
        ReflectionHelpers.setStaticField(ActivityMain.class, "fondBlack", false);
        ReflectionHelpers.setStaticField(ActivityMain.class, "showBtnTap", true);
    }

    void start() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
    }

    /** The purchase as test code alone records it; the app reads it on its next start. */
    static void setPaid() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mtrnomoddPrefs", 0).edit()
                .putBoolean(SavedData.KEY_ACHETE, true).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The buttons of the main screen whose label is exactly text, in layout order. */
    List<Button> buttons(String text) {
        List<Button> found = new ArrayList<>();
        collect(activity.findViewById(R.id.mainLL), text, found);
        return found;
    }

    private static void collect(View v, String text, List<Button> found) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) found.add((Button) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    View playButton() {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.mainLL).findViewsWithText(found, "Play", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    static int drawableOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    String getString(int id) {
        return activity.getString(id);
    }

    /** Saves the measures as a preset through the menu, under the given name. */
    void savePreset(String name) {
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        clickOk();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence dialogMessage() {
        return shadowOf(dialog()).getMessage();
    }

    /** Presses the keys of the latest keypad dialog, by their ids. */
    static void press(int... ids) {
        for (int id : ids) dialog().findViewById(id).performClick();
    }

    static String keypad() {
        return ((TextView) dialog().findViewById(R.id.modifyTv)).getText().toString();
    }

    static void clickDialogButton(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void clickOk() {
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    void load(String... lines) {
        List<ConfigMesure> configs = new ArrayList<>();
        for (String line : lines) configs.add(ConfigMesure.parse(line));
        activity.lireFichierCallBack(configs);
    }

    /* Playback: the clicks as the sound pool got them, A for the accented one, B for the other. */

    void play() {
        playButton().performClick();
    }

    void stop() throws InterruptedException {
        playButton().performClick();
        Thread thread = ReflectionHelpers.getField(activity, "thread");
        thread.join(5000);
        idle();
    }

    private List<ShadowSoundPool.Playback> playbacks() {
        return ReflectionHelpers.getField(shadowOf(SoundTools.soundPool), "playedSounds");
    }

    /** Waits until the sound pool has played n clicks, then runs the screen's queued updates. */
    void awaitClicks(int n) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (playbacks().size() < n) {
            assertTrue("only " + playbacks().size() + " clicks played", System.nanoTime() < end);
            Thread.sleep(1);
        }
        Thread.sleep(30);
        idle();
    }

    String clicks() {
        StringBuilder s = new StringBuilder();
        for (ShadowSoundPool.Playback p : new ArrayList<>(playbacks())) {
            s.append(p.soundId == SoundTools.TIC_1 ? 'A' : p.soundId == SoundTools.TIC_2 ? 'B' : '?');
        }
        return s.toString();
    }
}
