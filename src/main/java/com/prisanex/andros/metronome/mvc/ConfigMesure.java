/*
 * Describes one bar's settings: time signature as numerator and denominator, tempo, repeat count,
 * and the onlyNoire and mute flags, built by a constructor or by parse from dash-separated text.
 */
package com.prisanex.andros.metronome.mvc;

public class ConfigMesure {
    public int chiffrageUp;
    public int chiffrageDown;
    public int tempo;
    public int nbRepeats;
    public boolean onlyNoire = false;
    public boolean mute = false;

    private ConfigMesure() {
        //rien, c'est juste pour le parse.
    }

    /**
     * Leaves nbRepeats at 0 and both flags false.
     */
    public ConfigMesure(int chiffrageUp, int chiffrageDown, int tempo) {
        this.chiffrageUp = chiffrageUp;
        this.chiffrageDown = chiffrageDown;
        this.tempo = tempo;
    }

    public ConfigMesure(int chiffrageUp, int chiffrageDown, int nbRepeats, boolean onlyNoire, int tempo) {
        this.chiffrageUp = chiffrageUp;
        this.chiffrageDown = chiffrageDown;
        this.nbRepeats = nbRepeats;
        this.onlyNoire = onlyNoire;
        this.tempo = tempo;
    }

    /**
     * Splits on dashes and sets a field for each recognised token, ignoring unknown ones; missing
     * values stay 0 or false. For example, "3/4-q=90-x4-mute" gives 3 over 4, tempo 90 (the text
     * after the first "="), 4 repeats and mute on.
     */
    public static ConfigMesure parse(String config) {
        ConfigMesure result = new ConfigMesure();
        String[] infos = config.split("-");
        for (String info : infos) {
            // "1/2" is kept out of the signature branch so it reaches the onlyNoire check instead.
            if (info.contains("/") && !info.equals("1/2")) {
                String[] signature = info.split("/");
                result.chiffrageUp = Integer.parseInt(signature[0]);
                result.chiffrageDown = Integer.parseInt(signature[1]);
            } else if (info.contains("=")) {
                result.tempo = Integer.parseInt(info.substring(info.indexOf("=") + 1));
            } else if (info.contains("x")) {
                result.nbRepeats = Integer.parseInt(info.replace("x", ""));
            } else if (info.contains("mute")) {
                result.mute = true;
            } else if (info.contains("1/2")) {
                result.onlyNoire = true;
            }
        }
        return result;
    }
}
