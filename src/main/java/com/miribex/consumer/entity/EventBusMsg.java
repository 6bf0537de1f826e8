/*
 * Immutable pairing of a payload and an int tag, both fixed in the constructor, with no setters.
 */
package com.miribex.consumer.entity;

/**
 * EventBus 消息: 内容 t 和标记 tag
 */
public class EventBusMsg<T> {
    private T t;
    private int tag;

    public EventBusMsg(T t, int tag) {
        this.t = t;
        this.tag = tag;
    }

    public T getT() {
        return t;
    }

    public int getTag() {
        return tag;
    }
}
