/*
 * Mutable record of one named value for an EmpCode and CourseCode, with an int ID, a CreatedDate
 * String and an isSend String. Instances are built empty and filled by setters, or filled at once
 * by the seven-argument constructor.
 */
package com.zennenor.nimble_app.Models;

public class SendData
{
    /**
     * Every field except ID is a String, including CreatedDate and isSend, so their format and
     * values are left to callers.
     */
    int ID; String EmpCode; String VarName; String VarValue ; String CourseCode; String CreatedDate, isSend;

    /**
     * Leaves ID at 0 and every String field null.
     */
    public SendData() {

    }

    /**
     * The get-prefixed parameters are plain values matched by position (ID, EmpCode, VarName,
     * VarValue, CourseCode, CreatedDate, isSend); six are Strings, so passing them out of order
     * still compiles.
     */
    public SendData(int getID, String getEmpCode, String getVarName, String getVarValue, String getCourseCode, String getCreatedDate, String getisSend) {

        ID=getID; EmpCode=getEmpCode; VarName=getVarName; VarValue=getVarValue; CourseCode=getCourseCode;
        CreatedDate=getCreatedDate;
        isSend=getisSend;
    }



    public int getID() {
        return ID;
    }

    public void setID(int getID) {
        ID = getID;
    }
    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String getEmpCode) {
        EmpCode = getEmpCode;
    }
    public String getVarName() {
        return VarName;
    }

    public void setVarName(String getVarName)
    {
        VarName = getVarName;
    }
    public String getVarValue() {
        return VarValue;
    }

    public void setVarValue(String getVarValue) {
        VarValue = getVarValue;
    }
    public String getCourseCode() {
        return CourseCode;
    }

    public void setCourseCode(String getCourseCode) {
        CourseCode = getCourseCode;
    }
    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String getCreatedDate) {
        CreatedDate = getCreatedDate;
    }
    /**
     * getisSend and setisSend keep a lower-case i, so tools that look for a property named isSend
     * by JavaBean naming may not match them.
     */
    public String getisSend() {
        return isSend;
    }

    public void setisSend(String getisSend)
    {
        this.isSend = getisSend;
    }
}
