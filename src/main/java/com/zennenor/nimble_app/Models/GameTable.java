/*
 * Holds one course entry: code, title, brief information, image path, a single content id and
 * path, optional lists of ids and paths, two flags and a content count. Two entries are equal when
 * their CourseCode strings match ignoring case, and hashCode folds case the same way, so entries
 * equal by code also hash alike in hashed collections. Every other field is stored and returned
 * unchanged.
 */
package com.zennenor.nimble_app.Models;

import java.util.ArrayList;

public class GameTable {

    String CourseCode,CourseTitle,ContentId,CourseType,CourseBriefInformation,CourseImagePath,CourseContentPath;
    /**
     * Null until their setters run; neither constructor creates them.
     */
    ArrayList<String> ContentIdList,CourseContentPathList;
    /**
     * Set as given; nothing here keeps it in step with the list sizes.
     */
    int CountContents;
    boolean isMultiple,isListVisible;

    public GameTable() {
    }

    public GameTable(String getCourseCode, String getCourseTitle, String getCourseBriefInformation, String getCourseImagePath,
                     String getCourseContentPath, String getCourseType, String getContentId,int CountContents) {
        this.CourseCode = getCourseCode;
        this.CourseTitle = getCourseTitle;
        this.CourseBriefInformation = getCourseBriefInformation;
        this.CourseImagePath = getCourseImagePath;
        this.CourseContentPath = getCourseContentPath;
        this.CourseType = getCourseType;
        this.ContentId = getContentId;
        this.CountContents = CountContents;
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

    public String getCourseBriefInformation() {
        return CourseBriefInformation;
    }

    public void setCourseBriefInformation(String getCourseBriefInformation) {
        this.CourseBriefInformation = getCourseBriefInformation;
    }

    public String getCourseImagePath() {
        return CourseImagePath;
    }

    public void setCourseImagePath(String getCourseImagePath) {
        this.CourseImagePath = getCourseImagePath;
    }

    public String getCourseContentPath() {
        return CourseContentPath;
    }

    public void setCourseContentPath(String getCourseContentPath) {
        this.CourseContentPath = getCourseContentPath;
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

    public ArrayList<String> getContentIdList() {
        return ContentIdList;
    }

    public void setContentIdList(ArrayList<String> contentIdList) {
        ContentIdList = contentIdList;
    }

    public ArrayList<String> getCourseContentPathList() {
        return CourseContentPathList;
    }

    public void setCourseContentPathList(ArrayList<String> courseContentPathList) {
        CourseContentPathList = courseContentPathList;
    }

    public int getCountContents() {
        return CountContents;
    }

    public void setCountContents(int countContents) {
        CountContents = countContents;
    }

    @Override
    public boolean equals(Object object)
    {
        // A null argument or an object of another class gives false. A null CourseCode in the
        // argument also gives false, but a null CourseCode on this object makes the call below
        // throw NullPointerException.
        boolean same = false;
        if (object != null && object instanceof GameTable)
        {
            // Case is ignored, so "ab12" and "AB12" are equal.
            same = this.CourseCode.equalsIgnoreCase(((GameTable) object).CourseCode);
        }
        return same;
    }

    /**
     * The result is built from 527 and the case-folded CourseCode characters, or exactly 527 when CourseCode is null.
     */
    @Override
    public int hashCode() {
        int hash=527;
        if (CourseCode != null) {
            // Steps by code point, so a character outside the Basic Multilingual Plane counts once
            // rather than as two surrogate halves.
            for (int i = 0; i < CourseCode.length(); i += Character.charCount(CourseCode.codePointAt(i))) {
                // Upper then lower case maps 'A' and 'a' alike, keeping equal codes on equal
                // hashes. For "Ab": 31*527 + 97 = 16434, then 31*16434 + 98 = 509552; "aB" gives
                // the same.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(CourseCode.codePointAt(i)));
            }
        }
        return hash;
    }
}
