/*
 * Defines string constants used as tags that identify fragments, one per screen. Each value spells
 * its constant's name, except ASSESSMNENT, whose value is "ASSESSMENT". All 35 values are
 * distinct, so a tag maps back to exactly one constant.
 */
package com.zennenor.nimble_app.utils;

/**
 * used to assign unique id to each fragment
 */
public class FragmentTagNames {

    //constants
    public static final String SURVEYLIST = "SURVEYLIST";
    /**
     * Several tags contain others: "PROFABPRODUCTDETAILS".startsWith(PROFAB) is true, and RESULT
     * sits inside SEARCHRESULT. Compare tags whole with equals, not with startsWith or contains.
     */
    public static final String PROFAB = "PROFAB";
    public static final String PROFABCATEGORY = "PROFABCATEGORY";
    public static final String PROFABSUBGROUP = "PROFABSUBGROUP";
    public static final String PROFABPRODUCT = "PROFABPRODUCT";
    public static final String PROFABPRODUCTDETAILS = "PROFABPRODUCTDETAILS";
    public static final String DASHBOARD = "DASHBOARD";
    public static final String PROFILE = "PROFILE";
    public static final String TRENDING = "TRENDING";
    public static final String FAVORITE = "FAVORITE";
    public static final String FREQUENTLY = "FREQUENTLY";
    public static final String INPROGRESS = "INPROGRESS";
    public static final String ASSIGNED = "ASSIGNED";
    public static final String HISTORY = "HISTORY";
    public static final String LEADERBOARD = "LEADERBOARD";
    public static final String MYPROGRESS = "MYPROGRESS";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String OPINIONCHART = "OPINIONCHART";
    public static final String OPINIONPOLL = "OPINIONPOLL";
    public static final String DISCUSSION = "DISCUSSION";
    public static final String DISCUSSIONTOPIC = "DISCUSSIONTOPIC";
    public static final String SELFLEARN = "SELFLEARN";
    public static final String CATALOGUE = "CATALOGUE";
    public static final String ASSIGNEDREADMORE = "ASSIGNEDREADMORE";
    public static final String OVERALLSEARCHRESULT = "OVERALLSEARCHRESULT";
    public static final String SEARCHRESULT = "SEARCHRESULT";
    public static final String OVERALLSEARCH = "OVERALLSEARCH";
    public static final String READMORE = "READMORE";
    public static final String FEEDBACK = "FEEDBACK";
    public static final String SURVEY = "SURVEY";
    public static final String EXAM = "EXAM";
    public static final String RESULT = "RESULT";
    /**
     * Code refers to this constant as ASSESSMNENT, but the tag string it holds is "ASSESSMENT".
     */
    public static final String ASSESSMNENT = "ASSESSMENT";
    public static final String CHANGEPASS = "CHANGEPASS";
    /**
     * A new tag needs a value not already in this list, so that the one-to-one mapping holds.
     * These static final literals are compile-time constants copied into the classes that use
     * them, so callers see a changed value only after they are recompiled.
     */
    public static final String SETTING = "SETTING";

}
