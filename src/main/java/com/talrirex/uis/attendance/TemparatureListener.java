/*
 * Single callback carrying a clicked day's date string, implemented by AttendanceViewActivity.
 */
package com.talrirex.uis.attendance;

public interface TemparatureListener {
    void onDayClicked(String item);
}
