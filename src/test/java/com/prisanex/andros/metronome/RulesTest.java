/*
 * Checks the limits the jobs rest on, with the same AppTest harness: keypad bounds and their
 * warnings, the repeat count floor and length, tap timing read from the private lastTaps field,
 * when the half-beat toggle shows, the unpaid and paid limits, and the click order in playback.
 * Some tests write static or private fields directly to set a starting point the user interface
 * would take long to reach. The paid test marks the purchase in preferences before a restart,
 * because the app reads it only when it starts.
 */
package com.prisanex.andros.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prisanex.andros.metronome.mvc.LigneMesure;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The rules that the jobs rest on: bounds, limits, the paid state, tap tempo and playback. */
public class RulesTest extends AppTest {

    /**
     * Gives the text of the latest toast. Tests call ShadowToast.reset first when the toast must
     * come from the next key alone.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tempoStaysBetween30And240() {
        // The tempo is set to the floor directly, and "-" leaves it at 30.
        BipThread.tempo = 30;
        buttons("-").get(0).performClick();
        assertEquals(30, BipThread.tempo);

        view(R.id.mainBtnTempoEdit).performClick();
        // 31 - 1 - 1 stops at 30, and 239 + 1 + 1 stops at 240.
        press(R.id.btn3, R.id.btn1, R.id.imgBtnModifyNbRepMoins, R.id.imgBtnModifyNbRepMoins);
        assertEquals("30", keypad());
        press(R.id.btnC, R.id.btn2, R.id.btn3, R.id.btn9, R.id.imgBtnModifyNbRepPlus, R.id.imgBtnModifyNbRepPlus);
        assertEquals("240", keypad());
        ShadowToast.reset();
        // A further 1 would make 2401. The key is refused, 240 stays, and the warning toast
        // appears.
        press(R.id.btn1);
        assertEquals("240", keypad());
        assertEquals(getString(R.string.dialog_tempo_wrong_value_warning), toast());
    }

    @Test
    public void percentageStaysBetween50And200() {
        view(R.id.mainBtnAddMesure).performClick();
        view(R.id.mainBtnPourcentageEdit).performClick();
        // The same bounds apply to the percentage: 51 - 1 - 1 stops at 50, 199 + 1 + 1 stops at
        // 200, and one more 0 is refused with a warning.
        press(R.id.btn5, R.id.btn1, R.id.imgBtnModifyNbRepMoins, R.id.imgBtnModifyNbRepMoins);
        assertEquals("50", keypad());
        press(R.id.btnC, R.id.btn1, R.id.btn9, R.id.btn9, R.id.imgBtnModifyNbRepPlus, R.id.imgBtnModifyNbRepPlus);
        assertEquals("200", keypad());
        press(R.id.btn0);
        assertEquals("200", keypad());
        assertEquals(getString(R.string.dialog_pourcentage_wrong_value_warning), toast());

        ShadowToast.reset();
        // 45 is below 50, so OK warns, keeps the dialog open and leaves BipThread.pourcent at 100.
        press(R.id.btnC, R.id.btn4, R.id.btn5, R.id.btnOk);
        assertEquals(getString(R.string.dialog_pourcentage_wrong_value_warning), toast());
        assertTrue(dialog().isShowing());
        assertEquals(100, BipThread.pourcent);
    }

    @Test
    public void repeatCountStaysAtOneOrMore() {
        view(R.id.mainBtnAddMesure).performClick();
        ActivityMain.lignesMesures.get(1).btnRepeat.performClick();
        // Minus at 1 stays at 1, and OK after C still stores 1.
        press(R.id.imgBtnModifyNbRepMoins);
        assertEquals("1", keypad());
        press(R.id.btnC);
        clickOk();
        assertEquals(1, ActivityMain.measureConfigs.get(1).nbRepeats);

        ActivityMain.lignesMesures.get(1).btnRepeat.performClick();
        // Eleven presses of 1 leave nine digits, 111111111, as the stored count.
        for (int i = 0; i < 11; i++) press(R.id.btn1);
        press(R.id.btnOk);
        assertEquals(111111111, ActivityMain.measureConfigs.get(1).nbRepeats);
    }

    @Test
    public void tapAveragesTheLastSevenIntervalsAndRestartsAfterTwoSeconds() {
        long now = System.currentTimeMillis();
        long[] taps = new long[8];
        // Eight past taps 600 ms apart, newest at index 0, at now - 600. One more tap gives
        // intervals of about 600 ms: 60000 / 600 = 100 bpm. The newest interval runs a little over
        // 600 ms, since now is read before the click, so 99 is accepted.
        for (int i = 0; i < taps.length; i++) taps[i] = now - 600 * (i + 1);
        ReflectionHelpers.setField(activity, "lastTaps", taps);
        view(R.id.btnTap).performClick();
        assertTrue("tempo " + BipThread.tempo, BipThread.tempo >= 99 && BipThread.tempo <= 100);

        // The newest stored tap is 2500 ms old, so this tap starts a new series. The tempo stays
        // at 120, and every slot after index 0 is cleared.
        ReflectionHelpers.setField(activity, "lastTaps", new long[] {now - 2500, now - 3000, 0, 0, 0, 0, 0, 0});
        BipThread.tempo = 120;
        view(R.id.btnTap).performClick();
        assertEquals(120, BipThread.tempo);
        long[] after = ReflectionHelpers.getField(activity, "lastTaps");
        assertEquals(0, after[1]);
    }

    @Test
    public void halfBeatToggleShowsForAnOddNumeratorOverEight() {
        // The "-1/2" flag loads as a checked toggle. The 4/4 row hides its toggle (INVISIBLE), and
        // the 5/8 row shows it.
        load("4/4-bpm=100-1x", "5/8-bpm=100-1x-1/2");
        LigneMesure plain = ActivityMain.lignesMesures.get(0);
        LigneMesure odd = ActivityMain.lignesMesures.get(1);
        assertEquals(View.INVISIBLE, plain.btn1sur2.getVisibility());
        assertEquals(View.VISIBLE, odd.btn1sur2.getVisibility());
        assertTrue(odd.btn1sur2.isChecked());

        // Changing 4/4 to 7/8 shows the toggle. Changing 5/8 to 6/8 removes it with GONE rather
        // than INVISIBLE.
        plain.btnMesure.performClick();
        press(R.id.tBtnA7, R.id.tBtnB8);
        clickOk();
        assertEquals(View.VISIBLE, plain.btn1sur2.getVisibility());
        odd.btnMesure.performClick();
        press(R.id.tBtnA6);
        clickOk();
        assertEquals(View.GONE, odd.btn1sur2.getVisibility());
    }

    @Test
    public void unpaidCopyStopsAtSevenMeasuresAndThreePresets() {
        // Six adds make seven measures. The seventh add is refused, with the first "not available"
        // message.
        for (int i = 0; i < 6; i++) view(R.id.mainBtnAddMesure).performClick();
        assertEquals(7, ActivityMain.measureConfigs.size());
        view(R.id.mainBtnAddMesure).performClick();
        assertEquals(7, ActivityMain.measureConfigs.size());
        assertEquals(getString(R.string.dialog_acheter_fonctionnalite_non_dispo_1_msg), dialogMessage());

        // Three presets save. The fourth save shows the second message, and no fourth file
        // appears.
        for (String name : new String[] {"a", "b", "c"}) {
            savePreset(name);
        }
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertEquals(getString(R.string.dialog_acheter_fonctionnalite_non_dispo_2_msg), dialogMessage());
        assertEquals(3, activity.getExternalFilesDir(null).listFiles().length);
    }

    @Test
    public void paidCopyHasNoBannerNoBuyItemAndNoLimits() {
        // The purchase is written after the reset and before start, so this launch reads it. A
        // fresh RoboMenu shows that the buy item is hidden.
        controller.pause().stop().destroy();
        newProcess();
        setPaid();
        start();
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_acheter).isVisible());

        for (int i = 0; i < 8; i++) view(R.id.mainBtnAddMesure).performClick();
        assertEquals(9, ActivityMain.measureConfigs.size());
        File dir = activity.getExternalFilesDir(null);
        for (int i = 0; i < 4; i++) {
            savePreset("p" + i);
        }
        assertEquals(4, dir.listFiles().length);
    }

    @Test
    public void playbackWalksTheMeasuresWithTheirRepeatsAndSkipsHalfBeats() throws Exception {
        // 3/4 at 240 played twice, then 3/8 at 120 with the half-beat flag. The first six clicks
        // are the two 3/4 bars, each an accent and two plain clicks.
        load("3/4-bpm=240-2x", "3/8-bpm=120-1x-1/2");
        TextView firstRepeat = ActivityMain.lignesMesures.get(0).tvRepeat;
        play();
        // At click four the second repeat has begun, and the first row shows "2/2x". By click
        // seven the 3/8 measure is on screen.
        awaitClicks(4);
        assertEquals("2/2x", firstRepeat.getText().toString());
        awaitClicks(7);
        assertEquals("8", ActivityMain.tvMainMesureDown.getText().toString());
        awaitClicks(9);
        stop();
        assertEquals("ABBABBABA", clicks().substring(0, 9));
        // After stop, the repeat label returns to "2x" and the repeat button shows again.
        assertEquals("2x", firstRepeat.getText().toString());
        assertEquals(View.VISIBLE, ActivityMain.lignesMesures.get(0).btnRepeat.getVisibility());
    }

    @Test
    public void mutedMeasurePlaysNoClick() throws Exception {
        // The muted 2/4 measure plays no click, so the first three clicks are the 3/4 bar's "ABB".
        load("2/4-bpm=240-1x-mute", "3/4-bpm=240-1x");
        play();
        awaitClicks(3);
        stop();
        assertEquals("ABB", clicks().substring(0, 3));
    }

    @Test
    public void stopDuringTheCountInEndsLikeAnyStop() throws Exception {
        ActivityMain.swJouer2NotesAuDebut.setChecked(true);
        play();
        // Stopping after the first count-in click must restore the same state as a stop in the
        // middle of a bar.
        awaitClicks(1);
        stop();
        assertFalse(BipThread.run);
        assertEquals(R.drawable.play, drawableOf((ImageButton) playButton()));
        assertEquals(View.VISIBLE, view(R.id.mainBtnAddMesure).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnTap).getVisibility());
    }
}
