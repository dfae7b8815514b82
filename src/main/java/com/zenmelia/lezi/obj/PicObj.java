package com.zenmelia.lezi.obj;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Pairs a bitmap with its name. The bitmap is held by reference, so every holder of this object
 * shares the same pixels. It is not serialized: a copy passed or saved keeps only the name.
 */
public class PicObj implements Serializable {

    protected transient Bitmap mBitmap; //要加载的图片
    protected String picName; //图片对应的名称

    /**
     * @return 要加载的图片
     */
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * @param mBitmap 要加载的图片
     */
    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    /**
     * @return 图片对应的名称
     */
    public String getPicName() {
        return picName;
    }

    /**
     * @param picName 图片对应的名称
     */
    public void setPicName(String picName) {
        this.picName = picName;
    }
}
