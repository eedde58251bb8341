/*
 * Static helpers over OrderEventDao for order events keyed by an up-flag and an order id. Every
 * operation, including each step of the loops, gets its DAO through dao(), which builds a new
 * instance without a Context.
 */
package com.example.diyi.facade;

import com.example.diyi.dao.OrderEventDao;
import com.example.diyi.domain.OrderEvent;

import java.util.List;

public class OrderEventFacade {

    public static OrderEventDao dao() {
        return new OrderEventDao();
    }

    public static void updateEventFlag(int whereFlag, int setFlag) {
        // Forwards whereFlag and then setFlag, in that order, to updateUpFlag.
        dao().updateUpFlag(whereFlag, setFlag);
    }

    public static void insertEvent(OrderEvent event) {
        dao().insertOrderEvent(event);
    }

    public static List<OrderEvent> getEvents(int flagMin, int flagMax) {
        // The two flag bounds go to queryByUpFlag unchanged.
        return dao().queryByUpFlag(flagMin, flagMax);
    }

    /**
     * Delete a list of order rows by identity (orderid match).
     */
    public static void deleteEvents(List<OrderEvent> events) {
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                OrderEvent event = events.get(i);
                // A new DAO is created for each event; a null or empty list does nothing.
                dao().deleteByOrderId(event.getOrderId());
            }
        }
    }

    /**
     * Update flag value for a list of order rows by identity (orderid match).
     */
    public static void updateEvents(List<OrderEvent> events, int flag) {
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                OrderEvent event = events.get(i);
                // Same per-event loop as deleteEvents, setting the given flag on each event's
                // order id.
                dao().updateUpFlagByOrderId(event.getOrderId(), flag);
            }
        }
    }
}
