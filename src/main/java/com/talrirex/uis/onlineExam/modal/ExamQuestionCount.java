package com.talrirex.uis.onlineExam.modal;

/**
 * One question bubble: state 0 visited and unanswered, 1 answered, 2 current, 3 not yet visited.
 */
public class ExamQuestionCount {
    private final int number, state, colorCode;

    public ExamQuestionCount(boolean attended, int number, int state, int colorCode) {
        this.number = number;
        this.state = state;
        this.colorCode = colorCode;
    }

    public int getNumber() { return number; }

    public int getState() { return state; }

    public int getColorCode() { return colorCode; }
}
