package com.talrirex.uis.onlineExam.modal;

import io.realm.RealmObject;

/**
 * The text typed for a descriptive question; kept in the store without a primary key.
 */
public class DescriptiveAnswerModal extends RealmObject {
    private int qId;
    private String answer;

    public int getqId() { return qId; }

    public void setqId(int qId) { this.qId = qId; }

    public String getAnswer() { return answer; }

    public void setAnswer(String answer) { this.answer = answer; }
}
