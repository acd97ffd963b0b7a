/*
 * Holds one in-progress course entry: code, title, assessment and feedback fields with their
 * statuses, a completion date, type, content id and path, optional lists of ids and paths, two
 * flags and a content count. Equality goes by CourseCode with case ignored, and hashCode adds 527
 * to a case-folded hash of the same code so that equal entries hash alike. All other fields are
 * stored and returned unchanged.
 */
package com.zennenor.nimble_app.Models;

import java.util.ArrayList;

public class InProgressTable {

    /**
     * The long constructor fills ten of these eleven strings; AssessmentType is set only through
     * setAssessmentType.
     */
    String CourseCode,CourseTitle,Assessment,Feedback,CompDate,CourseType,ContentId,AssessmentStatus,Feedbackstatus,
            CourseContentPath,AssessmentType;

    /**
     * Null until their setters run; the constructors do not create them.
     */
    ArrayList<String> ContentIdList,CourseContentPathList;
    boolean isMultiple,isListVisible;

    /**
     * Set as given; nothing here ties it to the list sizes.
     */
    int CountContent;

    public InProgressTable() {
    }

    /**
     * The getX parameters are plain values, taken in the same order as the fields are assigned
     * below.
     */
    public InProgressTable(String getCourseCode, String getCourseTitle, String getAssessment, String getFeedback, String getCompDate,
                           String getCourseType, String getContentId, String getAssessmentStatus, String getFeedbackstatus,
                           String getCourseContentPath,int CountContent) {
        this.CourseCode = getCourseCode;
        this.CourseTitle = getCourseTitle;
        this.Assessment = getAssessment;
        this.Feedback = getFeedback;
        this.CompDate = getCompDate;
        this.CourseType = getCourseType;
        this.ContentId = getContentId;
        this.AssessmentStatus = getAssessmentStatus;
        this.Feedbackstatus = getFeedbackstatus;
        this.CourseContentPath = getCourseContentPath;
        this.CountContent = CountContent;
    }

    public int getCountContent() {
        return CountContent;
    }

    public void setCountContent(int countContent) {
        CountContent = countContent;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        ContentId = contentId;
    }

    public String getAssessmentStatus() {
        return AssessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        AssessmentStatus = assessmentStatus;
    }

    public String getFeedbackstatus() {
        return Feedbackstatus;
    }

    public void setFeedbackstatus(String feedbackstatus) {
        Feedbackstatus = feedbackstatus;
    }

    public String getCourseContentPath() {
        return CourseContentPath;
    }

    public void setCourseContentPath(String courseContentType) {
        CourseContentPath = courseContentType;
    }


    public String getCourseCode() {
        return CourseCode;
    }

    public void setCourseCode(String getCourseCode) {
        this.CourseCode = getCourseCode;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String getCourseTitle) {
        this.CourseTitle = getCourseTitle;
    }

    public String getAssessment() {
        return Assessment;
    }

    public void setAssessment(String getAssessment) {
        this.Assessment = getAssessment;
    }

    public String getFeedback() {
        return Feedback;
    }

    public void setFeedback(String getFeedback) {
        this.Feedback = getFeedback;
    }

    public String getCompDate() {
        return CompDate;
    }

    public void setCompDate(String getCompDate) {
        this.CompDate = getCompDate;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public boolean isListVisible() {
        return isListVisible;
    }

    public void setListVisible(boolean listVisible) {
        isListVisible = listVisible;
    }

    public ArrayList<String> getCourseContentPathList() {
        return CourseContentPathList;
    }

    public void setCourseContentPathList(ArrayList<String> courseContentPathList) {
        CourseContentPathList = courseContentPathList;
    }

    public ArrayList<String> getContentIdList() {
        return ContentIdList;
    }

    public void setContentIdList(ArrayList<String> contentIdList) {
        ContentIdList = contentIdList;
    }

    public String getAssessmentType() {
        return AssessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        AssessmentType = assessmentType;
    }
    @Override
    public boolean equals(Object object)
    {
        // A null or non-InProgressTable argument gives false; a null CourseCode on this object
        // makes the next call throw NullPointerException, while a null one in the argument gives
        // false.
        boolean same = false;
        if (object != null && object instanceof InProgressTable)
        {
            same = this.CourseCode.equalsIgnoreCase(((InProgressTable) object).CourseCode);
        }
        return same;
    }

    /**
     * The result is 527 plus a case-insensitive CourseCode hash, or 527 when CourseCode is null.
     */
    @Override
    public int hashCode() {
        int hash=527;
        // Overflow wraps, which still keeps results equal for codes that are equal ignoring case.
        // For "Ab" the helper gives 3105 and the result is 527 + 3105 = 3632.
        return hash + (CourseCode == null ? 0 : caseInsensitiveHash(CourseCode)) ;
    }

    /**
     * Starts from 0 rather than 527, so its values differ from GameTable's loop for the same code.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        // The index advances by the code point's width inside the loop body, so a surrogate pair
        // is read as one character.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // Upper then lower case maps 'A' and 'a' to the same value. For "Ab": 31*0 + 97 = 97,
            // then 31*97 + 98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }
}
