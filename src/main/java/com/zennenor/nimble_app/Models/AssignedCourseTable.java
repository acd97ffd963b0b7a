/*
 * Holds one course row as plain fields: code, title, author, description, type, one content id,
 * one content path and a content count. The full constructor fills every field in one call, while
 * the no-argument constructor leaves the strings null and the count at zero for the setters to
 * fill. No method checks or derives a value; each getter returns whatever was last stored.
 */
package com.zennenor.nimble_app.Models;

public class AssignedCourseTable {

    String CourseCode,CourseTitle,AuthorName,CourseDesc,CourseType,ContentId,CourseContentPath;

    int CountContent;

    public AssignedCourseTable() {
    }

    /**
     * The getX parameters are plain values, not getter calls. CourseType, ContentId and
     * CourseContentPath share their field names, so the this. prefix below is what makes those
     * assignments reach the fields instead of the parameters.
     */
    public AssignedCourseTable(String getCourseCode, String getCourseTitle, String getAuthorName, String getCourseDesc, String CourseType,
                               String ContentId, String CourseContentPath,int CountContent) {
        this.CourseCode = getCourseCode;
        this.CourseTitle = getCourseTitle;
        this.AuthorName = getAuthorName;
        this.CourseDesc = getCourseDesc;
        this.CourseType = CourseType;
        this.ContentId = ContentId;
        this.CourseContentPath = CourseContentPath;
        this.CountContent = CountContent;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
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

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String getAuthorName) {
        this.AuthorName = getAuthorName;
    }

    public String getCourseDesc() {
        return CourseDesc;
    }

    public void setCourseDesc(String getCourseDesc) {
        this.CourseDesc = getCourseDesc;
    }

    public String getCourseContentPath() {
        return CourseContentPath;
    }

    public void setCourseContentPath(String courseContentPath) {
        CourseContentPath = courseContentPath;
    }

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        ContentId = contentId;
    }

    public int getCountContent() {
        return CountContent;
    }

    public void setCountContent(int countContent) {
        CountContent = countContent;
    }
}
