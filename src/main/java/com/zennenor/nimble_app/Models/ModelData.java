/*
 * Holds one row's ID, employee code, variable name and value, course code and creation date. It
 * can be built empty and filled by setters, or built with everything except the ID in one call.
 */
package com.zennenor.nimble_app.Models;

/**
 * One sendtable row (a course player variable waiting to be sent). Unlike SendData, the
 * five-argument constructor takes createdDate before courseCode.
 */
public class ModelData {

    /**
     * Has a setter but no getter here, and stays 0 until setId is called.
     */
    int id;
    String empCode;
    String varName;
    String varValue;
    String courseCode;
    String createdDate;

    /**
     * Leaves every string null and id 0.
     */
    public ModelData() {

    }

    /**
     * Leaves id at 0; only setId sets it.
     */
    public ModelData(String empCode, String varName, String varValue, String createdDate, String courseCode) {
        this.empCode = empCode;
        this.varName = varName;
        this.varValue = varValue;
        this.createdDate = createdDate;
        this.courseCode = courseCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getVarValue() {
        return varValue;
    }

    public void setVarValue(String varValue) {
        this.varValue = varValue;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
