package com.zennenor.nimble_app.Models;

/**
 * Has no explicit constructor. Every String starts null and isShowing starts false until the
 * setters are called.
 */
public class GroupDetailsModel {

    String LearningGroupID,LearningGroupName,LearningGroupCode,GroupAdmin;
    boolean isShowing;

    public String getLearningGroupID() {
        return LearningGroupID;
    }

    public void setLearningGroupID(String learningGroupID) {
        LearningGroupID = learningGroupID;
    }

    public String getLearningGroupName() {
        return LearningGroupName;
    }

    public void setLearningGroupName(String learningGroupName) {
        LearningGroupName = learningGroupName;
    }

    public String getLearningGroupCode() {
        return LearningGroupCode;
    }

    public void setLearningGroupCode(String learningGroupCode) {
        LearningGroupCode = learningGroupCode;
    }


    public String getGroupAdmin() {
        return GroupAdmin;
    }

    public void setGroupAdmin(String groupAdmin) {
        GroupAdmin = groupAdmin;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }
}
