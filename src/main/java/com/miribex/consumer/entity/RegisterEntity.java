package com.miribex.consumer.entity;

/**
 * 找回密码应答, 只看 state (由 InputThread 检查), 内容不读
 */
public class RegisterEntity {
}
