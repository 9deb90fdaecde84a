/*
 * Checks ConfigMesure.parse on dash-separated lines: signature, "bpm=" tempo and an "x" repeat
 * count, with optional "1/2" and "mute" flags.
 */
package com.prisanex.andros.metronome.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Reading back the lines that DialogSauverPreset writes, one measure a line. */
public class ConfigMesureTest {

    @Test
    public void parseReadsEveryFieldThatASavedPresetWrites() {
        ConfigMesure cm = ConfigMesure.parse("7/8-bpm=90-2x-1/2-mute");
        assertEquals(7, cm.chiffrageUp);
        assertEquals(8, cm.chiffrageDown);
        assertEquals(90, cm.tempo);
        assertEquals(2, cm.nbRepeats);
        assertTrue(cm.onlyNoire);
        assertTrue(cm.mute);

        // With no flags, onlyNoire and mute stay false.
        ConfigMesure plain = ConfigMesure.parse("3/4-bpm=60-1x");
        assertFalse(plain.onlyNoire);
        assertFalse(plain.mute);
        assertEquals(3, plain.chiffrageUp);
    }

    /**
     * A tempo that is not a number makes parse throw NumberFormatException.
     */
    @Test(expected = NumberFormatException.class)
    public void parseRejectsABadNumber() {
        ConfigMesure.parse("4/4-bpm=fast-1x");
    }
}
