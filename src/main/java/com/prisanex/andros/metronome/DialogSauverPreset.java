/*
 * Asks for a preset name and writes the given measure configurations to a text file in the app's
 * external files directory, one line per measure. The last non-empty name entered is kept in a
 * static field and prefilled the next time the dialog opens. Each line reads up/down-bpm=tempo-Nx,
 * with -1/2 and -mute added when those flags are set, e.g. 7/8-bpm=140-2x-1/2.
 * combienDeFichiersDejaEnregistres counts the entries of that same directory.
 */
package com.prisanex.andros.metronome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisanex.andros.metronome.mvc.ConfigMesure;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class DialogSauverPreset extends AlertDialog {
  /**
   * Static, so the remembered name is shared by all instances for as long as the process lives.
   */
  private static String nomFichier;
  private static final String EXTENSION_FICHIER = ".modd";
  private AppCompatActivity parent;
  public AlertDialog dialog;
  final RadioButton[] rbL = new RadioButton[17];
  final RadioButton[] rbR = new RadioButton[4];
  private List<ConfigMesure> configMesures;

  protected DialogSauverPreset(
      final AppCompatActivity parent, int titre, List<ConfigMesure> configMesures) {
    super(parent);
    this.parent = parent;
    this.configMesures = configMesures;
    final EditText et = new EditText(this.parent);
    if (nomFichier != null) {
      et.setText(nomFichier);
    }

    dialog =
        new AlertDialog.Builder(parent) //
            .setPositiveButton(
                "Enregistrer",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                    onBtnSauverPreset(et);
                  }
                })
            .setNegativeButton(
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

    dialog.setTitle(titre);
    dialog.setView(et);
    dialog.show();
  }

  private void onBtnSauverPreset(EditText et) {
    String fileName = et.getText().toString().trim();
    // Blank input saves under "default" and leaves the remembered name as it was.
    if (fileName.length() == 0) {
      fileName = "default";
    } else {
      nomFichier = fileName;
    }
    // The extension is added after the name is remembered, so the field keeps the bare name, e.g.
    // "jazz" is stored while jazz.modd is written.
    fileName += EXTENSION_FICHIER;
    File dir = parent.getExternalFilesDir(null);
    if (!dir.exists()) {
      dir.mkdir();
    }
    File file = new File(dir + "/" + fileName);
    // An existing preset with the same name is replaced without asking.
    if (file.exists()) {
      file.delete();
    }
    try (FileOutputStream fout = new FileOutputStream(file);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fout))) {
      for (ConfigMesure cm : configMesures) {
        // DialogLirePreset reads these lines back with one ConfigMesure.parse call per line, so
        // each measure must stay on a single line.
        bw.write(cm.chiffrageUp + "/" + cm.chiffrageDown);
        bw.write("-bpm=" + cm.tempo);
        bw.write("-" + cm.nbRepeats + "x");
        if (cm.onlyNoire) {
          bw.write("-1/2");
        }
        if (cm.mute) {
          bw.write("-mute");
        }
        bw.newLine();
      }
    } catch (IOException e) {
      e.printStackTrace();
      // The partly written file is removed so it does not show up in the preset list.
      file.delete();
      Toast.makeText(parent, R.string.dialog_preset_save_error, Toast.LENGTH_LONG).show();
    }
  }

  public static int combienDeFichiersDejaEnregistres(ActivityMain parent) {
    try {
      File dir = parent.getExternalFilesDir(null);
      // Counts every entry in the directory, not only preset files; a null directory or listing
      // falls into the catch and yields 0.
      return dir.listFiles().length;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public void close() {
    dialog.hide();
  }
}
