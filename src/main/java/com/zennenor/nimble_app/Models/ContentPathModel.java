/*
 * Pairs a course code with a content path string. The two-argument constructor takes the code
 * first and the path second, though it assigns them in the opposite order; the no-argument one
 * leaves both null.
 */
package com.zennenor.nimble_app.Models;

public class ContentPathModel {

    String CourseCode,ContentPath;

    public ContentPathModel() {
    }

    public ContentPathModel(String Code, String Path) {
        ContentPath = Path;
        CourseCode = Code;
    }

    public String getCourseCode() {
        return CourseCode;
    }

    public void setCourseCode(String courseCode) {
        CourseCode = courseCode;
    }

    public String getContentPath() {
        return ContentPath;
    }

    public void setContentPath(String contentPath) {
        ContentPath = contentPath;
    }
}
