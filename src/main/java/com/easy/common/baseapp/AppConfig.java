package com.easy.common.baseapp;

/**
 * @desc Application全局配置类
 */
public class AppConfig {
    /**
     * 调试用TAG
     */
    public static final String DEBUG_TAG = "DNLogger";

    /**
     * 服务端ip地址
     */
	public static final String HOST = "192.168.31.12";
	/**
	  * 服务端(SSL)端口
	  */
	public static final int PORT = 5678;
	
}
