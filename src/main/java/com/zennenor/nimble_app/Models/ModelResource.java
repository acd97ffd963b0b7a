/*
 * Mutable bean for one course or resource record, with thirteen String fields and one Integer,
 * read and written only through getters and setters. No constructor is declared, so Java supplies
 * a no-argument one and every field starts null until a setter runs. The class does not validate
 * or convert anything, including the flag and date fields.
 */
package com.zennenor.nimble_app.Models;

public class ModelResource {

    private String CourseCode;
    private String CourseTitle;
    private String TrainingType;
    private String RelativePath;
    private String Introduction;
    private String Author;
    /**
     * CourseTime and ContentID share one declaration; both are private Strings, and ContentID's
     * accessors are at the end of the class.
     */
    private String CourseTime,ContentID;
    /**
     * The Is... flags and ExpiryDate are held as raw Strings, so any parsing into a boolean or a
     * date has to happen in the caller.
     */
    private String IsAssessmentMust;
    private String IsFeedbackExpected;
    private String IsPreAssessmentMust;
    private String ExpiryDate;
    /**
     * isVideo is a boxed Integer, unlike the other fields, so it is null until set; auto-unboxing
     * it into an int while it is still null throws NullPointerException.
     */
    private Integer isVideo;
    private String CourseImage;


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

    public Integer getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(Integer isVideo) {
        this.isVideo = isVideo;
    }

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String courseImage) {
        CourseImage = courseImage;
    }

    public String getContentID() {
        return ContentID;
    }

    public void setContentID(String contentID) {
        ContentID = contentID;
    }
}
