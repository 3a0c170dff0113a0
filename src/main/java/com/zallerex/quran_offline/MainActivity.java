/*
 * Plays a list of bundled sounds from Sounds_Adapter.data through the one static MediaPlayer, and
 * opens an online catalogue that is cached in a local database. A list tap, the next and previous
 * buttons and each completion all go through play_sound, which replaces mp, records
 * currentPosition and starts updateBarRunnable. That runnable re-posts itself every second to move
 * the seek bar and the time label. A "playing" flag in shared preferences tells the play button
 * whether to pause or resume. btn_shilat_online runs LoadData on a background thread, which fills
 * statusOfData before onPostExecute reads it, and then opens ListNabilMonshed.
 */
package com.zallerex.quran_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared by every path that starts, pauses or releases playback. It is null until the first
     * sound is created, and again once the activity is destroyed.
     */
    public static MediaPlayer mp;
    /**
     * Names the store that holds "my_first_time"; the "playing" flag lives in a different store,
     * the one used by getBooleanFromSP and saveBooleanInSP.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Carries the one-second updateBarRunnable loop; pause, restart, end of list and onDestroy
     * remove pending posts before changing playback.
     */
    static Handler handler = new Handler();
    public ImageButton btn_play;
    public ImageButton btn_random;
    public ImageButton btn_repeat;
    ConnectionDetector cd;
    DatabaseHandler db;
    ProgressDialog dialog;
    SharedPreferences settings;
    /**
     * Address of the JSON array that LoadData downloads and copies into the database.
     */
    String my_url = "https://data.example/shilat/shilat.json";
    /**
     * Written by LoadData.doInBackground as "complite" or "error" and read back in onPostExecute.
     */
    String statusOfData = null;
    public ImageButton play_next;
    public ImageButton play_previos;
    public SeekBar seekBar;
    public TextView name_sound_play_now;
    public TextView time_sound_current;
    public TextView time_sound_total;
    /**
     * Index into Sounds_Adapter.data of the item now loaded in mp; next, previous, repeat and the
     * completion chain all step from it.
     */
    int currentPosition;
    /**
     * isRandom and isRepeat are kept mutually exclusive: turning one on turns the other off, so at
     * most one steers the completion listener.
     */
    boolean isRandom;
    boolean isRepeat;
    Intent intent;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts push messaging before the layout is set.
        OneSignal.startInit(this).init();
        setContentView(R.layout.activity_main);

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        // Rating prompt: it becomes eligible after 2 install days and 3 launches, and reminds
        // every 3 days; the click handler only logs which button was pressed.
        AppRate.with(this)
                .setInstallDays(2)
                .setLaunchTimes(3)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each closed interstitial triggers a fresh load, so one can be ready for the next list
        // tap.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
        seekBar = findViewById(R.id.seekBar);
        name_sound_play_now = findViewById(R.id.name_sound_play_now);
        time_sound_current = findViewById(R.id.text_time_current);
        time_sound_total = findViewById(R.id.text_time_total);
        btn_play = findViewById(R.id.btn_play);
        play_next = findViewById(R.id.play_next);
        play_previos = findViewById(R.id.play_pervios);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_random = findViewById(R.id.btn_random);


        time_sound_current.setTextColor(Color.parseColor("#e4e4e4"));
        time_sound_total.setTextColor(Color.parseColor("#e4e4e4"));


        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ptnplay", "clicked");

                try {
                    // The stored flag, not mp.isPlaying, decides pause versus resume, and an
                    // absent key reads as false; on a fresh launch with mp null, the first tap
                    // goes to play_sound(0) and the second tap pauses.
                    if (getBooleanFromSP("playing")) {
                        Log.e("ptnplay", "if playing");
                        if (mp != null) {
                            Log.e("ptnplay", "mp != null");
                            mp.pause();
                            btn_play.setImageResource(android.R.drawable.ic_media_play);
                            handler.removeCallbacks(updateBarRunnable);
                            saveBooleanInSP("playing", false, getApplicationContext());
                        }
                    } else {
                        if (mp != null) {
                            Log.e("ptnplay", "mp != null - start");
                            mp.start();
                            saveBooleanInSP("playing", true, getApplicationContext());
                            btn_play.setImageResource(android.R.drawable.ic_media_pause);
                            handler.postDelayed(updateBarRunnable, 1000);
                        } else {
                            play_sound(0);
                        }
                    }

                } catch (Exception e) {
                    play_sound(0);
                }

            }
        });

        play_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until something has played; with 5 items and currentPosition 4, 4 <
                // 4 fails and only the toast shows.
                if (mp != null) {
                    if (currentPosition < Sounds_Adapter.data.size() - 1) {
                        play_sound(currentPosition + 1);
                    } else {
                        Toast.makeText(MainActivity.this, "آخر شيلة", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        play_previos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    // At index 0 there is no earlier item, so only a toast is shown.
                    if (currentPosition != 0) {
                        play_sound(currentPosition - 1);
                    } else {
                        Toast.makeText(MainActivity.this, "أول شيلة", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRepeat) {
                    btn_repeat.setImageResource(R.drawable.repeat_dis);
                    isRepeat = false;
                } else {
                    btn_repeat.setImageResource(R.drawable.repeat);
                    isRepeat = true;
                    if (isRandom) {
                        btn_random.setImageResource(R.drawable.random_dis);
                        isRandom = false;
                    }
                }

            }
        });
        btn_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRandom) {
                    btn_random.setImageResource(R.drawable.random_dis);
                    isRandom = false;
                } else {
                    btn_random.setImageResource(R.drawable.random);
                    isRandom = true;
                    if (isRepeat) {
                        btn_repeat.setImageResource(R.drawable.repeat_dis);
                        isRepeat = false;
                    }
                }

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; updateBar's own setProgress calls arrive with
                // fromUser false, so they never feed back into seekTo. Progress is in milliseconds
                // because the max is the duration.
                if (fromUser) {
                    if (mp != null) {
                        mp.seekTo(progress);
                        time_sound_current.setText(changeTime(progress));
                    } else {
                        seekBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final Sounds_Adapter adapter = new Sounds_Adapter(this);
        recyclerView.setAdapter(adapter);
        // The tapped row's position is used directly as the index into Sounds_Adapter.data, and a
        // loaded interstitial is shown alongside playback.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        play_sound(position);
                        show_ads_interstitial();

                    }
                })
        );


    }

    /**
     * Marks the emulator as a test device for the interstitial request.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * If no interstitial has finished loading, the tap goes ahead without an ad.
     */
    private void show_ads_interstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Formats milliseconds as minutes and zero-padded seconds: 75000 gives "1:15", 65000 gives
     * "1:05" because 5 < 10, and minutes are not capped, so 3600000 gives "60:00".
     */
    public String changeTime(int current) {
        String string = "";

        if ((current / 1000) % 60 >= 10) {
            string = (current / 1000 / 60) + ":" + ((current / 1000) % 60);
        } else {
            string = (current / 1000 / 60) + ":0" + ((current / 1000) % 60);
        }
        return string;

    }

    /**
     * Starts the item at index position from Sounds_Adapter.data. It updates the title, seek bar,
     * total time and play icon, and chains the next item on completion. position must be a valid
     * index, otherwise get throws.
     */
    public void play_sound(int position) {

        // The item is fetched before the old player is released, so a bad index throws while the
        // current sound is still intact.
        Sounds sound = Sounds_Adapter.data.get(position);

        // The old player is released, playing, paused or finished, before mp is replaced.
        if (mp != null) {
            mp.release();
        }
        // Set before the listener is attached, so next, previous and completion all step from the
        // new item.
        currentPosition = position;

        // create returns an already prepared player for the resource id held by the Sounds entry.
        mp = MediaPlayer.create(getApplicationContext(), sound.getId_Sound());
        seekBar.setMax(mp.getDuration());
        name_sound_play_now.setText("التشغيل الان : " + sound.getName_Sound());
        if (mp != null) {
            mp.start();
            // Keeps the stored flag in step with the pause icon, so the play button's next tap
            // pauses.
            saveBooleanInSP("playing", true, getApplicationContext());
            // Cancels any pending tick first, so a restart does not stack a second progress loop.
            handler.removeCallbacks(updateBarRunnable);
            handler.postDelayed(updateBarRunnable, 1000);
            btn_play.setImageResource(android.R.drawable.ic_media_pause);
            time_sound_total.setText(changeTime(mp.getDuration()));
        }
        // Chooses what follows: repeat replays the same index, random picks from 0 to size-1 and
        // may pick the same item, otherwise the next index. With 3 items and currentPosition 2,
        // the else branch resets the UI and clears the flag. The parameter mp shadows the static
        // field.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isRepeat) {
                    play_sound(currentPosition);
                } else if (isRandom) {
                    play_sound(new Random().nextInt(Sounds_Adapter.data.size()));
                } else {
                    if (currentPosition != Sounds_Adapter.data.size() - 1) {
                        play_sound(currentPosition + 1);
                    } else {
                        btn_play.setImageResource(android.R.drawable.ic_media_play);
                        seekBar.setProgress(0);
                        time_sound_current.setText("0:00");
                        time_sound_total.setText("0:00");
                        handler.removeCallbacks(updateBarRunnable);
                        name_sound_play_now.setText("  ");
                        saveBooleanInSP("playing", false, getApplicationContext());
                    }


                }

            }
        });
    }

    /**
     * Each tick reads mp's position into the bar and label and posts itself again in 1000 ms, so
     * the loop runs until removeCallbacks cancels it or mp is null.
     */
    public void updateBar() {
        if (mp != null) {
            seekBar.setProgress(mp.getCurrentPosition());
            time_sound_current.setText(changeTime(mp.getCurrentPosition()));
            handler.postDelayed(updateBarRunnable, 1000);
        }
    }

    Runnable updateBarRunnable = new Runnable() {
        @Override
        public void run() {
            updateBar();
        }
    };

    @Override
    public void onBackPressed() {
        // The task goes to the background instead of finishing, so onDestroy is not reached and
        // playback continues.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, drops it and stops the progress loop. The flag is cleared
        // unconditionally so the next launch starts in the paused state.
        if (mp != null) {
            mp.release();
            mp = null;
            handler.removeCallbacks(updateBarRunnable);
        }
        saveBooleanInSP("playing", false, getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // share_app sends a plain-text ACTION_SEND through a chooser; any other item goes to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.share_app:
                Intent sIntent = new Intent();
                sIntent.setAction(Intent.ACTION_SEND);
                sIntent.putExtra(Intent.EXTRA_TEXT, "افضل تطبيق شيلات 2017 بدون نت وتحديث يومي للشيلات الجديدة https://play.google.com/store/apps/details?id=com.example.shilat");
                sIntent.setType("text/plain");
                startActivity(Intent.createChooser(sIntent, "مشاركة عبر"));
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    boolean share_app = true;

    /**
     * Takes a View so a layout click can call it. settings, db and cd are assigned here before
     * LoadData runs, because doInBackground reads settings and db. The progress dialog opened here
     * is dismissed in onPostExecute.
     */
    public void btn_shilat_online(View view) {
        settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        db = new DatabaseHandler(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            new LoadData().execute();
            dialog = ProgressDialog.show(MainActivity.this, "موسوعة الشيلات", "جاري تحديث الشيلات ...", true);
        } else {
            // Without a connection, cached rows still open the list; an empty database only shows
            // a toast.
            if (db.getSheelatDatasCount() != 0) {
                startActivity(new Intent(getApplicationContext(), ListNabilMonshed.class));
            } else {
                Toast.makeText(MainActivity.this, "تأكد من اتصال الانترنت لأول مرة فقط", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Opens ListD with no extras.
     */
    public void btn_list_d(View view) {
        startActivity(new Intent(getApplicationContext(), ListD.class));
    }


    /**
     * Downloads the catalogue off the main thread; the parameter, progress and result types go
     * unused, and the outcome travels through statusOfData.
     */
    public class LoadData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            ServiceHandler serviceHandler = new ServiceHandler();
            // A null reply is treated the same as a parse failure and marks statusOfData as
            // "error".
            String json_album = serviceHandler.makeServiceCall(my_url, 1);

            if (json_album != null) {
                try {
                    JSONArray sheelatArray = new JSONArray(json_album);
                    // On the first run the flag is cleared and every entry is inserted. Later runs
                    // rebuild only when the row count differs: 40 stored against 42 fetched
                    // deletes all and inserts 42, but 40 against 40 changes nothing even if the
                    // content differs.
                    if (settings.getBoolean("my_first_time", true)) {
                        settings.edit().putBoolean("my_first_time", false).apply();

                        for (int i = 0; i < sheelatArray.length(); i++) {
                            // Each entry needs the string keys name, singer, url and tag; a
                            // missing key throws JSONException and leads to "error".
                            JSONObject oneObject = sheelatArray.getJSONObject(i);
                            db.addSheelatData(new SheelatData(oneObject.getString("name"), oneObject.getString("singer"), oneObject.getString("url"), oneObject.getString("tag")));
                        }
                    } else {
                        if (db.getSheelatDatasCount() != sheelatArray.length()) {
                            db.deletAllData();
                            for (int i = 0; i < sheelatArray.length(); i++) {
                                JSONObject oneObject = sheelatArray.getJSONObject(i);
                                db.addSheelatData(new SheelatData(oneObject.getString("name"), oneObject.getString("singer"), oneObject.getString("url"), oneObject.getString("tag")));
                            }
                        }

                    }

                    // Set only after a successful parse. "error" means the service call returned
                    // null or its text did not parse.
                    statusOfData = "complite";
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusOfData = "error";
                }
            } else {
                statusOfData = "error";
            }

            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {
            // "complite" always opens the list. "error" opens it only when the database already
            // has rows, and shows a toast otherwise; both branches dismiss the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (statusOfData.equals("complite")) {
                        dialog.dismiss();
                        startActivity(new Intent(getApplicationContext(), ListNabilMonshed.class));
                    } else if (statusOfData.equals("error")) {
                        dialog.dismiss();
                        if (db.getSheelatDatasCount() == 0) {
                            Toast.makeText(MainActivity.this, "تأكد من اتصال الأنترنت", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(getApplicationContext(), ListNabilMonshed.class));
                        }
                    }
                }
            });

        }

    }

    /**
     * Reads from the same store that saveBooleanInSP writes to, and defaults to false when the key
     * is absent.
     */
    public boolean getBooleanFromSP(String key) {
        Context ctx = getApplicationContext();
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(" SHARED_PREFERENCES_NAME ", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Static so that any Context can write the flag; apply updates the in-memory value at once and
     * saves to disk later.
     */
    public static void saveBooleanInSP(String key, boolean toSave, Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(" SHARED_PREFERENCES_NAME ", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, toSave);
        editor.apply();
    }

}
