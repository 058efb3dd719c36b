/*
 * Serializable bean for one house listing's detail page. Every value is held as a String,
 * including counts, area, rent, floors and coded IDs, so callers must parse before doing
 * arithmetic or comparisons. Most coded fields come paired with a display field:
 * guarantyType/guarantyValue, faceDirection/faceDirectionValue, decorationType/decorationValue,
 * houseType/houseValue, electricIds/electricIdNames and statusCode/statusDesc. The setters store
 * whatever they receive without validating it or keeping a pair in step, so a code and its text
 * can disagree.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * 房详情model
 */
public class RoomDetailModel implements Serializable {

    /**
     * Instances serialized under 1L deserialize only while this value stays the same; changing it
     * makes those earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String houseName;//房源名称
    private String communityName;//小区名称
    private String houseId;//房源ID
    /**
     * Counts are strings, for example "3", not ints; use Integer.parseInt and handle null or
     * non-numeric text before computing totals.
     */
    private String layoutRooms;//房间数
    private String layoutHalls;//厅数
    private String layoutToilets;//卫生间数
    /**
     * Numeric text with no unit, such as "89.5"; the unit is implied by the field, so don't append
     * it when storing.
     */
    private String area;//面积 单位平方
    private String rentFee;//租金 单位元

    /**
     * Only the code is stored here; the human text lives in guarantyValue, and nothing here maps
     * one to the other.
     */
    private String guarantyType;//押金方式ID 0:无押金 1:半个月租金 2:1个月租金 3:2个月租金 4:3个月租 金 5:4个月租金 6:5个月租金 7:6个月租金 8:7个月租金 9:8个月租金 10:9个月租金 11:10个月租金 12:11个 月租金 13:一年租金 14:面议
    private String guarantyValue;//押金方式说明 如1个月租金
    private String rentType;//租赁方式 0: 面议 1:整租 2:合租
    /**
     * Kept as raw text in the stated pattern; it is never parsed in this class, so any format
     * errors only show up where it gets parsed.
     */
    private String createTime;//发布时间 日期格式：2015-05-05 12:12:12
    private String contactPerson;//联系人
    private String contactPhone;//联系电话
    private String floor;//楼层
    private String totalFloor;//总楼层数
    private String faceDirection;//朝向名称ID
    private String faceDirectionValue;//朝向名称值
    private String decorationType;//装修类型ID 0:精装修 1:豪装 2：简装 3：中装 4：毛坯
    private String decorationValue;//装修类型值 如精装修
    private String houseType;//户型ID 0:别墅 1:平房 2:住宅 3：写字楼 4:商铺
    private String houseValue;//户型值 如别墅
    /**
     * electricIdNames and electricIds are two independent comma-separated strings. They pair up
     * only by position after a split on commas, and this class never checks that the two lists
     * have the same length.
     */
    private String electricIdNames;//配套值 逗号分割 空调,洗衣机,冰箱
    private String electricIds;//配套ID 逗号分割 0:空调1:洗衣机2:冰箱3:微波炉4:电视5:热水器6:床 7:暖气8:衣柜9:宽带10:沙发11:电梯12:燃气管道
    private String coRentSex;//合租人性别 男  女    为空显示面议
    private String coRentDesc;//合租人描述
    private String remark;//备注
    /**
     * A separate identifier from houseId; the two are stored independently and are not derived
     * from each other.
     */
    private String rentInfoId;//房产Id
    /**
     * The listed codes skip 5 to 7, so don't use statusCode as an array index or as a contiguous
     * range.
     */
    private String statusCode;//房源状态： 0:面议 1:可租 2:即将空出 3:锁定 4:已出租 8:未维护 9:隐藏
    private String statusDesc;//房源状态描述
    private String traceUserPhone;//跟进人电话
    private String traceUserName;//跟进人姓名
    /**
     * Free text with no documented format; stored and returned exactly as set.
     */
    private String commissionContent;
    /**
     * May be null when no pictures were set; check it before reading its length.
     */
    private PicModel[] picModels;//房源图片

    public String getCommissionContent() {
        return commissionContent;
    }

    public void setCommissionContent(String commissionContent) {
        this.commissionContent = commissionContent;
    }

    /**
     * Static, so it reads only the class constant and no instance field.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getCoRentDesc() {
        return coRentDesc;
    }

    public void setCoRentDesc(String coRentDesc) {
        this.coRentDesc = coRentDesc;
    }

    public String getRentInfoId() {
        return rentInfoId;
    }

    public void setRentInfoId(String rentInfoId) {
        this.rentInfoId = rentInfoId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getLayoutRooms() {
        return layoutRooms;
    }

    public void setLayoutRooms(String layoutRooms) {
        this.layoutRooms = layoutRooms;
    }

    public String getLayoutHalls() {
        return layoutHalls;
    }

    public void setLayoutHalls(String layoutHalls) {
        this.layoutHalls = layoutHalls;
    }

    public String getLayoutToilets() {
        return layoutToilets;
    }

    public void setLayoutToilets(String layoutToilets) {
        this.layoutToilets = layoutToilets;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRentFee() {
        return rentFee;
    }

    public void setRentFee(String rentFee) {
        this.rentFee = rentFee;
    }

    public String getGuarantyType() {
        return guarantyType;
    }

    public void setGuarantyType(String guarantyType) {
        this.guarantyType = guarantyType;
    }

    public String getGuarantyValue() {
        return guarantyValue;
    }

    public void setGuarantyValue(String guarantyValue) {
        this.guarantyValue = guarantyValue;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getTotalFloor() {
        return totalFloor;
    }

    public void setTotalFloor(String totalFloor) {
        this.totalFloor = totalFloor;
    }

    public String getFaceDirection() {
        return faceDirection;
    }

    public void setFaceDirection(String faceDirection) {
        this.faceDirection = faceDirection;
    }

    public String getFaceDirectionValue() {
        return faceDirectionValue;
    }

    public void setFaceDirectionValue(String faceDirectionValue) {
        this.faceDirectionValue = faceDirectionValue;
    }

    public String getDecorationType() {
        return decorationType;
    }

    public void setDecorationType(String decorationType) {
        this.decorationType = decorationType;
    }

    public String getDecorationValue() {
        return decorationValue;
    }

    public void setDecorationValue(String decorationValue) {
        this.decorationValue = decorationValue;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getHouseValue() {
        return houseValue;
    }

    public void setHouseValue(String houseValue) {
        this.houseValue = houseValue;
    }

    public String getElectricIds() {
        return electricIds;
    }

    public void setElectricIds(String electricIds) {
        this.electricIds = electricIds;
    }

    public String getElectricIdNames() {
        return electricIdNames;
    }

    public void setElectricIdNames(String electricIdNames) {
        this.electricIdNames = electricIdNames;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCoRentSex() {
        return coRentSex;
    }

    public void setCoRentSex(String coRentSex) {
        this.coRentSex = coRentSex;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getTraceUserPhone() {
        return traceUserPhone;
    }

    public void setTraceUserPhone(String traceUserPhone) {
        this.traceUserPhone = traceUserPhone;
    }

    public String getTraceUserName() {
        return traceUserName;
    }

    public void setTraceUserName(String traceUserName) {
        this.traceUserName = traceUserName;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into its elements changes this
     * model.
     */
    public PicModel[] getPicModels() {
        return picModels;
    }

    /**
     * Keeps the caller's array reference; later changes the caller makes to that array show up
     * here as well.
     */
    public void setPicModels(PicModel[] picModels) {
        this.picModels = picModels;

    }


}
