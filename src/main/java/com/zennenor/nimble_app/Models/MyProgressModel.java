/*
 * Mutable holder of progress counts for one EmpCode: completed, in-progress, mandatory and
 * assigned. Each count is stored as a String, so the class does no arithmetic. Build it empty and
 * call setters, or pass all five values to the full constructor.
 */
package com.zennenor.nimble_app.Models;

public class MyProgressModel
{
    String  EmpCode;
    /**
     * The counts are Strings, not ints, so a caller that adds or compares them must parse them
     * first and handle a null or non-numeric value.
     */
    String CompletedCount, InProgressCount, MandetoryCount , AssignedCount;

    /**
     * Leaves all five fields null until setters are called.
     */
    public MyProgressModel() {

    }

    /**
     * The arguments are all Strings and are matched only by position, in the order empcode,
     * completed, in-progress, mandatory, assigned; for example, ("E1","3","1","2","5") gives
     * CompletedCount "3" and AssignedCount "5", and a swap compiles without error.
     */
    public MyProgressModel(String empcode, String CompletedCount, String InProgressCount, String MandetoryCount , String AssignedCount)
    {
        EmpCode = empcode;
        this.CompletedCount = CompletedCount;
        this.InProgressCount = InProgressCount;
        this.MandetoryCount=MandetoryCount;
        this.AssignedCount=AssignedCount;
    }
    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public String getAssignedCount() {
        return AssignedCount;
    }

    public void setAssignedCount(String assignedCount) {
        AssignedCount = assignedCount;
    }

    public String getMandetoryCount() {
        return MandetoryCount;
    }

    public void setMandetoryCount(String mandetoryCount) {
        MandetoryCount = mandetoryCount;
    }

    public String getInProgressCount() {
        return InProgressCount;
    }

    public void setInProgressCount(String inProgressCount) {
        InProgressCount = inProgressCount;
    }

    public String getCompletedCount() {
        return CompletedCount;
    }

    public void setCompletedCount(String completedCount) {
        CompletedCount = completedCount;
    }

}
