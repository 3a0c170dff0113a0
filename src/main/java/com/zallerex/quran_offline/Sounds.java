/*
 * Pairs a display name with the int resource id that MainActivity.play_sound passes to
 * MediaPlayer.create, and shows the name as the current title.
 */
package com.zallerex.quran_offline;

public class Sounds {

    public String Name_Sound;
    public int Id_Sound;

    public Sounds(String Name_Sound, int Id_Sound) {
        this.Name_Sound = Name_Sound;
        this.Id_Sound = Id_Sound;
    }

    public int getId_Sound() {
        return Id_Sound;
    }

    public String getName_Sound() {
        return Name_Sound;
    }

}
