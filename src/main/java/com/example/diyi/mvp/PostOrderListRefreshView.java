/*
 * BaseView contract with one method through which a presenter hands the view a list of
 * PostOrderEntity.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

public interface PostOrderListRefreshView extends BaseView{
    void showPostOrderList(List<PostOrderEntity> data);//展示订单列表
}
