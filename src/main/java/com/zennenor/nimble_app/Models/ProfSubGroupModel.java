/*
 * Mutable pair of an int ProductsGroupID, which defaults to 0, and a String ProductsGroupName,
 * which defaults to null; it has the same shape as ProfGroupModel but is a separate type.
 */
package com.zennenor.nimble_app.Models;

public class ProfSubGroupModel {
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
