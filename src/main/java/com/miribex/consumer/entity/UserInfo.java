/*
 * Holds one mutable name for a lottery grid cell.
 */
package com.miribex.consumer.entity;

/**
 * 摇奖格子的名称
 */
public class UserInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
