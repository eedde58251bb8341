/*
 * Adds a mutable OrderState to an Order built from the usual order fields.
 */
package com.example.diyi.domain;

import com.example.diyi.util.OrderState;

public class ExpiredOrder extends Order{
	/**
	 * Each new instance starts in IN_DOOR until setOrderState changes it.
	 */
	private OrderState orderState = OrderState.IN_DOOR;

	public ExpiredOrder(String orderId, String takeCode, String userPhone,
			String deskName, String boxSize, String memo, int deskNo,
			int boxNum, int deskType, int deskAB, int state, int screenBehind,
			long createTime, long expireTime, long leaseTime) {
		// Passes an empty string as the sixth Order constructor argument, which this subclass does
		// not accept from its callers.
		super(orderId, takeCode, userPhone, deskName, boxSize, "", memo, deskNo, boxNum, deskType, deskAB,
				state, screenBehind, createTime, expireTime, leaseTime);
	}

	public OrderState getOrderState() {
		return orderState;
	}

	public void setOrderState(OrderState orderState) {
		this.orderState = orderState;
	}
	
}
