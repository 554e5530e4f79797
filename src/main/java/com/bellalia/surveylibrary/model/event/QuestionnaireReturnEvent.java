package com.bellalia.surveylibrary.model.event;

/**
 * Posted when a questionnaire is chosen: its id and name.
 */
public class QuestionnaireReturnEvent {
    public String questionId;
    public String questionName;

    public QuestionnaireReturnEvent(String questionId, String questionName) {
        this.questionId = questionId;
        this.questionName = questionName;
    }
}
