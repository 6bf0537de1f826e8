/*
 * Maps only the reply's data field, read as a single String.
 */
package com.miribex.consumer.entity;

/**
 * 验证码应答, data 为发出的验证码
 */
public class IndentifyiingCodeEntity {
    private String data;

    public String getData() {
        return data;
    }
}
