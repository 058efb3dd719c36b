/*
 * Connects ShoppingActivity to its layout for ButterKnife. bind fetches twenty-six required views
 * from the source by id and stores each one in a target field, casting all but one to the field's
 * type. unbind nulls the same twenty-six fields. Unlike the shop-apply binder, this one attaches
 * no click listeners.
 */
package com.rallaren.owner.view.shequgou;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class ShoppingActivity$$ViewBinder<T extends ShoppingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source. The layout passed in must therefore
   * contain every one of these ids, including the title-bar views such as rl_common_titleBar,
   * et_titleBar_searchText and ll_titleBar_search.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    target.rl_common_titleBar = finder.castView(view, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    // The field iv_shopping_phone is filled from the view with id R.id.iv_search, so the field
    // name and the layout id differ. If either side is renamed, this line must be changed to
    // match.
    view = finder.findRequiredView(source, R.id.iv_search, "field 'iv_shopping_phone'");
    target.iv_shopping_phone = finder.castView(view, R.id.iv_search, "field 'iv_shopping_phone'");
    view = finder.findRequiredView(source, R.id.rl_shopping_shopDesc, "field 'rl_shopping_shopDesc'");
    target.rl_shopping_shopDesc = finder.castView(view, R.id.rl_shopping_shopDesc, "field 'rl_shopping_shopDesc'");
    view = finder.findRequiredView(source, R.id.tv_shopping_shoppingExplain, "field 'tv_shopping_shoppingExplain'");
    target.tv_shopping_shoppingExplain = finder.castView(view, R.id.tv_shopping_shoppingExplain, "field 'tv_shopping_shoppingExplain'");
    view = finder.findRequiredView(source, R.id.tv_shopping_shopName, "field 'tv_shopping_shopName'");
    target.tv_shopping_shopName = finder.castView(view, R.id.tv_shopping_shopName, "field 'tv_shopping_shopName'");
    view = finder.findRequiredView(source, R.id.hs_top, "field 'hs_top'");
    target.hs_top = finder.castView(view, R.id.hs_top, "field 'hs_top'");
    view = finder.findRequiredView(source, R.id.tv_shoppingCar_count, "field 'tv_shoppingCar_count'");
    target.tv_shoppingCar_count = finder.castView(view, R.id.tv_shoppingCar_count, "field 'tv_shoppingCar_count'");
    view = finder.findRequiredView(source, R.id.iv_shopping_merchantBg, "field 'iv_shopping_merchantBg'");
    target.iv_shopping_merchantBg = finder.castView(view, R.id.iv_shopping_merchantBg, "field 'iv_shopping_merchantBg'");
    view = finder.findRequiredView(source, R.id.iv_unopen, "field 'iv_unopen'");
    target.iv_unopen = finder.castView(view, R.id.iv_unopen, "field 'iv_unopen'");
    view = finder.findRequiredView(source, R.id.gd_catalogs, "field 'gd_catalogs'");
    target.gd_catalogs = finder.castView(view, R.id.gd_catalogs, "field 'gd_catalogs'");
    view = finder.findRequiredView(source, R.id.sl_shopping_product, "field 'sl_shopping_product'");
    target.sl_shopping_product = finder.castView(view, R.id.sl_shopping_product, "field 'sl_shopping_product'");
    view = finder.findRequiredView(source, R.id.et_titleBar_searchText, "field 'et_titleBar_searchText'");
    target.et_titleBar_searchText = finder.castView(view, R.id.et_titleBar_searchText, "field 'et_titleBar_searchText'");
    view = finder.findRequiredView(source, R.id.lv_shopping_skus, "field 'lv_shopping_skus'");
    target.lv_shopping_skus = finder.castView(view, R.id.lv_shopping_skus, "field 'lv_shopping_skus'");
    view = finder.findRequiredView(source, R.id.iv_shoppingCar_bg, "field 'iv_shoppingCar_bg'");
    target.iv_shoppingCar_bg = finder.castView(view, R.id.iv_shoppingCar_bg, "field 'iv_shoppingCar_bg'");
    view = finder.findRequiredView(source, R.id.iv_titleBar_searchIcon, "field 'iv_titleBar_searchIcon'");
    target.iv_titleBar_searchIcon = finder.castView(view, R.id.iv_titleBar_searchIcon, "field 'iv_titleBar_searchIcon'");
    view = finder.findRequiredView(source, R.id.iv_title_line, "field 'iv_title_line'");
    target.iv_title_line = finder.castView(view, R.id.iv_title_line, "field 'iv_title_line'");
    view = finder.findRequiredView(source, R.id.iv_shoppingCar_icon, "field 'iv_shoppingCar_icon'");
    target.iv_shoppingCar_icon = finder.castView(view, R.id.iv_shoppingCar_icon, "field 'iv_shoppingCar_icon'");
    // rl_shopping_shopInfo is stored without castView, so the target field receives the plain View
    // returned by findRequiredView.
    view = finder.findRequiredView(source, R.id.rl_shopping_shopInfo, "field 'rl_shopping_shopInfo'");
    target.rl_shopping_shopInfo = view;
    view = finder.findRequiredView(source, R.id.prv_shopping_refreshView, "field 'prv_shopping_refreshView'");
    target.prv_shopping_refreshView = finder.castView(view, R.id.prv_shopping_refreshView, "field 'prv_shopping_refreshView'");
    view = finder.findRequiredView(source, R.id.lv_shopping_catalogs, "field 'lv_shopping_catalogs'");
    target.lv_shopping_catalogs = finder.castView(view, R.id.lv_shopping_catalogs, "field 'lv_shopping_catalogs'");
    view = finder.findRequiredView(source, R.id.tv_shopping_deliveryAmount, "field 'tv_shopping_deliveryAmount'");
    target.tv_shopping_deliveryAmount = finder.castView(view, R.id.tv_shopping_deliveryAmount, "field 'tv_shopping_deliveryAmount'");
    view = finder.findRequiredView(source, R.id.iv_shopping_merchantIcon, "field 'iv_shopping_merchantIcon'");
    target.iv_shopping_merchantIcon = finder.castView(view, R.id.iv_shopping_merchantIcon, "field 'iv_shopping_merchantIcon'");
    view = finder.findRequiredView(source, R.id.tv_shopping_shopDesc, "field 'tv_shopping_shopDesc'");
    target.tv_shopping_shopDesc = finder.castView(view, R.id.tv_shopping_shopDesc, "field 'tv_shopping_shopDesc'");
    view = finder.findRequiredView(source, R.id.ll_titleBar_search, "field 'll_titleBar_search'");
    target.ll_titleBar_search = finder.castView(view, R.id.ll_titleBar_search, "field 'll_titleBar_search'");
    view = finder.findRequiredView(source, R.id.iv_shopping_notOpen, "field 'iv_shopping_notOpen'");
    target.iv_shopping_notOpen = finder.castView(view, R.id.iv_shopping_notOpen, "field 'iv_shopping_notOpen'");
    view = finder.findRequiredView(source, R.id.rl_shopping_shoppingCar, "field 'rl_shopping_shoppingCar'");
    target.rl_shopping_shoppingCar = finder.castView(view, R.id.rl_shopping_shoppingCar, "field 'rl_shopping_shoppingCar'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity holds no view references
   * after unbinding. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.rl_common_titleBar = null;
    target.iv_shopping_phone = null;
    target.rl_shopping_shopDesc = null;
    target.tv_shopping_shoppingExplain = null;
    target.tv_shopping_shopName = null;
    target.hs_top = null;
    target.tv_shoppingCar_count = null;
    target.iv_shopping_merchantBg = null;
    target.iv_unopen = null;
    target.gd_catalogs = null;
    target.sl_shopping_product = null;
    target.et_titleBar_searchText = null;
    target.lv_shopping_skus = null;
    target.iv_shoppingCar_bg = null;
    target.iv_titleBar_searchIcon = null;
    target.iv_title_line = null;
    target.iv_shoppingCar_icon = null;
    target.rl_shopping_shopInfo = null;
    target.prv_shopping_refreshView = null;
    target.lv_shopping_catalogs = null;
    target.tv_shopping_deliveryAmount = null;
    target.iv_shopping_merchantIcon = null;
    target.tv_shopping_shopDesc = null;
    target.ll_titleBar_search = null;
    target.iv_shopping_notOpen = null;
    target.rl_shopping_shoppingCar = null;
  }
}
