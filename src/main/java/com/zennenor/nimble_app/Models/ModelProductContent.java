/*
 * Mutable pair of Strings, Contents and FilePath, set and read only through setters and getters;
 * both start null.
 */
package com.zennenor.nimble_app.Models;

public class ModelProductContent {

    String Contents;
    String FilePath;

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }
}
