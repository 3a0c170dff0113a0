/*
 * Shows the entries of a "ShilatNew" folder on external storage as a list and opens a tapped entry
 * in an outside audio player. onCreate loads a banner and an interstitial ad, finds the views,
 * then runs the storage permission check. That check calls updateList right away before API 23 or
 * when access is already granted; otherwise updateList runs only once onRequestPermissionsResult
 * reports a grant. updateList shows the spinner and, one second later, fills the static path and
 * name arrays, binds them to a DownloadsGridAdapter and swaps the spinner for the list. The
 * interstitial is reloaded after each close and shown on each resume if a load has finished.
 */
package com.zallerex.quran_offline;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Arrays;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class ListD extends AppCompatActivity {

    /**
     * Holds the last listing made by updateList; it stays null until the delayed task runs on an
     * existing directory.
     */
    private File[] listFile;
    /**
     * Static and parallel to FileNameStrings: index i of both arrays is the same file. They stay
     * empty if the folder is not a directory or listing throws.
     */
    public static String[] FilePathStrings;
    public static String[] FileNameStrings;

    DownloadsGridAdapter adapter;
    ListView listView;
    File file ;
    ProgressBar loading ;
    /**
     * Created during construction on the main thread, so posted tasks run there and may touch the
     * views.
     */
    Handler handler = new Handler();
    Intent i ;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_d);

        //Ads
        AdView mAdView = findViewById(R.id.adViewD);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The listener reloads the interstitial after each close, so a later onResume can show a
        // fresh one.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener(){
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();


         listView = findViewById(R.id.list_download);
         loading = findViewById(R.id.progressBar2);

         // Must come after listView and loading are found, because updateList can run from here at
         // once and uses both.
         AcessExternalFilePermission();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after the first onCreate; if no load has finished yet, nothing is shown
        // and no retry is scheduled.
        show_ads_interstitial();
    }
    //Ads Function :

    private void requestNewInterstitial() {
        // Marks the emulator as a test device for this request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void show_ads_interstitial() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * True on API 23 and later, where storage access must be granted at run time.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    }

    public void updateList() {
        // mkdir creates only the last folder level; if it fails, the isDirectory check below is
        // false and the list stays empty.
        String mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + "ShilatNew" + File.separator;
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }

        loading.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // Runs on the main thread after 1000 ms; the spinner stays visible until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("UPDATED", "DOWNLOADS UPDATED");
                // Reset first so the adapter always gets non-null arrays, even when the folder is
                // missing or an exception skips the loop.
                FilePathStrings = new String[0];
                FileNameStrings = new String[0];
                try {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "ShilatNew" + File.separator);
                    Log.e("FILES", file.toString());

                    if (file.isDirectory()) {

                        // listFiles returns every entry, including subfolders, in no set order; it
                        // returns null on an I/O error, so the length read below throws and the
                        // catch leaves the arrays empty.
                        listFile = file.listFiles();
                        Log.e("FILES", Arrays.toString(listFile));
                        FilePathStrings = new String[listFile.length];
                        FileNameStrings = new String[listFile.length];

                        for (int i = 0; i < listFile.length; i++) {
                            FilePathStrings[i] = listFile[i].getAbsolutePath();
                            FileNameStrings[i] = listFile[i].getName();
                            Log.e("FILESEACH", FileNameStrings[i]);

                        }
                    }
                } catch (Exception e) {
                    // After a failure the adapter is still built from the arrays, which stay empty.
                    Toast.makeText(getApplicationContext(), "e:" + e, Toast.LENGTH_SHORT).show();
                }

                adapter = new DownloadsGridAdapter(getApplicationContext(), FilePathStrings, FileNameStrings);

                listView.setAdapter(adapter);

                loading.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Set anew on each refresh; position indexes the static FilePathStrings array that
                // was just given to the adapter.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                    //Listener on item listView:
                        if( MainActivity.mp == null ) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File file = new File(FilePathStrings[position]);
                            intent.setDataAndType(Uri.fromFile(file), "audio/*");
                            startActivity(intent);
                            MainActivity.saveBooleanInSP("playing", false, getApplicationContext());
                        }else{
                            if(MainActivity.mp.isPlaying()){

                                // Pausing before the outside player starts keeps both from playing
                                // at once.
                                MainActivity.mp.pause();

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                File file = new File(FilePathStrings[position]);
                                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                                startActivity(intent);
                                MainActivity.saveBooleanInSP("playing", false, getApplicationContext());
                            }else{

                                Intent in = new Intent();
                                in.setAction(Intent.ACTION_VIEW);
                                File fileIn = new File(FilePathStrings[position]);
                                in.setDataAndType(Uri.fromFile(fileIn), "audio/*");
                                startActivity(in);
                                MainActivity.saveBooleanInSP("playing", false, getApplicationContext());
                            }
                        }
                    }
                });

            }
        }, 1000);


    }

     /**
      * Request code 0 here must match the check in onRequestPermissionsResult. When a rationale is
      * due, the dialog's one button dismisses it and then requests access; closing the dialog
      * another way requests nothing, so the list is not filled.
      */
     @TargetApi(Build.VERSION_CODES.M)
     private void AcessExternalFilePermission(){

         if(!isMNC()){
             updateList();
         }else {

             if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                 updateList();
             } else {
                 if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                     AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                     alert.setTitle("تأكد من الاذونات");
                     alert.setMessage("اسمح للتطبيق ليتمكن من عرض الشيلات المحمله ");
                     alert.setPositiveButton("امنح الان", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                             requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, 0);
                         }
                     });
                     alert.show();
                 } else {
                     requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, 0);

                 }
             }
         }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // A denial, or an empty grantResults from a cancelled request, does nothing, so the list
        // stays unfilled until the activity is created again.
        if (requestCode == 0)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               updateList();
            }
        }
    }
}
