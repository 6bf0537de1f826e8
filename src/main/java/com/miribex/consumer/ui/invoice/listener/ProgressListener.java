/*
 * One callback that reports progress as a String rather than a number.
 */
package com.miribex.consumer.ui.invoice.listener;

/**
 * @Description: 开票进度
 */

public interface ProgressListener {
    void onProgressChanage(String progress);
}
