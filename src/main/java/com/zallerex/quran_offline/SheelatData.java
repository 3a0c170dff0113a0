/*
 * Plain holder for one catalogue row. It has a setter for every field and a getter for every field
 * but id.
 */
package com.zallerex.quran_offline;

/**
 * One row of the online list as stored by DatabaseHandler: id, name, singer, url and tag, in the
 * column order of the table.
 */
public class SheelatData {

    /**
     * Package-private, so only code in this package can read id. It stays 0 unless a constructor
     * or setId sets it.
     */
    int id;
    String name;
    String singer;
    String url;
    String tag;

    public SheelatData() {
    }

    public SheelatData(int id, String name, String singer, String url, String tag) {
        this.id = id;
        this.name = name;
        this.singer = singer;
        this.url = url;
        this.tag = tag;
    }

    /**
     * Leaves id at 0. The tests build rows this way for DatabaseHandler.addSheelatData, and
     * databaseRules shows ids then follow insertion order: the second row added gets 2.
     */
    public SheelatData(String name, String singer, String url, String tag) {
        this.name = name;
        this.singer = singer;
        this.url = url;
        this.tag = tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
