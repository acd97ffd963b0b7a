/*
 * Holds one employee record: id, code, pass code, user name, display name and a numeric status,
 * each stored as given. Only EmpStatus is a number; EmpID and the rest are strings, and all start
 * null or 0 with the no-argument constructor.
 */
package com.zennenor.nimble_app.Models;

public class EmployeeTable {

    String EmpID,EmpCode,PassCode,UserName,EmpName;
    int EmpStatus;

    public EmployeeTable() {
    }

    public EmployeeTable(String getEmpID, String getEmpCode, String getPassCode, String getUserName, String getEmpName,
                         int getEmpStatus) {
        this.EmpID = getEmpID;
        this.EmpCode = getEmpCode;
        this.PassCode = getPassCode;
        this.UserName = getUserName;
        this.EmpName = getEmpName;
        this.EmpStatus = getEmpStatus;
    }

    public String getEmpID() {
        return EmpID;
    }

    public void setEmpID(String getEmpID) {
        this.EmpID = getEmpID;
    }

    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String getEmpCode) {
        this.EmpCode = getEmpCode;
    }

    public String getPassCode() {
        return PassCode;
    }

    public void setPassCode(String getPassCode) {
        this.PassCode = getPassCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String getUserName) {
        this.UserName = getUserName;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String getEmpName) {
        this.EmpName = getEmpName;
    }

    /**
     * Autoboxes the int field, so the returned Integer is never null.
     */
    public Integer getEmpStatus() {
        return EmpStatus;
    }

    /**
     * Unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setEmpStatus(Integer empStatus) {
        EmpStatus = empStatus;
    }
}
