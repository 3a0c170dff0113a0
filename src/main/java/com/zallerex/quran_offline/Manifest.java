/*
 * Holds one custom permission name as a string constant under Manifest.permission.
 */
package com.zallerex.quran_offline;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.shilat.permission.C2D_MESSAGE";
    }
}
