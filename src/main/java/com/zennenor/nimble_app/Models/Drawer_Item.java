/*
 * Holds a drawer entry's name, count text and id. getCountText and getcountText return the same
 * field, and id has no setter, so it stays as the constructor set it.
 */
package com.zennenor.nimble_app.Models;

public class Drawer_Item {

    public Drawer_Item(String itemName, String countText, int id) {
        ItemName = itemName;
        this.countText = countText;
        this.id = id;
    }

    String ItemName,  countText;
    public String getCountText() {
        return countText;
    }

    public String getcountText() {
        return countText;
    }

    public void setcountText(String countText) {
        this.countText = countText;
    }

    int id;
    public int getId() {
        return id;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }
}
