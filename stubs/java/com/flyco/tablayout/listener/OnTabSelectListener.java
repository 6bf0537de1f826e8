// Stand-in for FlycoTabLayout (not served): written from this project's callers.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
