package com.prisanex.andros.metronome;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisanex.andros.metronome.mvc.LigneMesure;

public class BipThread implements Runnable {
  public static boolean run = false;
  public static int tempo = 120;
  public static int pourcent = 100;
  public static int sleepNoire = 500;
  public static int TEMPO_MIN = 30;
  public static int TEMPO_MAX = 240;

  int idLigneMesure = 0;
  int repeat = 1;
  int bip = 1;

  @Override
  public void run() {
    run = true;

    //Deux notes au début --------------------------------------
    if (ActivityMain.swJouer2NotesAuDebut
        .isChecked()) { //On vérifie que l'option à bien été cochée
      for (int i = 2; i > 0; i--) {
        long depart = System.currentTimeMillis();
        //On calcule le tempo
        tempo =
            (ActivityMain.measureConfigs.get(idLigneMesure).tempo * pourcent)
                / 100; //Ajout du pourcentage.
        calculateSleep();
        displayTempo(tempo);
        long sleep = sleepNoire;
        if (!ActivityMain.measureConfigs.get(idLigneMesure).mute) {
          SoundTools.playSound(SoundTools.TIC_2);
        }
        setImageResource(ActivityMain.leds[bip], R.drawable.led_on);
        if (sleep > 300) sleep(300);
        else sleep(200);
        setImageResource(ActivityMain.leds[bip], R.drawable.led_off);
        bip++;
        sleep(sleep - (System.currentTimeMillis() - depart));
        long fin = System.currentTimeMillis();
        setText(ActivityMain.tvDebug, fin - depart + "ms");
      }
      bip = 1;
    }

    showMesureActive(ActivityMain.lignesMesures.get(0).fullView, true);
    showBips(ActivityMain.measureConfigs.get(0).chiffrageUp);
    setText(ActivityMain.tvMainMesureUp, ActivityMain.measureConfigs.get(0).chiffrageUp + "");
    setText(ActivityMain.tvMainMesureDown, ActivityMain.measureConfigs.get(0).chiffrageDown + "");

    long depart = System.currentTimeMillis();
    long fin = System.currentTimeMillis();

    //BOUCLE PRINCIPALE DU BIP et temps qui passe

    int led = 0;
    while (run) {
      //On mesure le temps
      long debut = System.currentTimeMillis();
      //Durée du tour précédent
      if (fin != depart) {
        setText(ActivityMain.tvDebug, fin - depart + "ms");
      }
      //On affiche le bip en cours
      LigneMesure l = ActivityMain.lignesMesures.get(idLigneMesure);
      setText(l.tvRepeat, repeat + "/" + ActivityMain.measureConfigs.get(idLigneMesure).nbRepeats + "x");

      //On calcule le tempo
      tempo = (ActivityMain.measureConfigs.get(idLigneMesure).tempo * pourcent) / 100;
      calculateSleep();
      displayTempo(tempo);
      //Calcul du temps de sleep (affichage notes sur portée)
      long sleep =
          ActivityMain.measureConfigs.get(idLigneMesure).chiffrageDown ==
              4 ? sleepNoire : //Quarter-notes
 ActivityMain.measureConfigs.get(idLigneMesure).chiffrageDown == 8 ? sleepNoire /
              2 : //Eighth-notes
 ActivityMain.measureConfigs.get(idLigneMesure).chiffrageDown == 16 ? sleepNoire /
              4 : sleepNoire;

      //Dois-je émettre le bip de la note intermédiaire ou non
      boolean emettreBip = true;
      if ((ActivityMain.measureConfigs.get(idLigneMesure).chiffrageDown >= 8 &&
          ActivityMain.measureConfigs.get(idLigneMesure).onlyNoire &&
          bip % 2 == 0)) emettreBip = false;

      if (emettreBip) {
        //Emission du son :
        if (!ActivityMain.measureConfigs.get(idLigneMesure).mute) {
          if (bip == 1) {
            SoundTools.playSound(SoundTools.TIC_1);
          } else {
            SoundTools.playSound(SoundTools.TIC_2);
          }
        }

        //Affichage du bip :
        //On éteint la croche seulement si le temps est suffisant (avoir un son plus propre) d'où le >= 200
        if (sleep <= 200) {
          if (led >= 1) {
            setImageResource(ActivityMain.leds[led], R.drawable.led_off);
          }
        }
        setImageResource(ActivityMain.leds[(bip - 1) % 16 + 1], R.drawable.led_on);
        led = (bip - 1) % 16 + 1;

        //Sleep bidon pour que la led soit vue (permet d'avoir le son plus propre encore

        if (sleep > 300) {
          sleep(300);
        } else if (sleep > 200) {
          sleep(200);
        } else {
          sleep(sleep);
        }
        if (sleep >= 200) {
          setImageResource(ActivityMain.leds[(bip - 1) % 16 + 1], R.drawable.led_off);
        }
      }

      //On CALCULE le bip suivant. // lequel suis-je ? - bip++  mesure++ repeat++
      bip++;
      if (bip > ActivityMain.measureConfigs.get(idLigneMesure).chiffrageUp) {
        //On passe à la reprise suivante
        bip = 1;
        repeat++;

        if (repeat > ActivityMain.measureConfigs.get(idLigneMesure).nbRepeats) {
          //On a fini la mesure (les répétitions)
          //On passe à la mesure suivante
          repeat = 1;

          showMesureActive(ActivityMain.lignesMesures.get(idLigneMesure).fullView, false);
          setText(l.tvRepeat, ActivityMain.measureConfigs.get(idLigneMesure).nbRepeats + "x"); //On restore le total de la mesure en cours.

          //On passe à la mesure suivante
          idLigneMesure++;
          if (idLigneMesure >= ActivityMain.measureConfigs.size()) {
            //C'était la dernière mesure, on recommence à la première
            idLigneMesure = 0;
          }

          showMesureActive(ActivityMain.lignesMesures.get(idLigneMesure).fullView, true);
          showBips(ActivityMain.measureConfigs.get(idLigneMesure).chiffrageUp);
          setText(ActivityMain.tvMainMesureUp, ActivityMain.measureConfigs.get(idLigneMesure).chiffrageUp + "");
          setText(
              ActivityMain.tvMainMesureDown, ActivityMain.measureConfigs.get(idLigneMesure).chiffrageDown + "");
        }
      }

      sleep(sleep - (System.currentTimeMillis() - debut));
      fin = System.currentTimeMillis();
      depart = debut;
    }

    if (led >= 1) setImageResource(ActivityMain.leds[led], R.drawable.led_off);
    //On enleve le strong de la mesure en cours
    showMesureActive(ActivityMain.lignesMesures.get(idLigneMesure).fullView, false);
    //On restaure les nombres de fois à leur valeur de départ
    for (int i = 0; i < ActivityMain.lignesMesures.size(); i++) {
      setText(ActivityMain.lignesMesures.get(i).tvRepeat, ActivityMain.measureConfigs.get(i).nbRepeats + "x");
    }

    //On prépare le bip pour le prochain coup
    bip = 1;
    idLigneMesure = 0;
    repeat = 1;
  }

