/*
 * Read-only holder for a reply's envelope: with no setters or value constructor, its fields come
 * only from deserialization or reflection and stay null when absent.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:物业接口应答的外层：error（"0"成功）、errorMessage和data，data的类型由T给出
 */
public class BaseDataModel<T> implements Serializable {

	private String error;// 错误码 "0"成功
	private String errorMessage;// 错误信息
	private T data;// 数据

	public String getError() {
		return error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public T getData() {
		return data;
	}

}
