package com.miribex.consumer.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表的 LayoutManager
 */
public class LinLayoutManager extends LinearLayoutManager {

    public LinLayoutManager(Context context) {
        super(context);
    }
}
