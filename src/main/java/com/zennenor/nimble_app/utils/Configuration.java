/*
 * Holds process-wide mutable state in static fields that any class can read or overwrite: login
 * credentials, the current course, page and type, Profab selections and screen flags. Values last
 * only as long as the app process. cleardata resets the user and content fields at logout.
 */
package com.zennenor.nimble_app.utils;

/**
 * used to store the data which will be used globally across the application
 */
public class Configuration {
    public static int noOfNotification = 0;
    public static boolean notification = false;
    /**
     * With no initializer, TokenKey, username, passcode, empcode and the other bare Strings are
     * null until set, unlike deviceID and CourseImage, which start empty.
     */
    public static String TokenKey;
    public static String username;
    public static String passcode;
    public static String deviceID = "";
    public static boolean isCourse = false;
    public static boolean isProfile = false;
    public static boolean isResource = false;
    public static boolean isPermission = false;
    public static boolean isPermitted = false;
    public static int currentDiscussID = 0;
    public static boolean isMulti = false;

    public static String empcode;
    public static String empid;
    public static String ContentName;
    public static String Coursecode;
    public static int PageNo;
    public static int TypeNo;
    public static boolean isLastAttempt = false;

    public static int ProfabProduct;
    public static int ProfabGroupID;
    public static int ProfabSubGroupID;
    public static int profabDepartmentID;
    public static int profabDesignationID;
    public static boolean isNewLogin = false;
    public static boolean isLoginExpired = false;
    public static String CourseImage ="";
    public static String crnFileName = "";

    /**
     * used to clear all the data when we log out from the application
     */
    public static void cleardata() {
        // Sets the strings to "" rather than null; TokenKey, deviceID, every boolean flag and the
        // Profab IDs keep their values.
        empcode = "";
        username = "";
        empid = "";
        passcode = "";
        ContentName = "";
        Coursecode = "";
        PageNo = 0;
    }
}
