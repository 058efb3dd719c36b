/*
 * Bean for one property advert item, with all values stored as strings. Only the rotation interval
 * has a rule: the setter replaces it only when WarmhomeUtils.isStringRule accepts the argument,
 * and otherwise the previous value is kept.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.common.util.WarmhomeUtils;

/**
 * 物业广告资讯
 */
public class WYAdvertModel {

    private String programeName;//活动名称
    private String advertRegionValue;//位置
    /**
     * Kept separately from link; nothing in this class builds one from the other, so each must be
     * set on its own.
     */
    private String linkWithToken;//增加token和phone的连接
    private String programeId;//活动ID
    private String link;//点击跳转链接
    private String smallPicUrl;//缩略图
    /**
     * The default "3" is what getDuation returns if setDuation was never called or every argument
     * it received was rejected.
     */
    private String duation = "3";//广告轮播时间间隔

    public String getProgrameName() {
        return programeName;
    }

    public void setProgrameName(String programeName) {
        this.programeName = programeName;
    }

    public String getAdvertRegionValue() {
        return advertRegionValue;
    }

    public void setAdvertRegionValue(String advertRegionValue) {
        this.advertRegionValue = advertRegionValue;
    }

    public String getLinkWithToken() {
        return linkWithToken;
    }

    public void setLinkWithToken(String linkWithToken) {
        this.linkWithToken = linkWithToken;
    }

    public String getProgrameId() {
        return programeId;
    }

    public void setProgrameId(String programeId) {
        this.programeId = programeId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public String getDuation() {
        return duation;
    }

    public void setDuation(String duation) {
        // A rejected value is dropped silently, so the previous interval stays. For example, with
        // the default in place, a rejected call still leaves "3".
        if(WarmhomeUtils.isStringRule(duation)){
            this.duation = duation;
        }

    }
}
