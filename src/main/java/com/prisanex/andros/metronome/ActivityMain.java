/*
 * Runs the main screen of a metronome: it builds one row per measure, lets the user change tempo,
 * time signature, repeats and mute per row, and starts or stops playback. The static lists
 * measureConfigs and lignesMesures run in parallel with the child views of llMesures, so the same
 * index names the same measure in all three, and every add or delete touches all of them together.
 * Tempo, percentage and the run flag live as static fields of BipThread, which the buttons here
 * write and a background thread reads. onCreate must run before any button handler, since the
 * handlers use the views it looks up.
 */
package com.prisanex.andros.metronome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.prisanex.andros.metronome.mvc.ConfigMesure;
import com.prisanex.andros.metronome.mvc.LigneMesure;
import com.prisanex.andros.metronome.mvc.SavedData;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends AppCompatActivity
{
    /**
     * Set to the current instance in onCreate; the click listeners pass it to the dialogs because
     * inside an anonymous listener "this" is the listener.
     */
    public static Activity context;
    private SavedData data;
    private Thread thread;

    BipThread bipThread = null;

    /**
     * Timestamps of recent taps in milliseconds, newest at index 0; a zero slot means no tap is
     * recorded there, so up to seven intervals are averaged.
     */
    private long[] lastTaps = new long[8];

    /**
     * Rows on screen, kept at the same indices as measureConfigs and the children of llMesures.
     */
    public static List<LigneMesure> lignesMesures = new ArrayList<>();
    /**
     * Static, so the measure list outlives a recreated activity and onCreate rebuilds rows from
     * it.
     */
    public static List<ConfigMesure> measureConfigs = new ArrayList<>();

    public static LinearLayout llBips1;
    public static LinearLayout llBips2;
    /**
     * Slots 1 to 16 hold the beat lights; slot 0 is never filled, so loops over leds start at 1.
     */
    public static ImageView[] leds = new ImageView[17];

    public static TextView tvMainMesureUp;
    public static TextView tvMainMesureDown;
    public static TextView tvTempo;
    public TextView tvPourcentage;
    public static TextView tvDebug;

    public static Switch swJouer2NotesAuDebut;

    private AdView mAdView;

    /**
     * Static, so the background choice and the tap button visibility persist while the process
     * lives, even if the activity is recreated.
     */
    private static boolean fondBlack = false;
    private static boolean showBtnTap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        context = ActivityMain.this;

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.metronomodd_1_white_toolbar));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tvMainMesureUp = findViewById(R.id.mainTvChiffrageUp);
        tvMainMesureDown = findViewById(R.id.mainTvChiffrageDown);

        data = new SavedData(this);

        // A purchased copy hides the banner and never initializes the ads SDK; otherwise the SDK
        // is initialized before the first ad request.
        if (SavedData.isAchete())
        {
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
        else
        {
            MobileAds.initialize(this);

            mAdView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        tvPourcentage = findViewById(R.id.mainTvPourcentage);
        // The percentage display and its edit button only matter with several measures, which a
        // recreated activity may still hold; onBtnMesureAdd shows them and onBtnMesureDel hides
        // them again.
        if (measureConfigs.size() <= 1)
        {
            tvPourcentage.setVisibility(View.INVISIBLE);
            findViewById(R.id.mainBtnPourcentageEdit).setVisibility(View.GONE);
        }
        else
        {
            tvPourcentage.setText(BipThread.pourcent + "%");
            findViewById(R.id.mainBtnTempoEdit).setVisibility(View.GONE);
        }

        tvDebug = findViewById(R.id.mainTvDebug);
        tvTempo = findViewById(R.id.tvTempo);
        swJouer2NotesAuDebut = findViewById(R.id.swJouerClicsAvantDeCommencer);

        // The saved tempo seeds both the display and BipThread; calculateSleep must follow every
        // change of BipThread.tempo so the beat interval matches it.
        int savedTempo = data.getLastTempo();
        tvTempo.setText("" + savedTempo);
        BipThread.tempo = savedTempo;
        BipThread.calculateSleep();

        LinearLayout llMesures = findViewById(R.id.llMesures);
        // New views were just inflated, so old row objects are dropped, while the static
        // measureConfigs is kept and its rows are rebuilt from it.
        lignesMesures.clear();
        // First launch, or no measures left: a single default 4/4 measure is created, and its
        // repeat button stays hidden because one measure has nothing to repeat.
        if (measureConfigs.size() == 0)
        {
            ConfigMesure config = new ConfigMesure(4, 4, 3, false, savedTempo); //numerateur, denominateur

            measureConfigs.add(config);
            addMesureView(llMesures, config, false);
        }
        else
        {
            for (ConfigMesure cfg : measureConfigs)
            {
                addMesureView(llMesures, cfg, true);
            }
        }

        SoundTools.initSoundPool();

        Button btnMesureRemove = findViewById(R.id.mainBtnRemoveMesure);
        // Removing only makes sense with at least two measures, since onBtnMesureDel never goes
        // below one.
        if (measureConfigs.size() <= 1)
        {
            btnMesureRemove.setVisibility(View.INVISIBLE);
        }
        else
        {
            btnMesureRemove.setVisibility(View.VISIBLE);
        }

        LinearLayout llMainBg = findViewById(R.id.mainLL);

        // Reapplies the background that the menu toggle last chose.
        if (fondBlack)
        {
            llMainBg.setBackgroundColor(Color.BLACK);
        }
        else
        {
            llMainBg.setBackgroundResource(R.drawable.fond3);
        }

        llBips1 = findViewById(R.id.llBips1);
        llBips2 = findViewById(R.id.llBips2);

        leds[1] = findViewById(R.id.bip1);
        leds[2] = findViewById(R.id.bip2);
        leds[3] = findViewById(R.id.bip3);
        leds[4] = findViewById(R.id.bip4);
        leds[5] = findViewById(R.id.bip5);
        leds[6] = findViewById(R.id.bip6);
        leds[7] = findViewById(R.id.bip7);
        leds[8] = findViewById(R.id.bip8);
        leds[9] = findViewById(R.id.bip9);
        leds[10] = findViewById(R.id.bip10);
        leds[11] = findViewById(R.id.bip11);
        leds[12] = findViewById(R.id.bip12);
        leds[13] = findViewById(R.id.bip13);
        leds[14] = findViewById(R.id.bip14);
        leds[15] = findViewById(R.id.bip15);
        leds[16] = findViewById(R.id.bip16);
        // All lights start hidden; index 0 is skipped because it holds no view.
        for (int i = 1; i < leds.length; ++i)
        {
            leds[i].setVisibility(View.INVISIBLE);
        }

        // One BipThread runnable per activity instance; onBtnPlay wraps it in a fresh Thread on
        // each start.
        if (bipThread == null) bipThread = new BipThread();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Only the current tempo is persisted; the measure list is not saved here.
        data.saveTempo(BipThread.tempo);
    }

    /**
     * Called with measures read from a preset: only when the list is not empty, the list
     * reference is replaced and rows are rebuilt.
     */
    public void lireFichierCallBack(List<ConfigMesure> configs)
    {
        if (configs.size() != 0)
        {
            measureConfigs = configs;
            LinearLayout llMesures = findViewById(R.id.llMesures);
            // Views and row objects are cleared together so the three parallel structures start
            // aligned before addMesureView appends in order.
            llMesures.removeAllViews();
            lignesMesures.clear();
            for (ConfigMesure cfg : measureConfigs)
            {
                addMesureView(llMesures, cfg, true);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.menu_affichage:
                LinearLayout llMainBg = findViewById(R.id.mainLL);
                // Toggles between plain black and the drawable, then flips the flag so the next
                // selection and onCreate apply the other one.
                if (!fondBlack)
                {
                    llMainBg.setBackgroundColor(Color.BLACK);
                }
                else
                {
                    llMainBg.setBackgroundResource(R.drawable.fond3);
                }
                fondBlack = !fondBlack;

                return true;
            case R.id.menu_load:
                new DialogLirePreset(this);

                return true;
            case R.id.menu_save:
                // Without the purchase, saving is allowed only while fewer than 3 presets already
                // exist; otherwise the purchase dialog explains the limit.
                if (SavedData.isAchete() || DialogSauverPreset.combienDeFichiersDejaEnregistres(this) < 3)
                {
                    new DialogSauverPreset(this, R.string.dialog_enregistrer_titre, measureConfigs);
                }
                else
                {
                    new DialogAcheter(this, R.string.dialog_acheter_titre_fonctionnalite_non_disponible_version_limitee, getString(R.string.dialog_acheter_fonctionnalite_non_dispo_2_msg));
                }

                return true;
            case R.id.menu_acheter:
                new DialogAcheter(this,R.string.dialog_acheter_titre, "");

                return true;
            case R.id.menu_rate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.prisanex.andros.metronome"));
                startActivity(intent);
                return true;
            case R.id.menu_show_hide_btn_tap:
                Button btnTap = findViewById(R.id.btnTap);
                // The flag is flipped before the visibility is set, and onBtnPlay reads it when
                // playback stops so a hidden tap button stays hidden.
                showBtnTap = !showBtnTap;

                if (showBtnTap)
                    btnTap.setVisibility(View.VISIBLE);
                else
                    btnTap.setVisibility(View.GONE);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        // A purchased copy has no use for the purchase entry, so it is hidden once the menu is
        // inflated.
        if (SavedData.isAchete())
            menu.findItem(R.id.menu_acheter).setVisible(false);
        return true;
    }

    /**
     * Appends at the end, since index -1 means no insertion point.
     */
    private void addMesureView(LinearLayout llMesures, ConfigMesure config, boolean showRepeat)
    {
        addMesureView(llMesures, config, showRepeat, -1);
    }

    /**
     * Inflates one measure row, inserts it into llMesures and lignesMesures at the same position
     * (end when index is negative), and wires every control to the shared config object, so edits
     * in the row change that config directly.
     */
    private void addMesureView(LinearLayout llMesures, ConfigMesure config, boolean showRepeat, int index)
    {
        //new view
        View v = getLayoutInflater().inflate(R.layout.layout_mesure, null);
        if (index < 0)
            llMesures.addView(v);
        else
            llMesures.addView(v, index);

        //new ligneMesure
        final LigneMesure ligneMesure = new LigneMesure();
        ligneMesure.btnMesure = v.findViewById(R.id.mesureBtnChiffrage);

        ligneMesure.btnMesure.setText(config.chiffrageUp + "/" + config.chiffrageDown);
        ligneMesure.btnMesure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog gets both the config and the row so it can update the model and the
                // button label.
                new ModifyTimeSignatureDialog(context, config, ligneMesure);
            }
        });
        ligneMesure.btnMesure.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Long press on any control of the row toggles its selection; other rows are
                // cleared first, so at most one row is selected and findSelectedMesure finds it.
                unselectLines(ligneMesure);

                ligneMesure.selected = !ligneMesure.selected;
                if (ligneMesure.selected)
                {
                    ligneMesure.llMain.setBackgroundColor(0xDD3F51B5);
                }
                else
                {
                    ligneMesure.llMain.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });

        //add ligne mesure to list
        if (index < 0)
            lignesMesures.add(ligneMesure);
        else
            lignesMesures.add(index, ligneMesure);

        ligneMesure.fullView = v;
        ligneMesure.llMain = v.findViewById(R.id.mesurellMain);
        ligneMesure.tvRepeatLabel = v.findViewById(R.id.mesureTvRepeatLabel);
        ligneMesure.tvRepeat = v.findViewById(R.id.mesureTvRepeat);
        ligneMesure.btnRepeat = v.findViewById(R.id.mesureBtnNbRepeat);
        ligneMesure.btnRepeat.setText(config.nbRepeats + "X");

        ligneMesure.btnTempo = v.findViewById(R.id.mesureBtnTempo);
        try
        {
            // Prints the tempo as "=" plus the value, for example "=120".
            ligneMesure.btnTempo.setText("=" + config.tempo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The row's index is looked up on each click, since rows are inserted and removed
        // in the middle of lignesMesures.
        ligneMesure.btnTempo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ModifyTempoDialog(context, tvTempo, lignesMesures.indexOf(ligneMesure));
            }
        });
        ligneMesure.btnTempo.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                unselectLines(ligneMesure);

                ligneMesure.selected = !ligneMesure.selected;
                if (ligneMesure.selected)
                {
                    ligneMesure.llMain.setBackgroundColor(0xDD3F51B5);
                }
                else
                {
                    ligneMesure.llMain.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });

        ligneMesure.btnRepeat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ModifyNbRepDialog(context, config, ligneMesure.btnRepeat);
            }
        });
        ligneMesure.btnRepeat.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                unselectLines(ligneMesure);

                ligneMesure.selected = !ligneMesure.selected;
                if (ligneMesure.selected)
                {
                    ligneMesure.llMain.setBackgroundColor(0xDD3F51B5);
                }
                else
                {
                    ligneMesure.llMain.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });

        // With a single measure the repeat count is hidden, matching how onBtnMesureDel hides it
        // when it drops back to one.
        if (!showRepeat)
        {
            ligneMesure.tvRepeat.setVisibility(View.INVISIBLE);
            ligneMesure.btnRepeat.setVisibility(View.INVISIBLE);
        }

        ligneMesure.btnMute = v.findViewById(R.id.mesureBtnMute);
        if (config.mute)
        {
            // The icon reflects the saved mute state; the click listener below flips config.mute
            // and swaps the icon to match.
            ligneMesure.btnMute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_32px));
        }
        else
        {
            ligneMesure.btnMute.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_32px));
        }
        ligneMesure.btnMute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                config.mute = !config.mute;

                if (config.mute)
                {
                    ligneMesure.btnMute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_32px));
                }
                else
                {
                    ligneMesure.btnMute.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_32px));
                }
            }
        });

        ligneMesure.btn1sur2 = v.findViewById(R.id.mesureBtn1sur2);
        // The toggle is offered only for an eighth-note denominator with an odd numerator, for
        // example 7/8 or 5/8; 6/8 or any x/4 hides it.
        if (config.chiffrageDown == 8 && (config.chiffrageUp % 2 != 0))
        {
            ligneMesure.btn1sur2.setVisibility(View.VISIBLE);
            ligneMesure.btn1sur2.setChecked(config.onlyNoire);
        }
        else
        {
            ligneMesure.btn1sur2.setVisibility(View.INVISIBLE);
        }
        ligneMesure.btn1sur2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Writes straight into the config, so the change applies the next time the measure
                // is read.
                config.onlyNoire = b;
            }
        });

        LinearLayout llMain = v.findViewById(R.id.mesurellMain);
        // The row background also takes a long press, so the user can select a row by pressing
        // outside its buttons.
        llMain.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                unselectLines(ligneMesure);

                ligneMesure.selected = !ligneMesure.selected;
                if (ligneMesure.selected)
                {
                    llMain.setBackgroundColor(0xDD3F51B5);
                }
                else
                {
                    llMain.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
    }

    /**
     * Clears selection and highlight on every row except the given one; passing null clears them
     * all, since no row equals null.
     */
    private void unselectLines(LigneMesure except)
    {
        for (LigneMesure mesure : lignesMesures)
        {
            if (mesure == except) continue;
            mesure.selected = false;
            mesure.llMain.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns the index of the first selected row, or -1 when none is selected, which the add and
     * delete buttons treat as "act at the end".
     */
    private int findSelectedMesure()
    {
        int nbLignes = lignesMesures.size();
        for (int i = 0; i < nbLignes; ++i)
        {
            if (lignesMesures.get(i).selected)
            {
                return i;
            }
        }

        return -1;
    }
    /* Interactions boutons **********************************************************************/
    /* BOUTONS TEMPO */
    public void onBtnTempoMoins(View v)
    {
        // With one measure the buttons change the absolute tempo by 1 BPM and keep measure 0 and
        // its button in step; with several they change the global percentage in steps of 5
        // instead, for example 100% to 95%.
        if (measureConfigs.size() <= 1)
        {
            // Decreasing stops at BipThread.TEMPO_MIN.
            if (BipThread.tempo <= BipThread.TEMPO_MIN) return;
            --BipThread.tempo;
            BipThread.calculateSleep();
            tvTempo.setText("" + BipThread.tempo);
            measureConfigs.get(0).tempo = BipThread.tempo;
            lignesMesures.get(0).btnTempo.setText("=" + BipThread.tempo);
        }
        else
        {
            // Decreasing stops at the percentage keypad's minimum.
            if (BipThread.pourcent - 5 < ModifyPourcentageDialog.MIN_VALUE) return;
            BipThread.pourcent -= 5;
            tvPourcentage.setText(BipThread.pourcent + "%");
        }
    }

    public void onBtnTempoPlus(View v)
    {
        if (measureConfigs.size() <= 1)
        {
            ++BipThread.tempo;
            BipThread.calculateSleep();
            tvTempo.setText("" + BipThread.tempo);
            measureConfigs.get(0).tempo = BipThread.tempo;
            lignesMesures.get(0).btnTempo.setText("=" + BipThread.tempo);
        }
        else
        {
            BipThread.pourcent += 5;
            tvPourcentage.setText(BipThread.pourcent + "%");
        }
    }

    public void onBtnTempoEdit(View v)
    {
        // Index 0, so this edits the first measure's tempo.
        new ModifyTempoDialog(context, tvTempo, 0);
    }

    public void onBtnPourcentageEdit(View v)
    {
        new ModifyPourcentageDialog(context, tvPourcentage);
    }

    public void onBtnCleSol(View v)
    {
        // Opens the time signature dialog for the first measure only.
        new ModifyTimeSignatureDialog(context, measureConfigs.get(0), lignesMesures.get(0));
    }


    /* BOUTONS MESURES */
    public void onBtnMesureAdd(View view)
    {
        // Without the purchase, at most 7 measures are allowed; adding switches the screen into
        // multi-measure mode, with the percentage controls shown and the tempo edit button hidden.
        if (SavedData.isAchete() || measureConfigs.size() < 7)
        {
            //tweak affichage
            findViewById(R.id.mainBtnTempoEdit).setVisibility(View.GONE);
            findViewById(R.id.mainBtnPourcentageEdit).setVisibility(View.VISIBLE);

            //config par defaut
            int indexMesureSelectionne = findSelectedMesure();
            // A new measure is 4/4 and starts at the last saved tempo, not at the current one.
            ConfigMesure config = new ConfigMesure(4, 4, 1, false, data.getLastTempo());

            if (indexMesureSelectionne < 0)
            {
                measureConfigs.add(config);
            }
            else
            {
                // When a row is selected the new measure goes right after it, for example after
                // row 1 it becomes row 2, and the same index is passed to addMesureView so the
                // views stay aligned.
                measureConfigs.add(indexMesureSelectionne + 1, config);
            }

            LinearLayout llMesures = findViewById(R.id.llMesures);
            if (indexMesureSelectionne < 0)
                addMesureView(llMesures, config, true);
            else
                addMesureView(llMesures, config, true, indexMesureSelectionne + 1);

            findViewById(R.id.mainBtnRemoveMesure).setVisibility(View.VISIBLE);

            // There are now at least two measures, so the first row's repeat button, hidden while
            // it was alone, is shown.
            lignesMesures.get(0).tvRepeat.setVisibility(View.GONE);
            lignesMesures.get(0).btnRepeat.setVisibility(View.VISIBLE);

            findViewById(R.id.mainTvPourcentage).setVisibility(View.VISIBLE);
        }
        else
        {
            new DialogAcheter(this, R.string.dialog_acheter_titre_fonctionnalite_non_disponible_version_limitee, getString(R.string.dialog_acheter_fonctionnalite_non_dispo_1_msg));
        }
    }

    public void onBtnMesureDel(View view)
    {
        // The last remaining measure can never be deleted.
        if (ActivityMain.measureConfigs.size() <= 1) return;
        int indexMesureSelectionne = findSelectedMesure();

        LinearLayout llMesures = findViewById(R.id.llMesures);
        // With no selection the last measure is removed; otherwise the selected one goes, and the
        // same index is removed from configs, views and rows to keep them aligned.
        if (indexMesureSelectionne < 0)
        {
            ActivityMain.measureConfigs.remove(ActivityMain.measureConfigs.size() - 1);
            llMesures.removeViewAt(llMesures.getChildCount() - 1);
            ActivityMain.lignesMesures.remove(ActivityMain.lignesMesures.size() - 1);
        }
        else
        {
            ActivityMain.measureConfigs.remove(indexMesureSelectionne);
            llMesures.removeViewAt(indexMesureSelectionne);
            ActivityMain.lignesMesures.remove(indexMesureSelectionne);
        }

        // Back to one measure: the repeat controls are hidden, the percentage resets to 100 and
        // the single-tempo edit button returns.
        if (ActivityMain.measureConfigs.size() <= 1)
        {
            Button btnMesureRemove = findViewById(R.id.mainBtnRemoveMesure);
            btnMesureRemove.setVisibility(View.INVISIBLE);

            // findViewById returns the first match under llMesures, which here is the only row
            // left.
            llMesures.findViewById(R.id.mesureBtnNbRepeat).setVisibility(View.INVISIBLE);
            llMesures.findViewById(R.id.mesureTvRepeat).setVisibility(View.INVISIBLE);

            BipThread.pourcent = 100;
            tvPourcentage.setText("100%");
            tvPourcentage.setVisibility(View.INVISIBLE);
            findViewById(R.id.mainBtnTempoEdit).setVisibility(View.VISIBLE);
            findViewById(R.id.mainBtnPourcentageEdit).setVisibility(View.GONE);
        }
    }
    /* BOUTONS SOUNDBAR***************************************************************************/
    public void onBtnPlay(View v)
    {
        // Any selection is cleared, so starting or stopping never leaves a highlighted row.
        unselectLines(null);

        //STOP
        if (BipThread.run)
        {
            BipThread.run = false;
            ((ImageButton)v).setImageResource(R.drawable.play);

            findViewById(R.id.mainBtnAddMesure).setVisibility(View.VISIBLE);

            if (showBtnTap)
                findViewById(R.id.btnTap).setVisibility(View.VISIBLE);

            if (lignesMesures.size() > 1)
                findViewById(R.id.mainBtnRemoveMesure).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.mainBtnRemoveMesure).setVisibility(View.INVISIBLE);

            // While stopped, each row shows its editable repeat button; the read-only label and
            // count are hidden.
            if (lignesMesures.size() > 1)
            {
                for (LigneMesure l : lignesMesures)
                {
                    l.btnRepeat.setVisibility(View.VISIBLE);
                    l.tvRepeatLabel.setVisibility(View.GONE);
                    l.tvRepeat.setVisibility(View.GONE);
                }
            }

            return;
        }

        //play
        thread = new Thread(bipThread);
        thread.start();

        // During play, rows show a read-only repeat count instead of the button, for example "3x",
        // but only when there are several measures.
        for (int i = 0; i < lignesMesures.size(); ++i)
        {
            LigneMesure l = lignesMesures.get(i);

            l.btnRepeat.setVisibility(View.GONE);
            if (lignesMesures.size() > 1)
            {
                l.tvRepeat.setVisibility(View.VISIBLE);
                l.tvRepeatLabel.setVisibility(View.VISIBLE);
                l.tvRepeat.setText(measureConfigs.get(i).nbRepeats + "x");
            }
        }

        // Adding, removing and tapping are blocked while playing by hiding their buttons.
        findViewById(R.id.mainBtnAddMesure).setVisibility(View.GONE);
        findViewById(R.id.mainBtnRemoveMesure).setVisibility(View.GONE);
        findViewById(R.id.btnTap).setVisibility(View.GONE);

        ((ImageButton)v).setImageResource(R.drawable.stop);
    }

    /**
     * Tap tempo: BPM is the number of intervals times 60000 divided by the time from the oldest
     * kept tap to the newest.
     */
    public void onBtnTap(View v)
    {
        long millis = System.currentTimeMillis();
        // More than 2 seconds since the previous tap starts a new series: this tap becomes the
        // only timestamp and nothing changes yet.
        if (millis - lastTaps[0] > 2000)
        {
            //trop tard, on recommence
            lastTaps[0] = millis;
            for (int i = 1; i < lastTaps.length; ++i)
            {
                lastTaps[i] = 0;
            }
            return;
        }

        // Shifts older taps down one slot; the oldest of the eight falls off, so only the last
        // seven intervals count.
        for (int i = lastTaps.length - 1; i > 0; --i)
        {
            lastTaps[i] = lastTaps[i - 1];
        }
        lastTaps[0] = millis;

        // Finds the highest slot holding a timestamp, which equals the number of intervals
        // measured.
        int lastTapAvecTemps = 1;
        for (int i = 1; i < lastTaps.length; ++i)
        {
            if (lastTaps[i] > 0)
            {
                lastTapAvecTemps = i;
            }
        }

        // Example: taps at 0, 500 and 1000 ms give 2 intervals over 1000 ms, so 2 * 60000 / 1000 =
        // 120 BPM.
        int moyenne = (int) (lastTapAvecTemps * 60000 / (lastTaps[0] - lastTaps[lastTapAvecTemps]));
        BipThread.tempo = moyenne;
        BipThread.calculateSleep();
        tvTempo.setText("" + BipThread.tempo);
        // The tapped tempo is also written into the first measure and its button, as the tempo
        // buttons do.
        measureConfigs.get(0).tempo = moyenne;
        lignesMesures.get(0).btnTempo.setText("=" + moyenne);
    }

    public void onBtnChangeValueA(View v)
    {
        // Ignored while playing; the picked value only changes the button's label, from "1" to
        // "15", and is not written into measureConfigs.
        if (BipThread.run) return;
        final String[] values = new String[15];

        AlertDialog.Builder b = new AlertDialog.Builder(ActivityMain.this);
        b.setTitle("Select number of beats");
        for (int i = 0; i < values.length; ++i)
        {
            values[i] = "" + (i + 1);
        }
        b.setItems(values, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ((Button) v).setText(values[which]);
            }
        });

        b.show();
    }

    public void onBtnChangeValueB(View v)
    {
        // Ignored while playing; offers denominators 2, 4, 8 and 16 and only changes the button's
        // label.
        if (BipThread.run) return;
        final String[] values = {"2", "4", "8", "16"};

        AlertDialog.Builder b = new AlertDialog.Builder(ActivityMain.this);
        b.setTitle("Choose time signature (bottom number)");

        b.setItems(values, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ((Button) v).setText(values[which]);
            }
        });

        b.show();
    }
}
