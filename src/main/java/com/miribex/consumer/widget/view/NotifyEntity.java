package com.miribex.consumer.widget.view;

/**
 * 与 entity.NotifyEntity 相同(通知列表)
 */
public class NotifyEntity extends com.miribex.consumer.entity.NotifyEntity {
}
