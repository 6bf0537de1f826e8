// Stand-in for FlycoTabLayout (not served): written from this project's callers.
package com.flyco.tablayout.listener;

/** CommonTabLayout 的一个标签：标题和选中/未选中图标。 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
