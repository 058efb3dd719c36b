package com.rallaren.owner.model;

/**
 * 我的界面的数字提示类.
 */

public class SignAnything {
    /**
     * Every flag starts at 0 (nothing new). The fields are public and set directly, with no check
     * that the value stays within 0 or 1.
     */
    public int all = 0;// 0没有新消息 1 有新消息
    public int myOrder= 0;// 0没有新消息 1 有新消息
    public int myCoupon= 0;// 0没有新消息 1 有新消息
    public int myFav= 0;// 0没有新消息 1 有新消息
    public int completemyinfo= 0;// 0没有新消息 1 有新消息
    public int myAccounts= 0;// 0没有新消息 1 有新消息
    public int systemSet= 0;// 0没有新消息 1 有新消息
    public int chooseArea= 0;// 0没有新消息 1 有新消息
    public int invite= 0;// 0没有新消息 1 有新消息
    public int myGBuy =0;//团购
    public int messageCenter=0;
}
