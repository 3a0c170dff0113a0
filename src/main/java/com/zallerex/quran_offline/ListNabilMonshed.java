/*
 * Shows one row per singer from DatabaseHandler.getSheelatSinger, with a banner ad. A tap opens
 * ListNabil with the row's shown singer as "KEYLIST", and btnNewClicked opens it with the tag
 * "new".
 */
package com.zallerex.quran_offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ListNabilMonshed extends AppCompatActivity {
    CustomListMonshed adapter;
    ListView listView;
    TextView textNameList;
    DatabaseHandler db;
    Intent intent_list ;
    public String[] SongSinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        //Ads
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        textNameList = findViewById(R.id.songSingerMonshedText);

        // Must run before the adapter is built, since SongSinger is null until then.
        fillShelaName();

        adapter = new CustomListMonshed(ListNabilMonshed.this,SongSinger);
        listView = findViewById(R.id.listviewO);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's shown text becomes KEYLIST, so ListNabil filters by singer unless the
                // text equals one of its tag words "new", "most" or "amaze".
                String tempText = ((TextView)view.findViewById(R.id.songSingerMonshedText)).getText().toString();

                Intent in = new Intent(ListNabilMonshed.this,ListNabil.class);
                in.putExtra("KEYLIST",tempText);
                startActivity(in);
            }
        });
    }

    private void fillShelaName() {
        List<SheelatData> sheelatDataList = new DatabaseHandler(ListNabilMonshed.this).getSheelatSinger();
        // Sized from the returned list, so an empty result gives an empty array and an empty list
        // view.
        SongSinger = new String[sheelatDataList.size()];
        int i = 0;
        for (SheelatData sheelatData : sheelatDataList) {
            SongSinger[i] = sheelatData.getSinger();
            i++;
        }

    }
    public void btnNewClicked(View v){
        Intent in = new Intent(this,ListNabil.class);
        // "new" is one of ListNabil's tag words, so it is matched against tags, not singers.
        in.putExtra("KEYLIST", "new");
        startActivity(in);
    }
}
