/*
 * Holds one feedback question with its id, text, type, an answer string and two arrays for option
 * texts and option ids. Both arrays start with 11 null slots; the setters swap in the caller's
 * arrays, which may be any length.
 */
package com.zennenor.nimble_app.Models;

public class FeedBackQuesAns {
    // assigning questions with options and answers

    int  FeedBackQuestionID ;
    String QuestionText;
    String FeedbackType;
    String Ans;
    String[] Option = new String[11];
    String[] OptionID = new String[11];

    /**
     * Get Question ID
     */
    public int getFeedBackQuestionID() {
        return FeedBackQuestionID;
    }

    public void setFeedBackQuestionID(int feedBackQuestionID) {
        this.FeedBackQuestionID = feedBackQuestionID;
    }

    /**
     * Get Question Text
     */
    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        this.QuestionText = questionText;
    }

    /**
     * Get Question Type
     */
    public String getFeedbackType() {
        return FeedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.FeedbackType = feedbackType;
    }

    /**
     * Get OptionText
     */
    public String[] getOption() {
        // Returns the stored array itself, so a caller writing into it changes this question's
        // options.
        return Option;
    }

    public void setOption(String[] Option) {
        this.Option = Option;
    }

    /**
     * Get OptionID
     */
    public String[] getOptionID() {
        return OptionID;
    }

    public void setOptionID(String[] OptionID) {
        this.OptionID = OptionID;
    }



    public void FeedBackQuesAns(){

    }

    /**
     * Get Answer
     */
    public String getAns() {
        return this.Ans;
    }

    /**
     * Only the last answer set is kept; nothing here checks it against the options.
     */
    public void setAns(String _ans) {
        this.Ans = _ans;
    }

}
