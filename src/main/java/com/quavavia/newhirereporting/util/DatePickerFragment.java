/*
 * Shows a dark-themed date picker dialog and reports the picked date back to a listener. The
 * caller sets a start date with setDate and a listener with setOnDateSetListener before the dialog
 * is created. onCreateDialog then reads the year, month and day fields and the limitRange flag to
 * set the picker's bounds and start date. When the user confirms, onDateSet overwrites those same
 * public fields and passes the fragment itself to the listener, which reads the chosen date from
 * them.
 */
package com.quavavia.newhirereporting.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment  extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Month is zero-based, as in Calendar and DatePicker. These fields hold the start date until a
     * date is set, and the chosen date after that.
     */
    public int year, month, day;
    private boolean limitRange;
    private Context mContext;
    OnDateChosenListener listener;

    public DatePickerFragment() {}

    /**
     * With true, selection is bounded around the date given to setDate. The no-argument
     * constructor leaves this false, which allows only dates up to today.
     */
    public DatePickerFragment(boolean limitRange) {
        this.limitRange = limitRange;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public interface OnDateChosenListener {
        void onDateChosen(DatePickerFragment dialog);
    }

    public void setOnDateSetListener (OnDateChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Calendar c = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, this, 1, 2, 5);

            if (limitRange) {
                Calendar min = Calendar.getInstance();
                // Min is today with its year replaced by year - 1.
                min.set(Calendar.YEAR, year - 1);
                Calendar max = Calendar.getInstance();
                // Max is today with its month replaced by month + 3, which the lenient Calendar
                // carries over: month 10 gives 13, that is February of the next year.
                max.set(Calendar.MONTH, month + 3);

                datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());
                datePickerDialog.getDatePicker().setMaxDate(max.getTimeInMillis());
                // Opens on the date passed to setDate, not on the values given to the constructor.
                datePickerDialog.getDatePicker().updateDate(year, month, day);
            } else {
                // Only past dates; the picker starts at 1 January 1980
                Calendar start = Calendar.getInstance();
                start.set(Calendar.YEAR, 1980);
                start.set(Calendar.MONTH, Calendar.JANUARY);
                start.set(Calendar.DAY_OF_MONTH, 1);
                // c was taken when the dialog was built, so no later date can be picked.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.getDatePicker().updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            }



            // Keeps the picker's child views from taking focus, so its number fields cannot be
            // edited by typing.
            datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

            // Only the spinners are shown, without the calendar grid.
            datePickerDialog.getDatePicker().setCalendarViewShown(false);

            datePickerDialog.setTitle("");
            return datePickerDialog;

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        // The listener is optional; without one, the date is only stored in the fields.
        if (listener != null) {
            listener.onDateChosen(this);
        }

    }
}
