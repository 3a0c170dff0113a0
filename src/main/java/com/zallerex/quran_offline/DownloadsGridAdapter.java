/*
 * Supplies grid or list rows that each show one name, from parallel path and name arrays indexed
 * by position. The count comes from the path array and the text from the name array, so the name
 * array must be at least as long. Rows are recycled, and each row's colours alternate between even
 * and odd positions.
 */
package com.zallerex.quran_offline;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DownloadsGridAdapter extends BaseAdapter {
    private Context context;
    private String[] filepath;
    private String[] filename;
    /**
     * Static, so all instances share one inflater, and each new adapter replaces it with one from
     * its own context.
     */
    private static LayoutInflater inflater = null;

    /*constructor*/
    public DownloadsGridAdapter(Context context, String[] fpath, String[] fname) {
        this.context = context;
        this.filepath = fpath;
        this.filename=fname;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        // Count comes from filepath, but getView reads filename at each position below this count.
        return filepath.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the path or the name.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View vi = view;
        // A recycled row is reused, so both branches below must set the background and the text
        // colour to overwrite what the row showed before.
        if (view == null)
            vi = inflater.inflate(R.layout.list_d_item, null);
        LinearLayout linearLayout= vi.findViewById(R.id.lin_layout_d);
        final TextView text_name=
                vi.findViewById(R.id.text_name_d);
        text_name.setText(filename[position]);

        // Even positions get card_background_selector3 with white text; odd positions get
        // card_background_selector with #FF680E1E.
        if((position) % 2 == 0){
            linearLayout.setBackgroundResource(R.drawable.card_background_selector3);
            text_name.setTextColor(Color.parseColor("#FFFFFF"));

        }
        else {
            linearLayout.setBackgroundResource(R.drawable.card_background_selector);
            text_name.setTextColor(Color.parseColor("#FF680E1E"));
        }

        return vi;
    }
}
