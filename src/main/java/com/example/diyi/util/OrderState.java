/*
 * Lists order states, each paired with a numeric index and a Chinese display label.
 * getStateByIndex maps a stored index back to its constant.
 */
package com.example.diyi.util;

public enum OrderState {
    //订单类型状态
    IN_DOOR(0,"待回收"),//箱内存放，待用户取件
    PACKAGE_TAKEN(1,"取件完成"),//用户已经取件
    EXPIRED_RECYLE(2,"已回收"),//超时回收订单
    DELIVERER_CANCEL(3,"快递员退件"),//快递员取消订单
    STATION_CANCEL(4,"站点退件"),//站点桌面操作取消取件
    CANNOT_RECYCLE(5,"回收失败"),//箱门打不开或者其他失败条件
    OPENING(6,"正在开箱..."),
    ADMIN_CANCEL(7, "管理员退件");//管理员取消订单

    private String mean;
    private int index;
    private OrderState(int index, String mean) {
        this.mean = mean;
        this.index = index;
    }

    /**
     * Scans values() linearly, so 5 returns CANNOT_RECYCLE. An index with no constant, such as 8
     * or -1, returns null, so callers must check the result before use.
     */
    public static OrderState getStateByIndex(int index){
        OrderState[] me = OrderState.values();
        OrderState state = null;
        for(OrderState state1: me){
            if(state1.getIndex() == index){
                state = state1;
            }
        }
        return state;
    }

    public int getIndex() {
        return index;
    }

    public String getMean() {
        return mean;
    }
}
