/*
 * Static helpers over ShadowDao, each creating a fresh DAO without a Context through dao().
 */
package com.example.diyi.facade;

import com.example.diyi.dao.ShadowDao;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.net.response.ShadowDataBean;

import java.util.List;

/**
 * Facade for shadow dao operations.
 * Delegates to {@link ShadowDao}.
 */
public class ShadowFacade {

    public static ShadowDao dao() {
        return new ShadowDao();
    }

    public static void deleteShadow(String expressionId) {
        // The expressionId is used as the password key of the DAO delete.
        dao().deleteByPassword(expressionId);
    }

    public static OrderShadow getShadow(String orderId) {
        // Likewise, orderId is the key passed to getByPassword.
        return dao().getByPassword(orderId);
    }

    public static void removeShadows(List<OrderEvent> orders) {
        // The whole list goes to the DAO in one call.
        dao().deleteByOrderIds(orders);
    }

    public static void saveShadows(List<ShadowDataBean> shadows) {
        dao().replaceAll(shadows);
    }
}
