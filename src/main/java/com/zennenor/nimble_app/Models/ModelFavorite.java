/*
 * Mutable record of a favorite entry that pairs four _Fav fields (two Strings, two ints) with four
 * String display fields. The constructor fills only the _Fav fields and the display fields are
 * filled later through setters. Every field is package-private, so classes in the same package can
 * reach them without the accessors.
 */
package com.zennenor.nimble_app.Models;

public class ModelFavorite {

    String courseTitle;
    String courseType;
    String contentId;
    String courseContentPath;

    /**
     * Only the four _Fav fields are set here; courseTitle, courseType, contentId and
     * courseContentPath stay null until their setters run, so readers must allow for null.
     */
    public ModelFavorite(String _FavEMPcode, int _FavMenuCode, String _FavCourseCode, int _FavIsFav) {
        this._FavEMPcode = _FavEMPcode;
        this._FavMenuCode = _FavMenuCode;
        this._FavCourseCode = _FavCourseCode;
        this._FavIsFav = _FavIsFav;
    }

    public String getCourseContentPath() {
        return courseContentPath;
    }

    public void setCourseContentPath(String courseContentPath) {
        this.courseContentPath = courseContentPath;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * _FavEMPcode and the three _Fav fields below are declared after the methods that use them;
     * Java field order does not affect this, and the constructor still assigns them.
     */
    String _FavEMPcode;

    public String get_FavEMPcode() {
        return _FavEMPcode;
    }

    public void set_FavEMPcode(String _FavEMPcode) {
        this._FavEMPcode = _FavEMPcode;
    }

    public int get_FavMenuCode() {
        return _FavMenuCode;
    }

    public void set_FavMenuCode(int _FavMenuCode) {
        this._FavMenuCode = _FavMenuCode;
    }

    public String get_FavCourseCode() {
        return _FavCourseCode;
    }

    public void set_FavCourseCode(String _FavCourseCode) {
        this._FavCourseCode = _FavCourseCode;
    }

    public int get_FavIsFav() {
        return _FavIsFav;
    }

    public void set_FavIsFav(int _FavIsFav) {
        this._FavIsFav = _FavIsFav;
    }

    int _FavMenuCode;
    String _FavCourseCode;
    int _FavIsFav;


}
