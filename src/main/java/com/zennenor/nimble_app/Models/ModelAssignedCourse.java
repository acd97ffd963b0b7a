/*
 * Holds one assigned course, with lists of content ids and paths, and can be sent between Android
 * components as a Parcelable. writeToParcel writes each field in a fixed order and the Parcel
 * constructor reads them back in that same order; CREATOR is the entry point the platform uses to
 * rebuild objects and arrays. Equality and hashCode go by CourseCode with case ignored, so two
 * objects whose codes differ only in case are treated as the same course.
 */
package com.zennenor.nimble_app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModelAssignedCourse implements Parcelable {

    String CourseCode,CourseTitle,CourseDesc,AuthorName,CourseType,CourseImage;
    /**
     * Lists here, where the table classes hold single strings; both are null until set.
     */
    ArrayList<String> ContentId,CourseContentPath;
    boolean isMultipleFile,isListVisible;
    int CountContent;

    public ModelAssignedCourse() {
    }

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

    public String getCourseDesc() {
        return CourseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        CourseDesc = courseDesc;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String authorName) {
        AuthorName = authorName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public ArrayList<String> getContentId() {
        return ContentId;
    }

    public void setContentId(ArrayList<String> contentId) {
        ContentId = contentId;
    }

    public ArrayList<String> getCourseContentPath() {
        return CourseContentPath;
    }

    public void setCourseContentPath(ArrayList<String> courseContentPath) {
        CourseContentPath = courseContentPath;
    }

    public boolean isMultipleFile() {
        return isMultipleFile;
    }

    public void setMultipleFile(boolean multipleFile) {
        isMultipleFile = multipleFile;
    }

    public boolean isListVisible() {
        return isListVisible;
    }

    public void setListVisible(boolean listVisible) {
        isListVisible = listVisible;
    }

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String courseImage) {
        CourseImage = courseImage;
    }

    public int getCountContent() {
        return CountContent;
    }

    public void setCountContent(int countContent) {
        CountContent = countContent;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean same = false;
        if (object != null && object instanceof ModelAssignedCourse)
        {
            // Case is ignored; a null CourseCode on this object throws NullPointerException, while
            // null in the argument gives false.
            same = this.CourseCode.equalsIgnoreCase(((ModelAssignedCourse) object).CourseCode);
        }
        return same;
    }

    /**
     * The result starts at 527 and folds in each CourseCode character with case ignored, or is 527
     * when CourseCode is null.
     */
    @Override
    public int hashCode() {
        int hash=527;
        if (CourseCode != null) {
            // Steps by code point width so surrogate pairs count as one character.
            for (int k = 0; k < CourseCode.length(); k += Character.charCount(CourseCode.codePointAt(k))) {
                // For "x": 31*527 + 120 = 16457, the same as for "X", since both fold to 'x'.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(CourseCode.codePointAt(k)));
            }
        }
        return hash;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields go out in this exact order; the Parcel constructor reads them back by position,
        // not by name.
        parcel.writeString(CourseCode);
        parcel.writeString(CourseTitle);
        parcel.writeString(CourseDesc);
        parcel.writeString(AuthorName);
        parcel.writeString(CourseType);
        parcel.writeString(CourseImage);
        // A null list is written as a marker that createStringArrayList turns back into null.
        parcel.writeStringList(ContentId);
        parcel.writeStringList(CourseContentPath);
        parcel.writeByte((byte) (isMultipleFile ? 1 : 0));     //if isMultipleFile == true, byte == 1
        parcel.writeByte((byte) (isListVisible ? 1 : 0));
        // Written last, so it must be read last.
        parcel.writeInt(CountContent);
    }

    /**
     * Mirrors writeToParcel step for step; a field added, removed or moved in one must change in
     * the other, or every later read takes the wrong value.
     */
    protected ModelAssignedCourse(Parcel in) {
        CourseCode = in.readString();
        CourseTitle = in.readString();
        CourseDesc = in.readString();
        AuthorName = in.readString();
        CourseType = in.readString();
        CourseImage = in.readString();
        ContentId = in.createStringArrayList();
        CourseContentPath = in.createStringArrayList();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        isMultipleFile = (boolean) (in.readByte() != 0);
        isListVisible = (boolean) (in.readByte() != 0);
        CountContent = in.readInt();
    }

    public static final Creator<ModelAssignedCourse> CREATOR = new Creator<ModelAssignedCourse>() {
        @Override
        public ModelAssignedCourse createFromParcel(Parcel in) {
            return new ModelAssignedCourse(in);
        }

        @Override
        public ModelAssignedCourse[] newArray(int size) {
            return new ModelAssignedCourse[size];
        }
    };
}
