package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

/**
 * @Description:只有code和msg的应答
 */
public class ResultInfosModel extends BaseModel {

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
