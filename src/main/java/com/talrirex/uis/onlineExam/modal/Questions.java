package com.talrirex.uis.onlineExam.modal;

/**
 * A question heading of the short-answer list.
 */
public class Questions {
    private String question;

    public String getQuestion() { return question; }
}
