/*
 * Mutable holder pairing a merchant image's id and label with its decoded Bitmap; the bitmap stays
 * in memory for as long as this object is referenced, so long lists of these keep every image
 * alive.
 */
package com.miribex.consumer.entity;

import android.graphics.Bitmap;

/**
 * 商户缩略图: 图片 id, 门牌说明和图片
 */
public class NearImgEntity {
    private String id;
    private String lable;
    private String imgName;
    private Bitmap bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