  public static void calculateSleep() {
    //Tempo, nombre de noires par minute = 120
    sleepNoire = (1000 * 60) / tempo;
  }

  public static void sleep(long total) {
    try {
      Thread.sleep(total, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setText(final TextView tv, String text) {
    try {
      tv.post(new Runnable() {
        public void run() {
          tv.setText(text);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showMesureActive(final View view, final boolean active) {
    ActivityMain.context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (active) {
          ((Button) view.findViewById(R.id.mesureBtnChiffrage)).setTextColor(
              ActivityMain.context.getResources().getColor(R.color.colorPink));
          ((TextView) view.findViewById(R.id.mesureTvRepeatLabel)).setTextColor(
              ActivityMain.context.getResources().getColor(R.color.colorPink));
          ((TextView) view.findViewById(R.id.mesureTvRepeat)).setTextColor(
              ActivityMain.context.getResources().getColor(R.color.colorPink));
          ((Button) view.findViewById(R.id.mesureBtnTempo)).setTextColor(
              ActivityMain.context.getResources().getColor(R.color.colorPink));
          ((Button) view.findViewById(R.id.mesureBtnTempo)).setCompoundDrawablesWithIntrinsicBounds(
              ActivityMain.context.getResources().getDrawable(R.drawable.noire_pink),
              null,
              null,
              null);
          ((Button) view.findViewById(R.id.mesureBtn1sur2)).setTextColor(
              ActivityMain.context.getResources().getColor(R.color.colorPink));
        } else {
          ((Button) view.findViewById(R.id.mesureBtnChiffrage)).setTextColor(Color.BLACK);
          ((TextView) view.findViewById(R.id.mesureTvRepeatLabel)).setTextColor(Color.WHITE);
          ((TextView) view.findViewById(R.id.mesureTvRepeat)).setTextColor(Color.WHITE);
          ((Button) view.findViewById(R.id.mesureBtnTempo)).setTextColor(Color.BLACK);
          ((Button) view.findViewById(R.id.mesureBtnTempo)).setCompoundDrawablesWithIntrinsicBounds(
              ActivityMain.context.getResources().getDrawable(R.drawable.noire),
              null,
              null,
              null);
          ((Button) view.findViewById(R.id.mesureBtn1sur2)).setTextColor(Color.BLACK);
        }
      }
    });
  }

  private void showBips(final int nbBips) {
    ActivityMain.context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (int i = 1; i < ActivityMain.leds.length; i++) {
          if (i > nbBips) {
            ActivityMain.leds[i].setVisibility(View.INVISIBLE);
          } else {
            ActivityMain.leds[i].setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  private void setImageResource(final ImageView imageView, final int idImg) {
    ActivityMain.context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        imageView.setImageResource(idImg);
      }
    });
  }

  private void displayTempo(final int tempo) {
    ActivityMain.context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ActivityMain.tvTempo.setText("" + tempo);
      }
    });
  }
}
