/*
 * Pairs two strings, isDownload and data, each stored and returned unchanged. isDownload holds
 * text rather than a boolean, and both are null after the no-argument constructor.
 */
package com.zennenor.nimble_app.Models;

public class ListData {

    String isDownload,data;

    public ListData() {
    }

    public ListData(String getisDownload, String getdata) {
        this.isDownload = getisDownload;
        this.data = getdata;
    }

    public String getisDownload() {
        return isDownload;
    }

    public void setisDownload(String getisDownload) {
        this.isDownload = getisDownload;
    }

    public String getdata() {
        return data;
    }

    public void setdata(String getdata) {
        this.data = getdata;
    }
}
