/*
 * Serializable holder for an application time plus its list of share records. The fields are
 * public and also have getters and setters, so both routes read and write the same state.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ThroughPasswordRecordModel implements Serializable {

    public String createdTime;// 申请时间
    public ArrayList<ShareRecordList> shareRecordList;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }



    public ArrayList<ShareRecordList> getShareRecordList() {
        return shareRecordList;
    }

    public void setShareRecordList(ArrayList<ShareRecordList> shareRecordList) {
        this.shareRecordList = shareRecordList;
    }

    /**
     * One share entry; every value is a string, so isEffect must be compared as "1" or "0" and not
     * as a number or boolean.
     */
    public static class ShareRecordList implements Serializable {
        public String isEffect;//生效 1    未生效  0
        public String effectTime;//生效时间
        public String accessName;
        public String shareCode;
    }
}
