/*
 * Groups the widgets of a single bar row, plus the whole row view and a selected flag that starts
 * false, as plain public fields with no behaviour.
 */
package com.prisanex.andros.metronome.mvc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class LigneMesure {
    public LinearLayout llMain;
    public LinearLayout llLeds2;
    public ToggleButton btn1sur2;
    public Button btnMesure;
    public Button btnTempo;
    public Button btnRepeat;
    public TextView tvRepeat;
    public TextView tvRepeatLabel;
    public ImageButton btnMute;
    public View fullView;
    public boolean selected = false;
}
