/*
 * Maps only the reply's data field, read as a single String.
 */
package com.miribex.consumer.entity;

/**
 * 红冲应答, data 为提示文字
 */
public class InvalidEntity {
    private String data;

    public String getData() {
        return data;
    }
}
