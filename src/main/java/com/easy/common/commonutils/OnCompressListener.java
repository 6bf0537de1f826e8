package com.easy.common.commonutils;

import java.io.File;

/**
 * 描述：压缩图片引擎的启动监听
 */

public interface OnCompressListener {

    /**
     * 开始执行
     */
    void onStart();

    /**
     * 执行完毕
     */
    void onSuccess(File file);

    /**
     * 错误
     */
    void onError(Throwable e);

}
