package com.miribex.consumer.ui.usercenter.view;

import com.miribex.consumer.base.BaseView;
import com.miribex.consumer.entity.RegisterEntity;

public interface ForgetPassView extends BaseView {
    void returnForgetPassData(RegisterEntity entity);

    //服务端的验证码
    void retrunIndetifyCode(String code);
}
