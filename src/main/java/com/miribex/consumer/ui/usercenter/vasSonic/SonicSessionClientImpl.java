package com.miribex.consumer.ui.usercenter.vasSonic;

/**
 * Only the declared type of an unused field in TestHybridActivity.
 */
public class SonicSessionClientImpl {
}
