/*
 * A Realm-stored record that pairs an int id with a selected answer and an answer id, both held as
 * strings. It has only plain getters and setters.
 */
package com.talrirex.uis.circular.modal;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class AttachmentAnswer extends RealmObject {

    int id;
    String selectedAnswer;
    String answerId;

    /**
     * No-argument constructor, which Realm needs to create instances when reading stored rows.
     */
    public AttachmentAnswer() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
