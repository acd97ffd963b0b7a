/*
 * Holds a survey's ID and name. Both are set only through the constructor, and there are no
 * setters.
 */
package com.zennenor.nimble_app.Models;

/**
 * One survey of the survey list.
 */
public class SurveyModel {

    int surveyID;
    String surveyName;

    public SurveyModel(int surveyID, String surveyName) {
        this.surveyID = surveyID;
        this.surveyName = surveyName;
    }

    public int getSurveyID() {
        return surveyID;
    }

    public String getSurveyName() {
        return surveyName;
    }
}
