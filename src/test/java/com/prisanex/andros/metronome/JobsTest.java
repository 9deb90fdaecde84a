/*
 * Drives ActivityMain as a user would, through the AppTest helpers, and each test starts from a
 * fresh activity with reset static state. Every check looks at the views on screen and at the
 * static lists ActivityMain.measureConfigs and ActivityMain.lignesMesures, which the tests expect
 * to match the rows of llMesures index by index. Clicks on plain buttons take effect at once.
 * Dialogs are reached through the latest AlertDialog. Playback tests wait on the sound pool, which
 * the playback thread fills.
 */
package com.prisanex.andros.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prisanex.andros.metronome.mvc.ConfigMesure;
import com.prisanex.andros.metronome.mvc.LigneMesure;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** One test for each job of the app, through the main screen as a user works it. */
public class JobsTest extends AppTest {

    /**
     * Gives the LigneMesure at index i, which the tests treat as the row showing
     * measureConfigs.get(i).
     */
    private LigneMesure row(int i) {
        return ActivityMain.lignesMesures.get(i);
    }

    @Test
    public void startShowsOneFourFourRowAtTheSavedTempoWithHiddenLightsAndTheBanner() {
        assertEquals(1, ActivityMain.measureConfigs.size());
        assertEquals(1, ((LinearLayout) view(R.id.llMesures)).getChildCount());
        assertEquals("4/4", row(0).btnMesure.getText().toString());
        assertEquals("=120", row(0).btnTempo.getText().toString());
        assertEquals("120", ActivityMain.tvTempo.getText().toString());
        // The lights are read from index 1 to 16, and every one stays hidden until playback
        // starts.
        for (int i = 1; i <= 16; i++) assertEquals(View.INVISIBLE, ActivityMain.leds[i].getVisibility());
        AdView ad = view(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertFalse(ad.getText().toString().isEmpty());
    }

    /**
     * With a single measure, + and - step the tempo by 1: 120 + 1 + 1 - 1 = 121. The new value
     * reaches BipThread.tempo, the measure and the row label alike.
     */
    @Test
    public void tempoButtonsStepTheTempoOfOneMeasureAndThePercentageOfSeveral() {
        // The first button in layout order whose label is exactly "-", and the same holds for "+".
        Button minus = buttons("-").get(0);
        Button plus = buttons("+").get(0);
        plus.performClick();
        plus.performClick();
        minus.performClick();
        assertEquals(121, BipThread.tempo);
        assertEquals(121, ActivityMain.measureConfigs.get(0).tempo);
        assertEquals("=121", row(0).btnTempo.getText().toString());

        // Once a second measure exists, the same "-" button steps the percentage in fives (100 →
        // 95) and leaves the tempo at 121.
        view(R.id.mainBtnAddMesure).performClick();
        minus.performClick();
        assertEquals(95, BipThread.pourcent);
        assertEquals("95%", ((TextView) view(R.id.mainTvPourcentage)).getText().toString());
        assertEquals(121, BipThread.tempo);
    }

    @Test
    public void tempoKeypadSetsTheTempoAndWarnsOutOfRange() {
        view(R.id.mainBtnTempoEdit).performClick();
        assertEquals("120", keypad());
        // The first digit replaces the shown 120, so 1, 5, 0 reads 150, and then +1 +1 -1 gives
        // 151.
        press(R.id.btn1, R.id.btn5, R.id.btn0, R.id.imgBtnModifyNbRepPlus, R.id.imgBtnModifyNbRepPlus,
                R.id.imgBtnModifyNbRepMoins);
        assertEquals("151", keypad());
        // C clears the keypad, and 20 is below the allowed range, so OK only shows the warning
        // toast and the dialog stays open.
        press(R.id.btnC, R.id.btn2, R.id.btn0, R.id.btnOk);
        assertEquals(getString(R.string.dialog_tempo_wrong_value_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        // 90 is in range, so OK closes the dialog and writes the value to the measure, the row
        // label and the main label. Reopening the keypad shows 90.
        press(R.id.btnC, R.id.btn9, R.id.btn0, R.id.btnOk);
        assertFalse(dialog().isShowing());
        assertEquals(90, ActivityMain.measureConfigs.get(0).tempo);
        assertEquals("=90", row(0).btnTempo.getText().toString());
        assertEquals("90", ActivityMain.tvTempo.getText().toString());
        view(R.id.mainBtnTempoEdit).performClick();
        assertEquals("90", keypad());
    }

    @Test
    public void percentageKeypadSetsThePercentage() {
        // The percentage is edited with two measures present, and its keypad opens at the current
        // 100.
        view(R.id.mainBtnAddMesure).performClick();
        view(R.id.mainBtnPourcentageEdit).performClick();
        assertEquals("100", keypad());
        press(R.id.btn1, R.id.btn5, R.id.btn0, R.id.btnOk);
        assertEquals(150, BipThread.pourcent);
        assertEquals("150%", ((TextView) view(R.id.mainTvPourcentage)).getText().toString());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void timeSignatureDialogChangesTheMeasureAndTheMainDisplay() {
        buttons("Sig.").get(0).performClick();
        // tBtnA7 sets the numerator and tBtnB8 the denominator, and the dialog's preview shows
        // them stacked as "7\n8" before OK applies them.
        press(R.id.tBtnA7, R.id.tBtnB8);
        assertEquals("7\n8", ((TextView) dialog().findViewById(R.id.tvModifyTimeSignatureA)).getText().toString());
        clickOk();
        ConfigMesure config = ActivityMain.measureConfigs.get(0);
        assertEquals(7, config.chiffrageUp);
        assertEquals(8, config.chiffrageDown);
        assertEquals("7/8", row(0).btnMesure.getText().toString());
        assertEquals("7", ActivityMain.tvMainMesureUp.getText().toString());
        assertEquals("8", ActivityMain.tvMainMesureDown.getText().toString());
    }

    @Test
    public void repeatDialogSetsTheRowsRepeatCount() {
        view(R.id.mainBtnAddMesure).performClick();
        row(1).btnRepeat.performClick();
        assertEquals("1", keypad());
        // The keypad opens on the current count "1", and the first key replaces it: 3, then +1,
        // gives 4, shown as "4X".
        press(R.id.btn3, R.id.imgBtnModifyNbRepPlus, R.id.btnOk);
        assertEquals(4, ActivityMain.measureConfigs.get(1).nbRepeats);
        assertEquals("4X", row(1).btnRepeat.getText().toString());
    }

    @Test
    public void muteButtonAndHalfBeatToggleChangeTheirMeasure() {
        // Each click flips the mute flag, and the icon follows it: mute drawable when on, play
        // drawable when off.
        row(0).btnMute.performClick();
        assertTrue(ActivityMain.measureConfigs.get(0).mute);
        assertEquals(R.drawable.icon_mute_32px, drawableOf(row(0).btnMute));
        row(0).btnMute.performClick();
        assertFalse(ActivityMain.measureConfigs.get(0).mute);
        assertEquals(R.drawable.icon_play_32px, drawableOf(row(0).btnMute));

        // load replaces every measure with the one parsed 5/8 measure. Its half-beat toggle is
        // visible, and a click sets onlyNoire.
        load("5/8-bpm=100-2x");
        assertEquals(View.VISIBLE, row(0).btn1sur2.getVisibility());
        row(0).btn1sur2.performClick();
        assertTrue(ActivityMain.measureConfigs.get(0).onlyNoire);
    }

    @Test
    public void longPressSelectsARowThatAddAndDeleteActOn() {
        view(R.id.mainBtnAddMesure).performClick();
        ConfigMesure first = ActivityMain.measureConfigs.get(0);
        ConfigMesure second = ActivityMain.measureConfigs.get(1);
        // A long press on any part of a row selects it: llMain, btnTempo and btnMesure are all
        // used below.
        row(0).llMain.performLongClick();
        assertTrue(row(0).selected);
        // With row 0 selected, add inserts the new measure at index 1 and pushes the old second
        // one to index 2. The view at llMesures index 1 must be the new row's view.
        view(R.id.mainBtnAddMesure).performClick();
        assertEquals(3, ActivityMain.measureConfigs.size());
        assertEquals(first, ActivityMain.measureConfigs.get(0));
        assertEquals(second, ActivityMain.measureConfigs.get(2));
        LinearLayout rows = view(R.id.llMesures);
        assertEquals(row(1).fullView, rows.getChildAt(1));

        // Selecting the inserted row and pressing remove deletes exactly that measure, and the
        // list is back to [first, second].
        row(1).btnTempo.performLongClick();
        view(R.id.mainBtnRemoveMesure).performClick();
        assertEquals(Arrays.asList(first, second), ActivityMain.measureConfigs);
        assertEquals(rows.getChildAt(1), row(1).fullView);

        // After two long presses on the first row, remove takes out the second measure. With one
        // measure left, the remove button is hidden and the tempo edit button shows again.
        row(0).btnMesure.performLongClick();
        row(0).btnMesure.performLongClick();
        view(R.id.mainBtnRemoveMesure).performClick();
        assertEquals(Arrays.asList(first), ActivityMain.measureConfigs);
        assertEquals(1, rows.getChildCount());
        assertEquals(View.INVISIBLE, view(R.id.mainBtnRemoveMesure).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainBtnTempoEdit).getVisibility());
    }

    @Test
    public void playClicksAndLightsTheBeatsWithTheCountInUntilStopped() throws Exception {
        // Tempo 150 with the count-in switch on. The first six clicks are two plain count-in
        // clicks, then the 4/4 bar: accent and three plain clicks, "BB" + "ABBB".
        ActivityMain.measureConfigs.get(0).tempo = 150;
        ActivityMain.swJouer2NotesAuDebut.setChecked(true);
        play();
        awaitClicks(6);
        assertEquals("BBABBB", clicks().substring(0, 6));
        for (int i = 1; i <= 16; i++) {
            // After four beats of a 4/4 bar, lights 1–4 show and light 4, the beat just played, is
            // on.
            assertEquals(i <= 4 ? View.VISIBLE : View.INVISIBLE, ActivityMain.leds[i].getVisibility());
        }
        assertEquals(R.drawable.led_on, drawableOf(ActivityMain.leds[4]));
        assertEquals(R.drawable.stop, drawableOf((ImageButton) playButton()));
        assertEquals(View.GONE, view(R.id.mainBtnAddMesure).getVisibility());

        // stop() clicks the same button again and joins the playback thread, so the flags and
        // icons checked next are final.
        stop();
        assertFalse(BipThread.run);
        assertEquals(R.drawable.play, drawableOf((ImageButton) playButton()));
        assertEquals(View.VISIBLE, view(R.id.mainBtnAddMesure).getVisibility());
    }

    @Test
    public void tappingSetsTheTempoFromTheTapIntervals() throws Exception {
        // Three taps about 400 ms apart: 60000 / 400 = 150 bpm. Sleep can only lengthen the
        // intervals, so the tempo is allowed anywhere in (130, 150].
        Button tap = view(R.id.btnTap);
        tap.performClick();
        Thread.sleep(400);
        tap.performClick();
        Thread.sleep(400);
        tap.performClick();
        assertTrue("tempo " + BipThread.tempo, BipThread.tempo > 130 && BipThread.tempo <= 150);
        assertEquals(BipThread.tempo, ActivityMain.measureConfigs.get(0).tempo);
        assertEquals("" + BipThread.tempo, ActivityMain.tvTempo.getText().toString());
    }

    @Test
    public void valuePickersSetTheirButtonsLabel() {
        // Both buttons read "4" at start. The first in layout order opens a 15-item list in which
        // item 6 gives "7". The second offers only 2, 4, 8 and 16.
        Button a = buttons("4").get(0);
        Button b = buttons("4").get(1);
        a.performClick();
        assertEquals(15, shadowOf(dialog()).getItems().length);
        shadowOf(dialog()).clickOnItem(6);
        assertEquals("7", a.getText().toString());
        b.performClick();
        assertEquals(Arrays.asList("2", "4", "8", "16"), Arrays.asList(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(3);
        assertEquals("16", b.getText().toString());
    }

    @Test
    public void menuTogglesTheBackgroundAndTheTapButton() {
        // menu_affichage flips the main background between opaque black, as a ColorDrawable, and a
        // background that is not a ColorDrawable. menu_show_hide_btn_tap flips the tap button
        // between GONE and VISIBLE.
        shadowOf(activity).clickMenuItem(R.id.menu_affichage);
        assertEquals(0xFF000000, ((ColorDrawable) view(R.id.mainLL).getBackground()).getColor());
        shadowOf(activity).clickMenuItem(R.id.menu_affichage);
        assertFalse(view(R.id.mainLL).getBackground() instanceof ColorDrawable);

        shadowOf(activity).clickMenuItem(R.id.menu_show_hide_btn_tap);
        assertEquals(View.GONE, view(R.id.btnTap).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_show_hide_btn_tap);
        assertEquals(View.VISIBLE, view(R.id.btnTap).getVisibility());
    }

    /**
     * The load dialog's view is a ScrollView, and its first child is the RadioGroup of preset
     * files.
     */
    private RadioGroup presets() {
        return (RadioGroup) ((ScrollView) shadowOf(dialog()).getView()).getChildAt(0);
    }

    @Test
    public void menuSavesLoadsAndDeletesAPreset() throws Exception {
        // The repeat count and the mute flag are set on the measures directly, so the reload below
        // can show that both round-trip through the file.
        ActivityMain.measureConfigs.get(0).nbRepeats = 2;
        view(R.id.mainBtnAddMesure).performClick();
        ActivityMain.measureConfigs.get(1).mute = true;
        savePreset("groove");
        // Saving under "groove" writes groove.modd to the app's external files directory.
        File saved = new File(activity.getExternalFilesDir(null), "groove.modd");
        assertTrue(saved.exists());

        // One measure is removed before loading, so getting back two measures shows the preset
        // really replaced the list.
        view(R.id.mainBtnRemoveMesure).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_load);
        RadioButton preset = (RadioButton) presets().getChildAt(0);
        assertEquals("groove.modd", preset.getText().toString());
        preset.setChecked(true);
        clickOk();
        assertEquals(2, ActivityMain.measureConfigs.size());
        assertEquals(2, ActivityMain.measureConfigs.get(0).nbRepeats);
        assertTrue(ActivityMain.measureConfigs.get(1).mute);
        assertEquals(2, ((LinearLayout) view(R.id.llMesures)).getChildCount());

        shadowOf(activity).clickMenuItem(R.id.menu_load);
        ((RadioButton) presets().getChildAt(0)).setChecked(true);
        // With a preset checked, the load dialog's negative button deletes that file.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(saved.exists());

        // groove.modd is gone, so the empty file is the only radio button. Loading it leaves the
        // two current measures in place.
        assertTrue(new File(activity.getExternalFilesDir(null), "empty.modd").createNewFile());
        shadowOf(activity).clickMenuItem(R.id.menu_load);
        ((RadioButton) presets().getChildAt(0)).setChecked(true);
        clickOk();
        assertEquals(2, ActivityMain.measureConfigs.size());
        assertEquals(2, ((LinearLayout) view(R.id.llMesures)).getChildCount());
    }

    @Test
    public void menuBuyEndsInTheBillingErrorWhileUnpaid() {
        // Unpaid: the buy dialog opens, and OK ends in the billing error toast because the
        // BillingClient here answers BILLING_UNAVAILABLE on every call.
        shadowOf(activity).clickMenuItem(R.id.menu_acheter);
        assertEquals(getString(R.string.dialog_acheter_titre), shadowOf(dialog()).getTitle().toString());
        clickOk();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error connexion with the billing server"));
    }

    @Test
    public void menuRateOpensTheStorePage() {
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("id=com.prisanex.andros.metronome"));
    }

    @Test
    public void tempoIsKeptFromOneLaunchToTheNext() {
        buttons("+").get(0).performClick();
        controller.pause().stop().destroy();
        newProcess();
        // The static tempo is forced to 0 after the reset, so 121 can only come back from what the
        // first launch stored.
        BipThread.tempo = 0;
        start();
        assertEquals(121, BipThread.tempo);
        assertEquals("121", ActivityMain.tvTempo.getText().toString());
        assertEquals("=121", row(0).btnTempo.getText().toString());
    }

    @Test
    public void tempoOfAnotherRowIsEditedByItsOwnButtonAfterInsertAndDelete() {
        // Row 0 is selected and a measure inserted after it, so the original second measure moves
        // to index 2.
        view(R.id.mainBtnAddMesure).performClick();
        row(0).llMain.performLongClick();
        view(R.id.mainBtnAddMesure).performClick();
        // Editing the inserted row's tempo to 200 must change config 1 alone. Row 2 keeps 120, and
        // its keypad opens on 120.
        row(1).btnTempo.performClick();
        press(R.id.btnC, R.id.btn2, R.id.btn0, R.id.btn0, R.id.btnOk);
        assertEquals(200, ActivityMain.measureConfigs.get(1).tempo);
        assertEquals("=200", row(1).btnTempo.getText().toString());
        assertNotEquals(200, ActivityMain.measureConfigs.get(2).tempo);
        row(2).btnTempo.performClick();
        assertEquals("120", keypad());
        press(R.id.btnOk);
        assertEquals(120, ActivityMain.measureConfigs.get(2).tempo);

        // After the inserted row is deleted, the row now at index 1 must edit its own config:
        // typing 90 lands in config 1 and in that row's label.
        row(1).llMain.performLongClick();
        view(R.id.mainBtnRemoveMesure).performClick();
        row(1).btnTempo.performClick();
        press(R.id.btnC, R.id.btn9, R.id.btn0, R.id.btnOk);
        assertEquals(90, ActivityMain.measureConfigs.get(1).tempo);
        assertEquals("=90", row(1).btnTempo.getText().toString());
    }
}
