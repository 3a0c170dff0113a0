/*
 * Builds list rows that each show a single singer string from the given array, with the row count
 * taken from that same array. Row background and text colour alternate by position parity, as in
 * the two-column list.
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

public class CustomListMonshed extends ArrayAdapter<String> {
    private final Context context;
    protected final String[] songSinger;

    /**
     * The same array is both the adapter's data (which sets the count) and the text source, so
     * every position in getView has a matching entry.
     */
    public CustomListMonshed(Context context,String[] songSinger) {
        super(context, R.layout.mylist_monshed, songSinger);
        this.context = context;
        this.songSinger=songSinger;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.mylist_monshed, parent, false);
        final TextView text_singer=rowView.findViewById(R.id.songSingerMonshedText);
        LinearLayout linearLayout= rowView.findViewById(R.id.lin_layout_monshed);

        text_singer.setText(songSinger[position]);

        // Position 0 gets card_background_selector3 and white text, position 1 gets
        // card_background_selector and #FF680E1E, and so on alternately.
        if((position) % 2 == 0){
            linearLayout.setBackgroundResource(R.drawable.card_background_selector3);
            text_singer.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else {
            linearLayout.setBackgroundResource(R.drawable.card_background_selector);
            text_singer.setTextColor(Color.parseColor("#FF680E1E"));
        }
        return rowView;
    }
}
