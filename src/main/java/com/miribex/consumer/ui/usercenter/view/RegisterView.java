package com.miribex.consumer.ui.usercenter.view;

import com.miribex.consumer.base.BaseView;
import com.miribex.consumer.entity.RegisterNextEntity;

public interface RegisterView extends BaseView {
    void returnRegisterSuccessData(RegisterNextEntity entity);

    //服务端的验证码
    void retrunIndetifyCode(String code);
}
