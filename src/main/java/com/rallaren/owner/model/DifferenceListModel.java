/*
 * Pairs one home-list row type with that row's items. The element type of the list is unchecked,
 * so readers cast elements according to type, and neither value can change after construction.
 */
package com.rallaren.owner.model;

import java.util.List;

/**
 * @Description:首页列表的一行：type为行的类型，list为该行的数据
 * type：0轮播广告(AdvertModel) 1三格广告(AdvertModel) 2运营位1(ModuleSettingsModel) 3运营位2(ModuleSettingsModel)
 * 4热门分类(HomeListShopCatalogsModel) 5热销商家(HomeListHotShopModel) 6热销商品(HomeListHotSkusModel) 7热销团购(HomeListHotGroupModel)
 */
public class DifferenceListModel {

	private int type;// 行类型 0-7
	private List<?> list;// 行数据

	public DifferenceListModel(int type, List<?> list) {
		this.type = type;
		this.list = list;
	}

	public int getType() {
		return type;
	}

	public List<?> getList() {
		return list;
	}

}
