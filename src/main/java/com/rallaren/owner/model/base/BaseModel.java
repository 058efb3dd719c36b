package com.rallaren.owner.model.base;

/**
 * 基础类.
 */

public class BaseModel {
    /**
     * code is text, not an int; the sample responses parsed in this app use "200".
     */
    public String code;// 返回码
    public String msg;// 提示信息
}
