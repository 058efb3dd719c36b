/*
 * Holds one data-dictionary entry as plain mutable strings: a code, its display value, the parent
 * entry's code and a checked flag. Every field is read and written through getters and setters,
 * with no checks.
 */
package com.rallaren.owner.model;

/**
 * @Description:数据字典项
 */
public class DicModel {

	private String code;// 编码
	private String value;// 名称
	private String parentCode;// 上级编码，顶级为"0"
	private String checked;// 是否选中 "1"选中

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

}
