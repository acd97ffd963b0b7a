/*
 * Holds a product's ID, name and image as a getter and setter each, with no checks; unset strings
 * stay null and the ID stays 0.
 */
package com.zennenor.nimble_app.Models;

/**
 * One product of a product sub-group.
 */
public class ProfProductModel {

    int ProductID;
    String ProductName;
    /**
     * Kept as the text it was given; nothing here loads or checks it.
     */
    String ProductImage;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }
}
