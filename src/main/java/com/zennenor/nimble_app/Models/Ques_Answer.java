/*
 * Holds one question with up to five option slots. Slot n pairs optionN with its text, optionIDN
 * with its ID and selectedOptionN with its flag. Slots that are not filled stay null, with a flag
 * of 0. A three-option question, for example, leaves option4, option5 and their IDs null. Each
 * flag is stored on its own, and nothing here limits how many are set to 1. Every field has a
 * plain getter and setter and no checks.
 */
package com.zennenor.nimble_app.Models;

/**
 * One assessment question with up to five options. A selectedOption is 1 when that option
 * is chosen, else 0.
 */
public class Ques_Answer {

    /**
     * The question ID is kept as text, like the option IDs.
     */
    String questionID;
    String question;
    String option1;
    String option2;
    String option3;
    String option4;
    String option5;
    /**
     * Each ID goes with the option text of the same number, e.g. optionID2 with option2.
     */
    String optionID1;
    String optionID2;
    String optionID3;
    String optionID4;
    String optionID5;
    /**
     * Stored as given; nothing here reads it to change how the flags behave.
     */
    String optionType;
    /**
     * Every flag starts at 0, so a new question has no option chosen.
     */
    int selectedOption1;
    int selectedOption2;
    int selectedOption3;
    int selectedOption4;
    int selectedOption5;

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public String getOptionID1() {
        return optionID1;
    }

    public void setOptionID1(String optionID1) {
        this.optionID1 = optionID1;
    }

    public String getOptionID2() {
        return optionID2;
    }

    public void setOptionID2(String optionID2) {
        this.optionID2 = optionID2;
    }

    public String getOptionID3() {
        return optionID3;
    }

    public void setOptionID3(String optionID3) {
        this.optionID3 = optionID3;
    }

    public String getOptionID4() {
        return optionID4;
    }

    public void setOptionID4(String optionID4) {
        this.optionID4 = optionID4;
    }

    public String getOptionID5() {
        return optionID5;
    }

    public void setOptionID5(String optionID5) {
        this.optionID5 = optionID5;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public int getSelectedOption1() {
        return selectedOption1;
    }

    /**
     * Takes any int, not only 0 or 1; callers must keep to the 1 or 0 rule themselves.
     */
    public void setSelectedOption1(int selectedOption1) {
        this.selectedOption1 = selectedOption1;
    }

    public int getSelectedOption2() {
        return selectedOption2;
    }

    public void setSelectedOption2(int selectedOption2) {
        this.selectedOption2 = selectedOption2;
    }

    public int getSelectedOption3() {
        return selectedOption3;
    }

    public void setSelectedOption3(int selectedOption3) {
        this.selectedOption3 = selectedOption3;
    }

    public int getSelectedOption4() {
        return selectedOption4;
    }

    public void setSelectedOption4(int selectedOption4) {
        this.selectedOption4 = selectedOption4;
    }

    public int getSelectedOption5() {
        return selectedOption5;
    }

    public void setSelectedOption5(int selectedOption5) {
        this.selectedOption5 = selectedOption5;
    }
}
