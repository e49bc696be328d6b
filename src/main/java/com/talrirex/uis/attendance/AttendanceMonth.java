/*
 * Holds one month of attendance: the day cells in daysList, the number of days, the first weekday
 * offset, the first day's date, a title and a temparature value. Parceler's BEAN mode copies it
 * through its getters and setters.
 */
package com.talrirex.uis.attendance;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class AttendanceMonth {
    private int numberOfDaysInMonth = 0;
    private int firstWeekDay = 0;

    /**
     * Public and also returned by getDaysList, so all callers share and change this one list.
     */
    public ArrayList<Attendance> daysList = new ArrayList<Attendance>();

    private Date firstDayOfMonth;
    /**
     * Boxed, so it stays null until setTemparature is called.
     */
    private Double temparature;

    private String title;

    /**
     * Parceler's BEAN serialization needs this no-argument constructor.
     */
    public AttendanceMonth() {
    }

    public void addAttendance(Attendance event) {
        // Appends in call order and does not check for duplicates.
        daysList.add(event);
    }

    public ArrayList<Attendance> getDaysList() {
        return daysList;
    }

    public void setDaysList(ArrayList<Attendance> daysList) {
        this.daysList = daysList;
    }


    public Date getFirstDayOfMonth() {
        return firstDayOfMonth;
    }

    public void setFirstDayOfMonth(Date firstDayOfMonth) {
        this.firstDayOfMonth = firstDayOfMonth;
    }

    public int getNumberOfDaysInMonth() {
        return numberOfDaysInMonth;
    }

    public void setNumberOfDaysInMonth(int numberOfDaysInMonth) {
        this.numberOfDaysInMonth = numberOfDaysInMonth;
    }

    public int getFirstWeekDay() {
        return firstWeekDay;
    }

    public void setFirstWeekDay(int firstWeekDay) {
        this.firstWeekDay = firstWeekDay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getTemparature() {
        return temparature;
    }

    public void setTemparature(Double temparature) {
        this.temparature = temparature;
    }
}
