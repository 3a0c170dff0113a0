/*
 * Lists songs picked by the "KEYLIST" extra: the values "new", "most" and "amaze" are matched
 * against each record's tag, and any other value against its singer. fillShelaName builds the
 * parallel name and singer arrays before the CustomList adapter is made from them. A tap looks up
 * the record by the row's shown name, stores it in intent_list under "KEYDATA", and then shows a
 * loaded interstitial or opens Download directly. When an ad is shown, the move to Download
 * happens in the ad's close callback, so intent_list must be set before show is called.
 */
package com.zallerex.quran_offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class ListNabil extends AppCompatActivity {
    /**
     * Parallel arrays: index i of both is the same record; both are null until fillShelaName runs.
     */
    public String[] SongName;
    public String[] SongSinger;
    CustomList adapter;
    ListView listView;
    TextView textNameList;
    DatabaseHandler db;
    Intent intent_list ;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        //Ads
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Reloads for the next tap, then starts the pending intent_list that the item click set
        // just before showing the ad.
        mInterstitialAd.setAdListener(new AdListener(){
            public void onAdClosed() {
                requestNewInterstitial();
                goOtherActivity();
            }
        });
        requestNewInterstitial();

        getSupportActionBar().setTitle(
                "شيلات "+getIntent().getStringExtra("KEYLIST")
        );
        db = new DatabaseHandler(this);
        textNameList = findViewById(R.id.songname);

        // KEYLIST must be present: fillShelaName calls equals on it, so a missing extra throws.
        fillShelaName(getIntent().getStringExtra("KEYLIST"));

        adapter = new CustomList(ListNabil.this,SongName,SongSinger);
        listView = findViewById(R.id.listviewO);
        // The null check here does not cover the listener line below, which calls listView without
        // a check.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent_list = new Intent(ListNabil.this ,Download.class);

                // The shown song name is the lookup key for db.getOneData, not the list position.
                String temp = ((TextView)view.findViewById(R.id.songname)).getText().toString();

                intent_list.putExtra("KEYDATA", db.getOneData(temp));


                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    goOtherActivity();
                }
            }
        });

    }

    private void requestNewInterstitial() {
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
     * Two passes over the same list: the first counts matches to size the arrays, the second fills
     * them in list order. For example, 10 records of which 3 have tag "new" give arrays of length
     * 3 for KEYLIST "new". Both passes use the same test, so the index never runs past the counted
     * size.
     */
    private void fillShelaName(String KeyOfList) {
        // Uses a new DatabaseHandler instead of the db field; every record is loaded and then
        // filtered here.
        List<SheelatData> sheelatDataList = new DatabaseHandler(ListNabil.this).getAllSheelatDatas();
        int x = 0;

        if(KeyOfList.equals("new") || KeyOfList.equals("most") || KeyOfList.equals("amaze")){
            for (SheelatData sheelatData : sheelatDataList) {
                if(sheelatData.getTag().equals(KeyOfList)) {
                    x++;
                }
            }
        }else{
            for (SheelatData sheelatData : sheelatDataList) {
                if(sheelatData.getSinger().equals(KeyOfList)) {
                    x++;
                }
            }
        }
        SongName = new String[x];
        SongSinger = new String[x];

        int i = 0;
        if(KeyOfList.equals("new") || KeyOfList.equals("most") || KeyOfList.equals("amaze")){
            for (SheelatData sheelatData : sheelatDataList) {
                if(sheelatData.getTag().equals(KeyOfList)) {
                    SongName[i] = sheelatData.getName();
                    SongSinger[i] = sheelatData.getSinger();
                    i++;
                }
            }
        }else{
            for (SheelatData sheelatData : sheelatDataList) {
                if(sheelatData.getSinger().equals(KeyOfList)) {
                    SongName[i] = sheelatData.getName();
                    SongSinger[i] = sheelatData.getSinger();
                    i++;
                }
            }
        }

    }
    public void btnNewClicked(View v){
    }

    private void goOtherActivity(){
        startActivity(intent_list);
    }
}
