/*
 * Generic reply wrapper. Only message and infCode have setters, so a caller can replace the
 * message or tag the reply with the request number after parsing.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

/**
 * 接口返回的通用结构：code 为 1 表示成功，message 为提示，object 为数据；infCode 是请求的接口编号
 */
public class BaseModel<T> implements Serializable {

    protected int code;
    protected String message;
    /**
     * Serializing the model throws NotSerializableException if this object is not Serializable.
     */
    protected T object;
    protected int infCode;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObject() {
        return object;
    }

    public int getInfCode() {
        return infCode;
    }

    public void setInfCode(int infCode) {
        this.infCode = infCode;
    }
}
