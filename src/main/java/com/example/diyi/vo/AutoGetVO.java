/*
 * Mutable holder for a mobile string, a list of KuaiDiVO entries and an order number, all set
 * through the constructor or the setters.
 */
package com.example.diyi.vo;

import com.example.diyi.domain.KuaiDiVO;

import java.util.ArrayList;

public class AutoGetVO {

    private String moblie;
    /**
     * The list is held by reference: getVos returns the same list that was passed in, so changes
     * made through either side are shared.
     */
    private ArrayList<KuaiDiVO> vos;
    private String orderNo;

    public AutoGetVO(String moblie, ArrayList<KuaiDiVO> vos, String orderNo) {
        this.moblie = moblie;
        this.vos = vos;
        this.orderNo = orderNo;
    }

    public String getMoblie() {
        return moblie;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public ArrayList<KuaiDiVO> getVos() {
        return vos;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setVos(ArrayList<KuaiDiVO> vos) {
        this.vos = vos;
    }
}
