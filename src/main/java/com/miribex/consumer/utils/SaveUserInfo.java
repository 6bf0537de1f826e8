package com.miribex.consumer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.entity.UserInfoEntity;

/**
 * 登录用户信息, 与 DnCommonUtils.get/setUserBean 共用存储(key "UserInfo")
 */
public class SaveUserInfo {

    /**
     * 退出登录: 清除保存的用户信息
     */
    public static void logOut(String key, Context context) {
        SPUtils.setSharedStringData(context, key, "");
    }

    /**
     * 保存的用户信息, 没有时返回 null
     */
    public static Object getBean(Context context, String key) {
        String json = SPUtils.getSharedStringData(context, key);
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserInfoEntity.class);
    }
}
