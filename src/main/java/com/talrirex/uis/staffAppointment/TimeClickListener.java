/*
 * Callback a host receives when a time slot is picked, carrying two positions and the time.
 */
package com.talrirex.uis.staffAppointment;

public interface TimeClickListener {

    public void setOnItemClickListener(int position,String value,int position1);
}
