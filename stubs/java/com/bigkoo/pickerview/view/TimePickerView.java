// Stand-in for Android-PickerView (not served): written from this project's callers.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** 日期选择对话框：DatePicker + 确定/取消，确定时回调所选日期（当天 0 点）。 */
public class TimePickerView {

    private final AlertDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar date,
                          Calendar startDate, Calendar endDate, String title) {
        // The platform DatePicker is shown in an AlertDialog, unlike the library, which draws its
        // own scrolling wheel columns.
        final DatePicker picker = new DatePicker(context);
        if (endDate != null) picker.setMaxDate(endDate.getTimeInMillis());
        if (startDate != null) picker.setMinDate(startDate.getTimeInMillis());
        if (date != null) {
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton("确定", (d, which) -> {
                    picker.clearFocus();
                    Calendar selected = Calendar.getInstance();
                    selected.clear();
                    selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (listener != null) listener.onTimeSelect(selected.getTime(), null);
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
