/*
 * Maps the login reply; token is read-only, while setUserName lets the locally stored copy's name
 * change without a new login.
 */
package com.miribex.consumer.entity;

/**
 * 登录应答: {token, userName}, 整个对象保存在本地
 */
public class UserInfoEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String userName;

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
