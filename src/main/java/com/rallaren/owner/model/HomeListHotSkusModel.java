/*
 * Read-only hot-selling product for a type 6 home row, filled by Gson. The sale price stays the
 * string received, so callers format or parse it themselves.
 */
package com.rallaren.owner.model;

/**
 * @Description:首页热销商品
 */
public class HomeListHotSkusModel {

	private String id;// 商品id
	private String name;// 商品名称
	private String salePrice;// 售价
	private String pic;// 图片

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getPic() {
		return pic;
	}

}
