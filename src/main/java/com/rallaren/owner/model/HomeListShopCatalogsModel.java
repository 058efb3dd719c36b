/*
 * Shop category filled by Gson from a type 4 row. Only checked is writable, so a switch bar can
 * mark the current category without changing response data.
 */
package com.rallaren.owner.model;

/**
 * @Description:商家分类（首页热门分类、周边商家顶部切换栏）
 */
public class HomeListShopCatalogsModel {

	private String id;// 分类id
	private String name;// 分类名称
	private String icon;// 图标
	private boolean checked;// 是否选中（切换栏用）

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
