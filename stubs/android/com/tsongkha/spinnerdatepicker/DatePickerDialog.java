// Stand-in for spinnerdatepicker's com.tsongkha.spinnerdatepicker.DatePickerDialog (not served): an AlertDialog around a DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    DatePickerDialog(Context context, OnDateSetListener callback, Calendar date, Calendar min, Calendar max, boolean showTitle) {
        super(context);
        // The picker is the framework date widget, whose look follows the theme, unlike the
        // library's own picker built from number spinners.
        picker = new DatePicker(context);
        if (min != null) picker.setMinDate(min.getTimeInMillis());
        if (max != null) picker.setMaxDate(max.getTimeInMillis());
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                showTitle ? (view, y, m, d) -> showTitle(y, m, d) : null);
        if (showTitle) showTitle(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            picker.clearFocus();
            if (callback != null) {
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    private void showTitle(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        setTitle(DateFormat.getLongDateFormat(getContext()).format(c.getTime()));
    }

    public DatePicker getDatePicker() {
        return picker;
    }
}
