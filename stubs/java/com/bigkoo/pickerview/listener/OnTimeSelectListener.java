// Stand-in for Android-PickerView (not served): written from this project's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** 点“确定”后回调选中的日期。 */
    void onTimeSelect(Date date, View v);
}
