/*
 * Abstract list item base holding an int view type, with an abstract setType hook.
 */
package com.rallaren.owner.model.base;

/**
 * 自定义listview基类，type为view类型
 */

public abstract class ViewBaseModel {

    /** view的类型 **/
    public int type;

    public abstract void setType();

}
