/*
 * Holds one page of recharge records as a serializable list; each nested record only carries
 * display strings (property, date, amount, method, remark), and nothing is parsed or checked here.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeRecordModel implements Serializable {//充值记录
    private ArrayList<RechargeRecordList> recordList;

    public ArrayList<RechargeRecordList> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<RechargeRecordList> recordList) {
        this.recordList = recordList;
    }

    /**
     * Plain public-field record; each value is kept as the string it was given and may be null.
     */
    public static class RechargeRecordList implements Serializable {
        public String propertyName;//房产名称
        public String paidDate;//缴费时间
        public String paidAmount;//缴费金额
        public String payMethodName;//付款方式：现金／刷卡／POS机／微信／支付宝／转账／其他
        public String remark;//备注

    }
}
