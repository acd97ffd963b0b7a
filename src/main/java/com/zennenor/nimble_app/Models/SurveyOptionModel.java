/*
 * Holds an option's text, its ID and whether it is selected, each with a getter and setter.
 */
package com.zennenor.nimble_app.Models;

/**
 * One option of a survey question and whether it is selected.
 */
public class SurveyOptionModel {

    String option;
    String optionId;
    /**
     * Starts as false, so a new option is not selected.
     */
    boolean selected;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
