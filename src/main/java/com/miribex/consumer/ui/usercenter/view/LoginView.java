package com.miribex.consumer.ui.usercenter.view;

import com.miribex.consumer.base.BaseView;
import com.miribex.consumer.entity.UserInfoEntity;

public interface LoginView extends BaseView {
    void returnLoginSuccessData(UserInfoEntity entity);
}
