package com.talrirex.uis.staffAppointment.modal;

/**
 * One time slot of a day; bookingFlag is true when the slot is already taken.
 */
public class Appointment {

    private String time;
    private boolean bookingFlag;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isBookingFlag() {
        return bookingFlag;
    }

    public void setBookingFlag(boolean bookingFlag) {
        this.bookingFlag = bookingFlag;
    }
}
