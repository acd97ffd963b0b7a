/*
 * Mutable holder for one survey question: its ID, text, type, the answer text and a list of
 * SurveyOptionModel options. Build it empty and fill it with setters, or pass every value to the
 * five-argument constructor.
 */
package com.zennenor.nimble_app.Models;

import java.util.ArrayList;

public class SurveyQuesAnsModel
{
    private int SurveyQuestionID;
    private String QuestionText;
    private String SurveyType;
    /**
     * The list is kept by reference, so later changes to the caller's list show through this
     * object.
     */
    private ArrayList<SurveyOptionModel> OptionsModel;
    private String AnsText;

    /**
     * Leaves SurveyQuestionID at 0, every String null and OptionsModel null, so code reading the
     * options must check for null.
     */
    public SurveyQuesAnsModel(){

    }

    /**
     * Parameter order differs from field order: ansText comes before optionsModel. Since
     * questionText, surveyType and ansText are all Strings, swapping them still compiles.
     */
    public SurveyQuesAnsModel(int surveyQuestionID, String questionText, String surveyType, String ansText, ArrayList<SurveyOptionModel> optionsModel) {
        SurveyQuestionID = surveyQuestionID;
        QuestionText = questionText;
        SurveyType = surveyType;
        AnsText = ansText;
        OptionsModel = optionsModel;
    }



    public int getSurveyQuestionID() {
        return SurveyQuestionID;
    }

    public void setSurveyQuestionID(int surveyQuestionID) {
        SurveyQuestionID = surveyQuestionID;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        QuestionText = questionText;
    }

    public String getSurveyType() {
        return SurveyType;
    }

    public void setSurveyType(String surveyType) {
        SurveyType = surveyType;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes options
     * changes this model's list.
     */
    public ArrayList<SurveyOptionModel> getOptionsModel() {
        return OptionsModel;
    }

    public void setOptionsModel(ArrayList<SurveyOptionModel> optionsModel) {
        OptionsModel = optionsModel;
    }

    public String getAnsText() {
        return AnsText;
    }

    public void setAnsText(String ansText) {
        AnsText = ansText;
    }
}
