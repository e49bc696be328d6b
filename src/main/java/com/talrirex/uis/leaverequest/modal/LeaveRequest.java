package com.talrirex.uis.leaverequest.modal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LeaveRequest {

    /**
     * The form's "dd/MM/yyyy" label as the API's "dd-MM-yyyy", or null when the label holds no date.
     */
    public static String getDateForApi(String date) {
        try {
            SimpleDateFormat label = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            label.setLenient(false);
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(label.parse(date));
        } catch (ParseException e) {
            return null;
        }
    }
}
