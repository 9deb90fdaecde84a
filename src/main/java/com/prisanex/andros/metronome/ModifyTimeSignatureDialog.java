/*
 * Lets the user pick a measure's time signature from two groups of toggle buttons: beats per bar
 * from 2 to 19, and note value 4, 8 or 16. The current choice is previewed as numerator over
 * denominator. Selections go into tmpConfig, a copy built from the measure's values, so the real
 * ConfigMesure changes only when the positive button copies them over, and Cancel or back-press
 * discard them. On apply, the measure row's label is updated, the main screen's signature views
 * are refreshed when this is the first measure, and the row's btn1sur2 button is shown or hidden
 * according to the new signature.
 */
package com.prisanex.andros.metronome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prisanex.andros.metronome.mvc.ConfigMesure;
import com.prisanex.andros.metronome.mvc.LigneMesure;

public class ModifyTimeSignatureDialog extends AlertDialog{

    public AlertDialog dialog;

    protected ModifyTimeSignatureDialog(Context context, final ConfigMesure configMesure, final LigneMesure ligneMesure){
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_modify_time_signature, null);

        // A working copy: the toggle listeners write only here, never to configMesure.
        final ConfigMesure tmpConfig = new ConfigMesure(configMesure.chiffrageUp, configMesure.chiffrageDown, configMesure.tempo);
        final TextView tvA = view.findViewById(R.id.tvModifyTimeSignatureA);
        tvA.setText(""+configMesure.chiffrageUp+"\n"+configMesure.chiffrageDown);

        final ToggleButton tBtns[] =new ToggleButton[]{
                view.findViewById(R.id.tBtnA2),
                view.findViewById(R.id.tBtnA3),
                view.findViewById(R.id.tBtnA4),
                view.findViewById(R.id.tBtnA5),
                view.findViewById(R.id.tBtnA6),
                view.findViewById(R.id.tBtnA7),
                view.findViewById(R.id.tBtnA8),
                view.findViewById(R.id.tBtnA9),
                view.findViewById(R.id.tBtnA10),
                view.findViewById(R.id.tBtnA11),
                view.findViewById(R.id.tBtnA12),
                view.findViewById(R.id.tBtnA13),
                view.findViewById(R.id.tBtnA14),
                view.findViewById(R.id.tBtnA15),
                view.findViewById(R.id.tBtnA16),
                view.findViewById(R.id.tBtnA17),
                view.findViewById(R.id.tBtnA18),
                view.findViewById(R.id.tBtnA19),
        };
        // buttons start at 2 beats per bar
        tBtns[configMesure.chiffrageUp-2].setChecked(true);
        // Each listener captures its own button and makes the group behave as a radio group. The
        // clicked button is re-checked even if its own toggle just unchecked it, and every other
        // button is unchecked, so exactly one stays selected. The beat count is read from the
        // button's label, so labels must be plain integers.
        for(int i=0 ; i<tBtns.length ; i++){
            final ToggleButton tBtn = tBtns[i];
            tBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for(final ToggleButton b : tBtns){
                        if(tBtn.equals(b)){
                            tmpConfig.chiffrageUp = Integer.parseInt(b.getText().toString());
                            tvA.setText(""+tmpConfig.chiffrageUp+"\n"+tmpConfig.chiffrageDown);
                            b.setChecked(true);
                        }else{
                            b.setChecked(false);
                        }
                    }
                }
            });
        }

        final ToggleButton tBtnsB[] =new ToggleButton[]{
                view.findViewById(R.id.tBtnB4),
                view.findViewById(R.id.tBtnB8),
                view.findViewById(R.id.tBtnB16)
        };
        // Any denominator other than 4 or 8 selects the 16 button.
        if(configMesure.chiffrageDown == 4){
            tBtnsB[0].setChecked(true);
        }else if(configMesure.chiffrageDown == 8){
            tBtnsB[1].setChecked(true);
        }else{
            tBtnsB[2].setChecked(true);
        }
        for(int i=0 ; i<tBtnsB.length ; i++){
            final ToggleButton tBtnB = tBtnsB[i];

            tBtnB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for(final ToggleButton b : tBtnsB){
                        if(tBtnB.equals(b)){
                            tmpConfig.chiffrageDown = Integer.parseInt(b.getText().toString());
                            tvA.setText(""+tmpConfig.chiffrageUp +"\n"+tmpConfig.chiffrageDown);
                            b.setChecked(true);
                        }else{
                            b.setChecked(false);
                        }
                    }
                }
            });
        }

        DialogInterface.OnClickListener dialogClickListener = new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                configMesure.chiffrageUp = tmpConfig.chiffrageUp;
                configMesure.chiffrageDown = tmpConfig.chiffrageDown;
                ligneMesure.btnMesure.setText(configMesure.chiffrageUp+ "/"+configMesure.chiffrageDown);
                // Compared by identity: the main screen's numerator and denominator views are
                // refreshed only when this exact object is the first measure's config.
                if(ActivityMain.measureConfigs.get(0) == configMesure){
                    // Failures while finding or casting these views are caught and printed, so the
                    // btn1sur2 update below still runs.
                    try{
                        ((TextView)(ActivityMain.context.findViewById(R.id.mainTvChiffrageUp))).setText(""+configMesure.chiffrageUp);
                        ((TextView)(ActivityMain.context.findViewById(R.id.mainTvChiffrageDown))).setText(""+configMesure.chiffrageDown);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // The btn1sur2 button appears only for an odd numerator over 8 or 16: 7/8 and 5/16
                // show it, while 6/8 and 5/4 hide it.
                if(configMesure.chiffrageDown >= 8 && configMesure.chiffrageUp%2 != 0){
                    ligneMesure.btn1sur2.setVisibility(View.VISIBLE);
                }else{
                    ligneMesure.btn1sur2.setVisibility(View.GONE);
                }
            }
        };


        dialog = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, dialogClickListener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .create();

        dialog.setTitle(context.getString(R.string.timeSignature));
        dialog.setView(view);
        dialog.show();
    }

    private void customTBtn(int deep_level){

    }

    /**
     * Creates a toggle labelled n in both states, so its text does not change when toggled, and
     * adds it to the row. For n == 0 the button is made INVISIBLE, which keeps its place in the
     * layout.
     */
    private void createTBtn(Context context, LinearLayout ligne, int n){
        ToggleButton tb = new ToggleButton(context);
        tb.setTextOff(""+n);
        tb.setTextOn(""+n);
        tb.setTextSize(22);
        if(n==0){
            tb.setVisibility(View.INVISIBLE);
        }

        ligne.addView(tb);
    }

    /**
     * Hides the built dialog rather than dismissing it.
     */
    public void close(){
        dialog.hide();
    }
}
