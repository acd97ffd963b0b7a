/*
 * Holds the five values of a history row as strings, each with a getter and setter. The completed
 * date and score are not parsed or checked, so they stay in whatever form the source gave.
 */
package com.zennenor.nimble_app.Models;

/**
 * One row of the completed-course history, from the server or the history table.
 */
public class HistoryModel {

    String CourseCode;
    String CourseTitle;
    String CompletedDate;
    /**
     * Text, not a number, so sorting or sums need a conversion first.
     */
    String Score;
    String Certificate;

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

    public String getCompletedDate() {
        return CompletedDate;
    }

    public void setCompletedDate(String completedDate) {
        CompletedDate = completedDate;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getCertificate() {
        return Certificate;
    }

    public void setCertificate(String certificate) {
        Certificate = certificate;
    }
}
