/*
 * Lists the preset files in the app's external files directory as radio buttons and lets the user
 * load or delete the selected one. The constructor fills a ScrollView with a RadioGroup through
 * lireListePresets before building the AlertDialog that shows it. Loading reads the chosen file
 * line by line, parses each line into a ConfigMesure and passes the whole list to the activity's
 * lireFichierCallBack; deleting removes the file and rebuilds the list.
 */
package com.prisanex.andros.metronome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisanex.andros.metronome.mvc.ConfigMesure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DialogLirePreset extends AlertDialog {
  private static String nomFichier;

  private static final String EXTENSION_FICHIER = ".modd";
  private ActivityMain parent;
  public AlertDialog dialog;
  private ScrollView scrollView;
  private RadioGroup rg;
  private List<ConfigMesure> configMesures;

  protected DialogLirePreset(ActivityMain parent) {
    super(parent);
    this.parent = parent;
    scrollView = new ScrollView(this.parent);
    // Must run before setView below so the ScrollView already holds the RadioGroup.
    lireListePresets();

    dialog =
        new AlertDialog.Builder(parent) //
            .setPositiveButton(
                R.string.btn_lire,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                    // rg stays null if listing threw before the group was created.
                    if (rg != null) {
                      // With nothing selected this is -1, findViewById then returns null and
                      // nothing is read.
                      int id = rg.getCheckedRadioButtonId();
                      RadioButton rb = rg.findViewById(id);
                      if (rb != null) {
                        // The button text is the full file name as listed, extension included, so
                        // it joins the directory path unchanged.
                        String nomPreset = rb.getText().toString();
                        lire(parent, nomPreset);
                      }
                    }
                  }
                })
            .setNegativeButton(
                R.string.btn_effacer,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    if (rg != null) {
                      int id = rg.getCheckedRadioButtonId();
                      RadioButton rb = rg.findViewById(id);
                      if (rb != null) {
                        String nomPreset = rb.getText().toString();
                        supprimer(parent, nomPreset);
                      }
                    }
                  }
                })
            .setNeutralButton(
                android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    close();
                  }
                })
            .setOnCancelListener(
                new OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface arg0) {}
                })
            .create();

    dialog.setTitle(R.string.dialog_presets_titre);
    dialog.setView(scrollView);
    dialog.show();
  }

  private void lireListePresets() {
    try {
      // getExternalFilesDir can return null when storage is unavailable; the resulting exception
      // lands in the catch and leaves the list empty.
      File dir = parent.getExternalFilesDir(null);
      if (!dir.exists()) {
        dir.mkdir();
      }
      // Clearing first lets supprimer call this again without adding a second child, which a
      // ScrollView does not accept.
      scrollView.removeAllViews();
      rg = new RadioGroup(parent); // create the RadioGroup

      scrollView.addView(rg);
      // Every file in the directory is listed whatever its extension, in the order listFiles
      // returns.
      for (File f : dir.listFiles()) {
        RadioButton rb = new RadioButton(parent);
        rb.setText(f.getName());
        rg.addView(rb);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void lire(AppCompatActivity ac, String nomFichier) {
    List<ConfigMesure> configMesures = new ArrayList<>();
    File dir = ac.getExternalFilesDir(null);
    File file = new File(dir + "/" + nomFichier);
    try (FileInputStream fin = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fin))) {
      String line;
      // One measure per line; an empty file gives an empty list that is still passed to the
      // callback.
      while ((line = reader.readLine()) != null) {
        ConfigMesure cm = ConfigMesure.parse(line);
        configMesures.add(cm);
      }
      // Reached only after the whole file parsed; an I/O or parse exception skips it and shows a
      // toast, so a partly read preset is never applied.
      parent.lireFichierCallBack(configMesures);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(ac, R.string.dialog_preset_read_error, Toast.LENGTH_LONG).show();
    }
  }

  public void supprimer(AppCompatActivity ac, String nomFichier) {
    File dir = ac.getExternalFilesDir(null);
    File file = new File(dir + "/" + nomFichier);
    try {
      // The boolean result of delete is not checked; the list is rebuilt either way.
      file.delete();
      lireListePresets();//On met à jour l'affichage
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void close() {
    dialog.hide();
  }
}
