/*
 * Shows one stored entry and downloads its URL into a folder on external storage through the
 * system DownloadManager. onCreate loads the entry by the id passed in the intent, fills the name
 * and singer labels and keeps the URL. A button click goes through the storage-permission check
 * (directly or after the permission result) into startDownload. startDownload enqueues the request
 * and hands its id to a progress view, whose callbacks set the button state. A banner ad loads on
 * create, and an interstitial is preloaded and shown after a successful download.
 */
package com.zallerex.quran_offline;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Download extends AppCompatActivity {
    private ActionProcessButton btnDownload;
    TextView textNameOfShela,textNameOfSinger,textCompliteDownload;
    DatabaseHandler db;
    SheelatData DownloadDataOfShela;
    String url;
    private DownloadProgressView downloadProgressView;
    private DownloadManager downloadManager;
    /**
     * The id returned by enqueue; the progress view uses it to follow this download.
     */
    private long downloadID;
    String AdsMode;

    private InterstitialAd mInterstitialAd;

    SharedPreferences.Editor editor;
    SharedPreferences pref;
    Boolean downloadComplete=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        AdView mAdView = findViewById(R.id.adView2D);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Reloading after each close keeps an interstitial ready, since show_ads_interstitial only
        // shows an ad that has already loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                requestNewInterstitial();//to preload the next Interstitial
            }
        });
        requestNewInterstitial();

        db = new DatabaseHandler(this);
        textNameOfShela=findViewById(R.id.textNameOfShela);
        textNameOfSinger=findViewById(R.id.textNameOfSinger);
        textCompliteDownload=findViewById(R.id.textCompliteDownload);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadProgressView = findViewById(R.id.downloadProgressView);
        btnDownload=findViewById(R.id.btnDownload);

        //catch intent
        DownloadDataOfShela = db.getOneIntData(getIntent().getIntExtra("KEYDATA", 1));

        // The entry comes from the int extra "KEYDATA", or id 1 when the extra is absent;
        // getOneIntData expects that row to exist.
        textNameOfShela.setText(DownloadDataOfShela.getName());
        textNameOfSinger.setText(DownloadDataOfShela.getSinger());
        url=DownloadDataOfShela.getUrl();
    }

    /**
     * Requests made on the emulator are marked as a test device.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Does nothing if no interstitial has finished loading yet.
     */
    private void show_ads_interstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Relies on url and textNameOfShela, both set in onCreate.
     */
    private void startDownload() {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification title is a fixed prefix followed by the displayed entry name.
        request.setTitle("\u062a\u062d\u0645\u064a\u0644 \u0634\u064a\u0644\u0647 " + textNameOfShela.getText());
        request.setDescription("\u064a\u062a\u0645 \u0627\u0644\u062a\u062d\u0645\u064a\u0644 \u0645\u0646 \u0634\u064a\u0644\u0627\u062a \u0628\u062f\u0648\u0646 \u0646\u062a");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //folder
        String mBaseFolderPath = Environment.getExternalStorageDirectory()
                + File.separator + "ShilatNew" + File.separator;
        // mkdir creates only the last folder level, and its result is not checked.
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }
        // The file is named after the displayed title with ".mp3" added, so two entries with the
        // same name write to the same path. ShilatNew is not one of the standard public folders that
        // setDestinationInExternalPublicDir takes from Android 10 on, so the file in the folder made
        // above is given directly.
        request.setDestinationUri(Uri.fromFile(new File(mBaseFolderPath, textNameOfShela.getText() + ".mp3")));

        // Marks the finished file for indexing by the media scanner.
        request.allowScanningByMediaScanner();
        downloadID = downloadManager.enqueue(request);

        // Progress 50 marks the download as running. Disabling clicks stops a second tap from
        // enqueuing another download until a failure or cancel callback turns them back on.
        changeButtonStatus(50);
        btnDownload.setClickable(false);


        downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
            @Override
            public void downloadFailed(int reason) {
                // Failure and cancel both restore clicks and set progress -1. Success sets 100 and
                // leaves clicks off, so the same screen cannot start the download again.
                btnDownload.setVisibility(View.VISIBLE);
                btnDownload.setClickable(true);
                changeButtonStatus(-1);

            }

            @Override
            public void downloadSuccessful() {
                btnDownload.setVisibility(View.VISIBLE);
                changeButtonStatus(100);
                textCompliteDownload.setVisibility(View.VISIBLE);
                downloadComplete=true;
                show_ads_interstitial();

            }

            @Override
            public void downloadCancelled() {
                changeButtonStatus(-1);
                btnDownload.setClickable(true);
                btnDownload.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Below API 23, permissions are granted at install time, so the download starts at once. From
     * API 23 on, storage permission is checked at runtime.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void AcessExternalFilePermission() {

        if (!isMNC()) {
           startDownload();
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                // This is true after the user has denied the permission before. The dialog's
                // positive button then asks again; closing the dialog any other way sends no
                // request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

                    builder.setTitle("\u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u0644\u0627\u0630\u0648\u0646\u0627\u062a");
                    builder.setMessage("\u0627\u0633\u0645\u062d \u0644\u0644\u062a\u0637\u0628\u064a\u0642 \u0644\u064a\u062a\u0645\u0643\u0646 \u0645\u0646 \u062d\u0641\u0638 \u0627\u0644\u0634\u064a\u0644\u0647");
                    builder.setPositiveButton("\u0627\u0645\u0646\u062d \u0627\u0644\u0627\u0646", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Request code 0 is the only code handled in
                            // onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    });
                    builder.show();
                } else {

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                }
            }
        }
    }

    /**
     * True on API 23 (Android 6.0) and above, where runtime permissions apply.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial does nothing, so the button stays clickable for another try.
        if (requestCode == 0) {
            // grantResults is empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            }
        }
    }

    /**
     * Starts the permission check, which leads to startDownload when storage access is allowed.
     */
    public void btnClickedDownload(View view) {
        AcessExternalFilePermission();
    }

    /**
     * Only 50, -1, 0 and 100 reach setProgress; any other value leaves the button unchanged. In
     * this activity, 50 means enqueued, 100 means done, and -1 means failed or cancelled.
     */
    private void changeButtonStatus(int num)
    {

        if (num == 50) {

            btnDownload.setProgress(50);
        }

        else if (num == -1) {

            btnDownload.setProgress(-1);
        }

        else if (num == 0) {

            btnDownload.setProgress(0);
        }

        else if (num == 100) {
            btnDownload.setProgress(100);

        }
    }
}
