/*
 * Contract for screens that show a loading message, end it, and show an error tip.
 */
package com.miribex.consumer.base;

public interface BaseView {
    void showLoading(String msg);

    void stopLoading();

    void showErrorTip(String msg);
}
