/*
 * Reads only the state code of a reply; the setter lets code assign a state without parsing one.
 */
package com.miribex.consumer.entity;

/**
 * 服务器应答的公共部分: {"state":200,...}
 */
public class BaseRespose {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
