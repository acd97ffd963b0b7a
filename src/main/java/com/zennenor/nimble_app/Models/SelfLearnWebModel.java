/*
 * Mutable bean for one shared learning object and the current user's reaction to it. It holds the
 * object's ID, title, path, type and description, the uploader, a first name, an organisation ID,
 * like and rating totals, and the isLike and isRated values. No constructor is declared, so the
 * ints start at 0 and the Strings at null.
 */
package com.zennenor.nimble_app.Models;

public class SelfLearnWebModel {
    /**
     * isLike and isRated are ints, not booleans, so the class does not limit them to 0 and 1 and
     * leaves that meaning to callers.
     */
    private int isLike;
    private int isRated;
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsRated() {
        return isRated;
    }

    public void setIsRated(int isRated) {
        this.isRated = isRated;
    }

    /**
     * UserID, like the other ints, defaults to 0, so an unset ID cannot be told apart from a real
     * ID of 0.
     */
    private int UserID;
    private String UploadedBy;
    /**
     * totalLike and totaRating are stored totals, not computed from isLike or isRated; setting one
     * does not change the other.
     */
    private int totalLike,totaRating,ObjectID,BuyerOrgazationID;
    /**
     * Five String fields share one declaration, and each stays null until its setter is called.
     */
    private String  ObjectTitle,ObjectPath,ObjectType,ObjectDescription,FirstName;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }



    public String getUploadedBy() {
        return UploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        UploadedBy = uploadedBy;
    }



    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotaRating() {
        return totaRating;
    }

    public void setTotaRating(int totaRating) {
        this.totaRating = totaRating;
    }



    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int objectID) {
        ObjectID = objectID;
    }

    public String getObjectTitle() {
        return ObjectTitle;
    }

    public void setObjectTitle(String objectTitle) {
        ObjectTitle = objectTitle;
    }

    public String getObjectPath() {
        return ObjectPath;
    }

    public void setObjectPath(String objectPath) {
        ObjectPath = objectPath;
    }

    public int getBuyerOrgazationID() {
        return BuyerOrgazationID;
    }

    public void setBuyerOrgazationID(int buyerOrgazationID) {
        BuyerOrgazationID = buyerOrgazationID;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }

    public String getObjectDescription() {
        return ObjectDescription;
    }

    public void setObjectDescription(String objectDescription) {
        ObjectDescription = objectDescription;
    }


    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }
}
