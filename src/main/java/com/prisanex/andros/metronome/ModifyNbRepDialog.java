/*
 * Lets the user edit a measure's repeat count with a ten-digit keypad, a clear key and plus/minus
 * steps, all writing into one TextView that holds the working value until it is applied. The
 * constructor wires every button, then builds and shows a separate AlertDialog holding the
 * inflated layout, while the outer dialog passed to super is never shown. The forceValue flag,
 * shared by all listeners, decides whether the next digit replaces the text or extends it.
 * Applying, from either the in-view OK button or the dialog's positive button, parses the text
 * into configMesure.nbRepeats and relabels the caller's button.
 */
package com.prisanex.andros.metronome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prisanex.andros.metronome.mvc.ConfigMesure;

public class ModifyNbRepDialog extends AlertDialog{

    public AlertDialog dialog;
    final RadioButton[] rbL  = new RadioButton[17];
    final RadioButton[] rbR = new RadioButton[4];
    // when true, the next digit replaces the displayed value instead of being appended
    private boolean forceValue = true;

    protected ModifyNbRepDialog(Context context, ConfigMesure configMesure, Button btnRep){	
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_modify_nb_repeats, null);

        final TextView tv = view.findViewById(R.id.modifyTv);
        // Starts as the current count, and since forceValue starts true, the first digit typed
        // replaces it instead of extending it.
        tv.setText(configMesure.nbRepeats+"");

        setOnClickListener(view, R.id.btn1, tv, 1);
        setOnClickListener(view, R.id.btn2, tv, 2);
        setOnClickListener(view, R.id.btn3, tv, 3);
        setOnClickListener(view, R.id.btn4, tv, 4);
        setOnClickListener(view, R.id.btn5, tv, 5);
        setOnClickListener(view, R.id.btn6, tv, 6);
        setOnClickListener(view, R.id.btn7, tv, 7);
        setOnClickListener(view, R.id.btn8, tv, 8);
        setOnClickListener(view, R.id.btn9, tv, 9);
        // Each call binds one keypad button to its digit through setOnClickListener below.
        setOnClickListener(view, R.id.btn0, tv, 0);

        Button btnC = view.findViewById(R.id.btnC);
        btnC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text makes plus, minus and apply return early, so clearing and then
                // pressing OK leaves the stored count unchanged.
                tv.setText("");
                forceValue = true;
            }
        });
        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The in-view OK button applies and then dismisses the dialog; the dialog's own
                // positive button applies and is dismissed by the framework.
                apply(configMesure, btnRep, tv);
                close();
            }
        });

        ImageButton imgBtnModifyNbRepMoins = view.findViewById(R.id.imgBtnModifyNbRepMoins);
        imgBtnModifyNbRepMoins.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = tv.getText().toString();
                if(str.isEmpty()) return;
                int nb = Integer.parseInt(str);
                // Floors the count at 1: from 1 the text stays as it is, but forceValue still
                // becomes false, so a following digit is appended rather than replacing it.
                if(nb - 1 > 0){
                    tv.setText(""+(nb-1));
                }
                forceValue = false;
            }
        });
        ImageButton imgBtnModifyNbRepPlus = view.findViewById(R.id.imgBtnModifyNbRepPlus);
        imgBtnModifyNbRepPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = tv.getText().toString();
                if(str.isEmpty()) return;
                int nb = Integer.parseInt(str);
                // The keypad takes at most 9 digits, so one step up still fits in an int.
                tv.setText(""+(nb+1));
                forceValue = false;
            }
        });

        DialogInterface.OnClickListener dialogClickListener = new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apply(configMesure, btnRep, tv);
            }
        };

        // Cancel and a back-press cancel both do nothing, so nothing is written unless apply runs.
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

        dialog.setTitle(R.string.dialog_number_of_bars);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Parses the displayed digits, stores them in the shared ConfigMesure and shows them on the
     * caller's button, e.g. "4X" for 4. An empty field returns without writing anything.
     */
    private void apply(ConfigMesure configMesure, Button btnRep, TextView tv) {
        String str = tv.getText().toString();
        if(str.isEmpty()) return;
        int nb = Integer.parseInt(str);
        configMesure.nbRepeats = nb;
        btnRep.setText(configMesure.nbRepeats + "X");
    }

    /**
     * Dismisses the built dialog, not the outer one the constructor passed to super.
     */
    public void close(){
        dialog.dismiss();
    }

    /**
     * Typed digits are appended up to 9 of them, so the count always fits in an int.
     */
    private void setOnClickListener(View view, int id, final TextView tv, final int value){
        Button btn = view.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first digit after opening or clearing replaces the text. Later digits append
                // while fewer than 9 characters are shown, e.g. "12" then 5 gives "125", and a
                // tenth digit is ignored.
                if(forceValue){
                    tv.setText(""+value);
                    forceValue = false;
                }else if(tv.getText().length() < 9){
                    tv.setText(tv.getText().toString()+value);
                }
            }
        });
    }
}
