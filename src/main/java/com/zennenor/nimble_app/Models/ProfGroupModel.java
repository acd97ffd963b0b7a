/*
 * Mutable pair of an int ProductsGroupID, which defaults to 0, and a String ProductsGroupName,
 * which defaults to null, exposed through getters and setters.
 */
package com.zennenor.nimble_app.Models;

public class ProfGroupModel {
    int ProductsGroupID;
    String ProductsGroupName;

    public int getProductsGroupID() {
        return ProductsGroupID;
    }

    public void setProductsGroupID(int productsGroupID) {
        ProductsGroupID = productsGroupID;
    }

    public String getProductsGroupName() {
        return ProductsGroupName;
    }

    public void setProductsGroupName(String productsGroupName) {
        ProductsGroupName = productsGroupName;
    }
}
