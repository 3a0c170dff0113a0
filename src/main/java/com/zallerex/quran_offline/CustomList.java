/*
 * Builds the rows of a list that shows a name and a singer for each position, read from two
 * parallel arrays at the same index. Each row's background and text colour alternate between even
 * and odd positions.
 */
package com.zallerex.quran_offline;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomList extends ArrayAdapter<String> {
    private final Context context;
    protected final String[] songName;
    protected final String[] songSinger;

    public CustomList(Context context, String[] songName,String[] songSinger) {
        super(context, R.layout.mylist, songName);
        this.context = context;
        this.songName = songName;
        this.songSinger=songSinger;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new row is inflated on every call.
        View rowView = inflater.inflate(R.layout.mylist, parent, false);
        LinearLayout linearLayout= rowView.findViewById(R.id.linearlayout_mylist);
        final TextView textSinger=
              rowView.findViewById(R.id.songSinger);
        final TextView text_song_name=rowView.findViewById(R.id.songname);
        text_song_name.setText(songName[position]);
        textSinger.setText(songSinger[position]);

        // Even positions (0, 2, 4, ...) get card_background_selector3 with white text; odd
        // positions (1, 3, ...) get card_background_selector with #FF680E1E text.
        if((position) % 2 == 0){
            linearLayout.setBackgroundResource(R.drawable.card_background_selector3);
            textSinger.setTextColor(Color.parseColor("#FFFFFF"));
            text_song_name.setTextColor(Color.parseColor("#FFFFFF"));

        }
        else {
            linearLayout.setBackgroundResource(R.drawable.card_background_selector);
            textSinger.setTextColor(Color.parseColor("#FF680E1E"));
            text_song_name.setTextColor(Color.parseColor("#FF680E1E"));
        }
        return rowView;
    }
}
