/*
 * Holds a named entry with its thumbnail and list of titles. The list of page bitmaps is supplied
 * later through setPages and stays null until then. Both lists are kept by reference.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.model;

import android.graphics.Bitmap;

import java.util.List;

public class PageData {

    private String name;
    private Bitmap thumbnail;
    private List<String> titles;
    private List<Bitmap> pages;

    public PageData(String name, Bitmap thumbnail, List<String> titles) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.titles = titles;
    }

    public void setPages(List<Bitmap> pages){
        this.pages = pages;
    }

    public String getName(){
        return name;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public List<Bitmap> getPages() {
        return pages;
    }

    public List<String> getTitles() {
        return titles;
    }

}
