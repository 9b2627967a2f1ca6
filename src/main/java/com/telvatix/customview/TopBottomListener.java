/*
 * Callbacks for scrolling to the top or bottom, adding goods to the cart, loading goods pages and
 * sharing.
 */
package com.telvatix.customview;

public interface TopBottomListener {
       void scrollToTop();//头部
       void scrollToBottom();//底部
       void addCart(String goodsId, int quantity, String goodsAttr);//加入购物车
       void getGoodsInfo(boolean from, int currPage, int pageSize, boolean needCurr);//获取商品列表
       void getShareInfo(String title,String logo,String desc);//获取分享信息

}
