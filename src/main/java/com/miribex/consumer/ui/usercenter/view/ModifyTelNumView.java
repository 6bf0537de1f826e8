package com.miribex.consumer.ui.usercenter.view;

import com.miribex.consumer.base.BaseView;

public interface ModifyTelNumView extends BaseView {
    void returnModifySuccessData();

    //服务端的验证码
    void retrunIndetifyCode(String code);
}
