/*
 * Holds a department's ID and name with a getter and setter each; unset, the ID is 0 and the name
 * is null.
 */
package com.zennenor.nimble_app.Models;

/**
 * One department to pick the products by.
 */
public class ProfabDepartmentModel {

    int DepartmentID;
    String DepartmentName;

    public int getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(int departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }
}
