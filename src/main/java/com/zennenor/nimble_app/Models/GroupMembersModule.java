/*
 * Holds a member's name, department name and user ID, each with a plain getter and setter and no
 * checks, so unset fields stay null.
 */
package com.zennenor.nimble_app.Models;

/**
 * One member of a learning group.
 */
public class GroupMembersModule {

    String name;
    String departmentName;
    /**
     * Kept as text, not as a number.
     */
    String userID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
