/*
 * Edits the global playback percentage held in BipThread.pourcent through the same keypad layout
 * as the repeat editor, keeping applied values between MIN_VALUE (50) and MAX_VALUE (200). Digit,
 * clear and plus/minus listeners edit one TextView, and the shared forceValue flag chooses between
 * replacing and appending digits. The in-view OK button applies and closes only when the value is
 * in range, and shows a toast otherwise. The dialog's positive button also applies but ignores the
 * result, so the framework closes the dialog either way and an out-of-range value is dropped after
 * the toast. Cancel and back-press change nothing.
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

public class ModifyPourcentageDialog extends AlertDialog{

    public AlertDialog dialog;
    final RadioButton[] rbL  = new RadioButton[17];
    final RadioButton[] rbR = new RadioButton[4];
    // when true, the next digit replaces the displayed value instead of being appended
    private boolean forceValue = true;

    /**
     * Package-visible lower bound, used by the minus button, apply and the digit listener.
     */
    static final int MIN_VALUE = 50;
    /**
     * Upper bound, checked by the plus button, apply and the digit listener.
     */
    private static final int MAX_VALUE = 200;


    protected ModifyPourcentageDialog(Context context, final TextView tvPourcentage){	
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_modify_nb_repeats, null);

        final TextView tv = view.findViewById(R.id.modifyTv);
        // Prefilled from the current global percentage; because forceValue starts true, the first
        // digit replaces it.
        tv.setText(""+BipThread.pourcent);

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
                if(apply(tv, tvPourcentage)){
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
                // Stops at MIN_VALUE: from 50, minus does nothing.
                if(nb - 1 >= MIN_VALUE){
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
                // Caps the value at 200. At the cap the press is ignored entirely and forceValue
                // keeps its value, whereas minus always sets it false.
                if(nb < MAX_VALUE){
                    tv.setText(""+(nb+1));
                    forceValue = false;
                }
            }
        });

        DialogInterface.OnClickListener dialogClickListener = new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apply(tv, tvPourcentage);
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

        dialog.setTitle(R.string.dialog_edit_pourcentage);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Returns true only after writing a value within 50..200 to BipThread.pourcent and showing it
     * in the caller's view, e.g. "120%". Empty text returns false silently. An out-of-range value
     * such as 30 or 250 shows the warning toast, using the context given to super, and returns
     * false.
     */
    private boolean apply(TextView tv, TextView tvPourcentage) {
        String str = tv.getText().toString();
        if(str.isEmpty()) return false;
        int nb = Integer.parseInt(str);
        if(nb < MIN_VALUE || nb > MAX_VALUE){
            Toast.makeText(getContext(), R.string.dialog_pourcentage_wrong_value_warning, Toast.LENGTH_LONG).show();
            return false;
        }else{
            BipThread.pourcent = nb;
            tvPourcentage.setText(nb+"%");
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
                // characters are then appended with no range check, so "3" or "300" can be typed,
                // and apply rejects them later.
                if(forceValue){
                    tv.setText(""+value);
                    forceValue = false;
                }else{
                    //max 3 digits
                    if(tv.getText().toString().length() < 3){
                        tv.setText(tv.getText().toString()+value);
                    }else{
                        // At three characters the four-digit candidate is range-checked instead,
                        // e.g. "150" plus 5 parses to 1505 and is refused with the toast. Without
                        // leading zeros, a fourth digit therefore never fits.
                        int nb = Integer.parseInt(tv.getText().toString()+value);
                        if(nb <= MAX_VALUE && nb >= MIN_VALUE){
                            tv.setText(tv.getText().toString()+value);
                        }else{
                            Toast.makeText(view.getContext(), R.string.dialog_pourcentage_wrong_value_warning, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }
}
