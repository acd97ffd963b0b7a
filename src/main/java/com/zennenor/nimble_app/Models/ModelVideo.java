/*
 * Mutable bean for a course record with eleven String course fields plus two more, BID and RP, all
 * read and written through getters and setters. No constructor is declared, so each field starts
 * null. Apart from those two fields and the absence of isVideo, CourseImage and ContentID, its
 * course fields match those of ModelResource, but the two classes share no type, so callers must
 * copy values across field by field.
 */
package com.zennenor.nimble_app.Models;

public class ModelVideo {

    private String CourseCode;
    private String CourseTitle;
    private String TrainingType;
    private String RelativePath;
    private String Introduction;
    private String Author;
    private String CourseTime;
    /**
     * The Is... flags and ExpiryDate are kept as raw Strings, so any parsing into a boolean or a
     * date happens in the caller.
     */
    private String IsAssessmentMust;
    private String IsFeedbackExpected;
    private String IsPreAssessmentMust;
    private String ExpiryDate;

    /**
     * The BID and RP accessors appear before their fields are declared; the declaration order has
     * no effect in Java.
     */
    public String getBID() {
        return BID;
    }

    public void setBID(String BID) {
        this.BID = BID;
    }

    public String getRP() {
        return RP;
    }

    public void setRP(String RP) {
        this.RP = RP;
    }

    /**
     * BID and RP are plain String slots with no checks; like the other fields, they start null.
     */
    private String BID;
    private String RP;

    public String getCourseCode() {
        return CourseCode;
    }

    public void setCourseCode(String courseCode) {
        CourseCode = courseCode;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }

    public String getTrainingType() {
        return TrainingType;
    }

    public void setTrainingType(String trainingType) {
        TrainingType = trainingType;
    }

    public String getRelativePath() {
        return RelativePath;
    }

    public void setRelativePath(String relativePath) {
        RelativePath = relativePath;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getCourseTime() {
        return CourseTime;
    }

    public void setCourseTime(String courseTime) {
        CourseTime = courseTime;
    }

    public String getIsAssessmentMust() {
        return IsAssessmentMust;
    }

    public void setIsAssessmentMust(String isAssessmentMust) {
        IsAssessmentMust = isAssessmentMust;
    }

    public String getIsFeedbackExpected() {
        return IsFeedbackExpected;
    }

    public void setIsFeedbackExpected(String isFeedbackExpected) {
        IsFeedbackExpected = isFeedbackExpected;
    }

    public String getIsPreAssessmentMust() {
        return IsPreAssessmentMust;
    }

    public void setIsPreAssessmentMust(String isPreAssessmentMust) {
        IsPreAssessmentMust = isPreAssessmentMust;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }
}
