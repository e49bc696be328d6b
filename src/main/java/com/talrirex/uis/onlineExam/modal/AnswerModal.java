package com.talrirex.uis.onlineExam.modal;

import io.realm.RealmObject;

/**
 * The option chosen for a question (0: none yet); kept in the store without a primary key.
 */
public class AnswerModal extends RealmObject {
    private int qId;
    private int optionId;

    public int getqId() { return qId; }

    public void setqId(int qId) { this.qId = qId; }

    public int getOptionId() { return optionId; }

    public void setOptionId(int optionId) { this.optionId = optionId; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnswerModal && ((AnswerModal) o).qId == qId && ((AnswerModal) o).optionId == optionId;
    }

    @Override
    public int hashCode() {
        return 31 * qId + optionId;
    }
}
