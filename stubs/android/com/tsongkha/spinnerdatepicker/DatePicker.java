// Stand-in for spinnerdatepicker's com.tsongkha.spinnerdatepicker.DatePicker (not served): the framework date picker.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
