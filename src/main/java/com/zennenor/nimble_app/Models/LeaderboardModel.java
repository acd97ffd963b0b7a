/*
 * Holds a leaderboard row: employee code and name as text, score and rank as ints, each with a
 * getter and setter and no checks.
 */
package com.zennenor.nimble_app.Models;

/**
 * One leaderboard row.
 */
public class LeaderboardModel {

    String employeeCode;
    String name;
    /**
     * The ints default to 0 until set, so an unset rank reads as 0.
     */
    int score;
    int userRank;

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }
}
