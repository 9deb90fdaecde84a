/*
 * Edits the tempo of one measure, chosen by index idMesure in ActivityMain.measureConfigs, using
 * the same keypad layout as the other numeric editors. Keypad, clear and plus/minus listeners
 * change one TextView and share the forceValue flag that decides whether a digit replaces or
 * extends the text. Plus and minus stay within BipThread.TEMPO_MIN and TEMPO_MAX. Applying writes
 * the validated tempo to the measure config, to BipThread, to that measure's row button and to the
 * caller's view. The in-view OK button closes only on success, while the positive button's result
 * is ignored and the framework dismisses the dialog regardless.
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
import android.widget.Toast;

public class ModifyTempoDialog extends AlertDialog{

    public AlertDialog dialog;
    final RadioButton[] rbL  = new RadioButton[17];
    final RadioButton[] rbR = new RadioButton[4];
    // when true, the next digit replaces the displayed value instead of being appended
    private boolean forceValue = true;

    /**
     * Index of the edited measure. It must be valid in both ActivityMain.measureConfigs and
     * ActivityMain.lignesMesures, because apply reads both lists at this same position.
     */
    private int idMesure;

    protected ModifyTempoDialog(Context context, final TextView tvTempo, int idMesure){
        super(context);

        this.idMesure = idMesure;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_modify_nb_repeats, null);

        final TextView tv = view.findViewById(R.id.modifyTv);
        // Prefilled from the tempo of the measure being edited.
        tv.setText(""+ActivityMain.measureConfigs.get(idMesure).tempo);

        setOnClickListener(view, R.id.btn1, tv, 1);
        setOnClickListener(view, R.id.btn2, tv, 2);
        setOnClickListener(view, R.id.btn3, tv, 3);
        setOnClickListener(view, R.id.btn4, tv, 4);
        setOnClickListener(view, R.id.btn5, tv, 5);
        setOnClickListener(view, R.id.btn6, tv, 6);
        setOnClickListener(view, R.id.btn7, tv, 7);
        setOnClickListener(view, R.id.btn8, tv, 8);
        setOnClickListener(view, R.id.btn9, tv, 9);
        setOnClickListener(view, R.id.btn0, tv, 0);

        Button btnC = view.findViewById(R.id.btnC);
        btnC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv.setText("");
                forceValue = true;
            }
        });
        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(apply(tv, tvTempo)){
                    close();
                }
            }
        });

        ImageButton imgBtnModifyNbRepMoins = view.findViewById(R.id.imgBtnModifyNbRepMoins);
        imgBtnModifyNbRepMoins.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = tv.getText().toString();
                if(str.isEmpty()) return;
                int nb = Integer.parseInt(str);
                // Stops at TEMPO_MIN: from 30, minus does nothing.
                if(nb - 1 >= BipThread.TEMPO_MIN){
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
                // At TEMPO_MAX the press is ignored and forceValue keeps its value, whereas minus
                // always sets it false.
                if(nb < BipThread.TEMPO_MAX){
                    tv.setText(""+(nb+1));
                    forceValue = false;
                }
            }
        });

        DialogInterface.OnClickListener dialogClickListener = new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apply(tv, tvTempo);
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

        dialog.setTitle(R.string.dialog_edit_tempo);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Returns false without writing anything when the text is empty, or when the value falls
     * outside TEMPO_MIN..TEMPO_MAX; in the second case it also shows a warning toast from the
     * context given to super. On success it updates the config, BipThread.tempo, the row button
     * and the caller's view, then returns true.
     */
    private boolean apply(TextView tv, TextView tvTempo) {
        String str = tv.getText().toString();
        if(str.isEmpty()) return false;
        int nb = Integer.parseInt(str);
        // Bounds are BipThread.TEMPO_MIN and TEMPO_MAX, which the plus and minus buttons also use.
        if(nb < BipThread.TEMPO_MIN || nb > BipThread.TEMPO_MAX){
            Toast.makeText(getContext(), R.string.dialog_tempo_wrong_value_warning, Toast.LENGTH_LONG).show();
            return false;
        }else{
            // Stores the value in the measure's config and in BipThread.tempo, which the tempo
            // buttons and onStop read, and updates its row button and the caller's view.
            ActivityMain.measureConfigs.get(idMesure).tempo = nb;
            BipThread.tempo = nb;
            // Called right after BipThread.tempo is assigned, so it runs with the new tempo
            // already stored.
            BipThread.calculateSleep();
            // The row button shows the tempo with a leading "=", e.g. "=120", while the caller's
            // view shows the bare number.
            ActivityMain.lignesMesures.get(idMesure).btnTempo.setText("="+nb);
            tvTempo.setText(""+nb);
            return true;
        }
    }

    public void close(){
        dialog.dismiss();
    }

    private void setOnClickListener(final View view, int id, final TextView tv, final int value){
        Button btn = view.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first digit after opening or clearing replaces the text. Up to three
                // characters then append with no range check, so a value below TEMPO_MIN can be
                // typed and is rejected later by apply.
                if(forceValue){
                    tv.setText(""+value);
                    forceValue = false;
                }else{
                    //max 3 digits
                    if(tv.getText().toString().length() < 3){
                        tv.setText(tv.getText().toString()+value);
                    }else if(Integer.parseInt(tv.getText().toString()+value) < BipThread.TEMPO_MAX){
                        tv.setText(tv.getText().toString()+value);
                    }else{
                        Toast.makeText(view.getContext(), R.string.dialog_tempo_wrong_value_warning, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
