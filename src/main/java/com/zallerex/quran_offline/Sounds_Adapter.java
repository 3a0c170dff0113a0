/*
 * Shows a fixed, ordered list of audio entries in a RecyclerView, where each entry pairs a display
 * title with a raw resource id. The constructor fills a static list, onCreateViewHolder inflates a
 * row and caches its views in a holder, and onBindViewHolder writes the title and alternates the
 * row style by position. The list index is the adapter position, so the first entry added is row
 * 0.
 */
package com.zallerex.quran_offline;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Sounds_Adapter extends RecyclerView.Adapter<Sounds_Adapter.Sound_Holder> {
    /**
     * Static, so every instance shares one list, and each constructor call replaces it with a new
     * list. Code reading it after a second adapter is built sees that adapter's list.
     */
    public static ArrayList<Sounds> data;
    Context context;


    /**
     * Adds 48 entries in order, pairing R.raw.a1 through R.raw.a48 with their titles, so position
     * 0 maps to a1 and position 47 maps to a48. Reordering these calls changes which row plays
     * which resource.
     */
    public Sounds_Adapter(Context context) {
        this.context = context;
        data=new ArrayList<>();

        data.add(new Sounds("شيلة لبى جماله ",R.raw.a1));
        data.add(new Sounds("شيلة ماهي بحاله ",R.raw.a2));
        data.add(new Sounds("طعنتيني",R.raw.a3));
        data.add(new Sounds("يا اعذب انفاسي ",R.raw.a4));
        data.add(new Sounds("سرينا سرينا ياعربنا",R.raw.a5));
        data.add(new Sounds("شيلة يعذلونه ",R.raw.a6));
        data.add(new Sounds("شيله على الموعد ",R.raw.a7));
        data.add(new Sounds("شيله  ارقصي و تدللي ",R.raw.a8));
        data.add(new Sounds("شيلة ياهل الديره اعلومي اعفاكم ",R.raw.a9));
        data.add(new Sounds("يافاتن الروح يازين ",R.raw.a10));
        data.add(new Sounds("ياحمامه غريبه",R.raw.a11));
        data.add(new Sounds("ليل الغياب  ",R.raw.a12));
        data.add(new Sounds("المرهف الطاغي ",R.raw.a13));
        data.add(new Sounds("القلب المولع ",R.raw.a14));
        data.add(new Sounds("اتعبت قلبي ",R.raw.a15));
        data.add(new Sounds("بعمري فديته ",R.raw.a16));
        data.add(new Sounds("شيلة هامة الزين ",R.raw.a17));
        data.add(new Sounds("من لابة معروفه بكل البقاع",R.raw.a18));
        data.add(new Sounds("الوساع السود",R.raw.a19));
        data.add(new Sounds("انت السبايب",R.raw.a20));
        data.add(new Sounds("يزعل بسرعه",R.raw.a21));
        data.add(new Sounds("شيلة تعال وينك غبت ",R.raw.a22));
        data.add(new Sounds("شيلة تكفون ياللي تمرونه ",R.raw.a23));
        data.add(new Sounds("شيلة حماسية _ ورا ورا ورا ",R.raw.a24));
        data.add(new Sounds("شيلة اجمل امالي ",R.raw.a25));
        data.add(new Sounds("ياحبيبي والله انك لي وانا لك",R.raw.a26));
        data.add(new Sounds("ما تهاب المعتدين",R.raw.a27));
        data.add(new Sounds(" راعي الهوى غنى",R.raw.a28));
        data.add(new Sounds("ليه تطعن في الظهر ",R.raw.a29));
        data.add(new Sounds("عقب البطاء ",R.raw.a30));
        data.add(new Sounds("زيدو صفوف الدحيه",R.raw.a31));
        data.add(new Sounds("شيلة حلوات الاجسام ",R.raw.a32));
        data.add(new Sounds("نطل العمايم",R.raw.a33));
        data.add(new Sounds("شرهه رفيق",R.raw.a34));
        data.add(new Sounds("شيلة فتنة الحسن ",R.raw.a35));
        data.add(new Sounds("كني ظلالة",R.raw.a36));
        data.add(new Sounds("شيلة قوانين المفارق ",R.raw.a37));
        data.add(new Sounds("شيلة صغيرنا يشوش راسه وحامي ",R.raw.a38));
        data.add(new Sounds("يا ريحة الهيل والعنقود",R.raw.a39));
        data.add(new Sounds("لاعاش راسك يالجبان",R.raw.a40));
        data.add(new Sounds("شيله ذكرى غرامه ",R.raw.a41));
        data.add(new Sounds("لبى عينك والسعد فالك ",R.raw.a42));
        data.add(new Sounds("مشتاق ",R.raw.a43));
        data.add(new Sounds("الأماني ",R.raw.a44));
        data.add(new Sounds("شيلة يامعتق العود ",R.raw.a45));
        data.add(new Sounds("شيلة نوماس يامطير ",R.raw.a46));
        data.add(new Sounds("يمه طلبتش  ",R.raw.a47));
        data.add(new Sounds("شيخة جيلها ",R.raw.a48));
    }

    @Override
    public Sound_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout parameters resolve against it.
        View row= LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_layout_raw,parent,false);
        return new Sound_Holder(row);
    }

    @Override
    public void onBindViewHolder(Sound_Holder holder, int position) {
        // The position comes from getItemCount's range, 0 to data.size() - 1, so get never goes
        // out of bounds while the list is unchanged.
        Sounds sounds=data.get(position);

        holder.name.setText(sounds.getName_Sound());

        // Alternate row styling between even and odd positions
        if(position % 2== 0){
            holder.r_layout.setBackgroundResource(R.drawable.card_background_selector3);
            holder.name.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.r_layout.setBackgroundResource(R.drawable.card_background_selector);
            holder.name.setTextColor(Color.parseColor("#FF783906"));
        }

    }


    @Override
    public int getItemCount() {
        // Reads the shared static list, so the row count follows whichever list the last
        // constructor call created.
        return data.size();
    }

    class Sound_Holder extends RecyclerView.ViewHolder {
        CardView cv;
        RelativeLayout r_layout;
        TextView name;

        /**
         * Looks each view up once per holder, so binding reuses the cached references and does not
         * search the row on every scroll.
         */
        public Sound_Holder(View itemView) {
            super(itemView);

            cv= itemView.findViewById(R.id.cardview);
            r_layout= itemView.findViewById(R.id.r_layout);
            name= itemView.findViewById(R.id.name_sound);
        }
    }

}
