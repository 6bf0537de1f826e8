/*
 * data is typed Object because only its presence is used: null versus non-null.
 */
package com.miribex.consumer.entity;

/**
 * 按手机号查用户的应答: data 为 null 表示新用户
 */
public class RegisterNextEntity {
    private Object data;

    public Object getData() {
        return data;
    }
}
