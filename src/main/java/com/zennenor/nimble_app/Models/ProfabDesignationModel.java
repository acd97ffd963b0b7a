/*
 * Holds a designation's ID and name with a getter and setter each; unset, the ID is 0 and the name
 * is null.
 */
package com.zennenor.nimble_app.Models;

/**
 * One designation to pick the products by.
 */
public class ProfabDesignationModel {

    int DesignationID;
    String DesignationName;

    public int getDesignationID() {
        return DesignationID;
    }

    public void setDesignationID(int designationID) {
        DesignationID = designationID;
    }

    public String getDesignationName() {
        return DesignationName;
    }

    public void setDesignationName(String designationName) {
        DesignationName = designationName;
    }
}
