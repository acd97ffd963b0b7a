/*
 * Mutable bean for one self-learning item, holding an ID, a document type, several text fields, a
 * file path, an in-memory Android Bitmap, a see-more flag, and like and rating counts. No
 * constructor is declared, so the ints start at 0, the boolean at false and the objects at null.
 * Callers fill it through setters and read it back through getters, and the class applies no rules
 * of its own.
 */
package com.zennenor.nimble_app.Models;

import android.graphics.Bitmap;

public class SelfLearnModel {
    int KEY_Empowered_ID;
    int KEY_Empowered_DocType;
    /**
     * Six String fields share one declaration; filePath has no KEY_Empowered_ prefix but is
     * handled the same way.
     */
    String KEY_Empowered_DocText, KEY_Empowered_DocumentName, KEY_Empowered_ImageURL, KEY_Empowered_WebTitle, KEY_Empowered_WebDescription, filePath;
    /**
     * Holds a reference to a decoded Bitmap, so every instance that is kept alive also keeps that
     * image's pixel memory alive.
     */
    Bitmap bitmap;
    /**
     * isSeeMoreneeded() and setSeeMoreneeded() follow the JavaBean form for a boolean property, so
     * the getter's name is the same as the field's.
     */
    boolean isSeeMoreneeded;
    /**
     * like and rating are plain ints with no range check and start at 0 when unset.
     */
    int like,rating;


    public int getKEY_Empowered_ID() {
        return KEY_Empowered_ID;
    }

    public void setKEY_Empowered_ID(int KEY_Empowered_ID) {
        this.KEY_Empowered_ID = KEY_Empowered_ID;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public String getKEY_Empowered_DocText() {
        return KEY_Empowered_DocText;
    }

    public void setKEY_Empowered_DocText(String KEY_Empowered_DocText) {
        this.KEY_Empowered_DocText = KEY_Empowered_DocText;
    }


    public String getKEY_Empowered_DocumentName() {
        return KEY_Empowered_DocumentName;
    }

    public void setKEY_Empowered_DocumentName(String KEY_Empowered_DocumentName) {
        this.KEY_Empowered_DocumentName = KEY_Empowered_DocumentName;
    }


    public int getKEY_Empowered_DocType() {
        return KEY_Empowered_DocType;
    }

    public void setKEY_Empowered_DocType(int KEY_Empowered_DocType) {
        this.KEY_Empowered_DocType = KEY_Empowered_DocType;
    }


    public String getKEY_Empowered_ImageURL() {
        return KEY_Empowered_ImageURL;
    }

    public void setKEY_Empowered_ImageURL(String KEY_Empowered_ImageURL) {
        this.KEY_Empowered_ImageURL = KEY_Empowered_ImageURL;
    }


    public String getKEY_Empowered_WebTitle() {
        return KEY_Empowered_WebTitle;
    }

    public void setKEY_Empowered_WebTitle(String KEY_Empowered_WebTitle) {
        this.KEY_Empowered_WebTitle = KEY_Empowered_WebTitle;
    }


    public String getKEY_Empowered_WebDescription() {
        return KEY_Empowered_WebDescription;
    }

    public void setKEY_Empowered_WebDescription(String KEY_Empowered_WebDescription) {
        this.KEY_Empowered_WebDescription = KEY_Empowered_WebDescription;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSeeMoreneeded() {
        return isSeeMoreneeded;
    }

    public void setSeeMoreneeded(boolean seeMoreneeded) {
        isSeeMoreneeded = seeMoreneeded;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }
}
