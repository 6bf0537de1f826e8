package com.easy.common.commonutils;

/**
 * @desc 常用工具类
 */
public class CommonUtil {
}
