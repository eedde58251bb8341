/*
 * Turns lists of domain records into JSON array text. Each public method builds a fresh Gson with
 * a TypeAdapter for one element type, then serializes the whole list. That adapter's write method
 * emits a fixed set of keys in a fixed order. toJson calls only write, so the read methods, which
 * return null, are never reached here. valueOrDash is the shared rule for optional strings: null
 * or empty becomes "-1". The two Log methods emit the same keys but differ in SmartLogType (2
 * versus 1) and in how RecordTime is written.
 */
package com.example.diyi.service.data.sync;

import com.example.diyi.BaseApplication;
import com.example.diyi.domain.Log;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.SystemSetVO;
import com.example.diyi.net.response.OrderBoxEntity.OrderListBean;
import com.example.diyi.net.response.UserOrderSmsInfo;
import com.example.diyi.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class JsonSerializers {

    /**
     * E.g. null and "" both become "-1"; " " or any other non-empty text is returned unchanged.
     */
    public static String valueOrDash(String value) {
        return (value == null || "".equals(value)) ? "-1" : value;
    }

    /**
     * Writes each log with SmartLogType 2, and RecordTime as a JSON string made by appending the
     * time to an empty string, e.g. 1700 becomes "1700".
     */
    public static String toLogTextJson(List<Log> logs) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // A new builder and adapter are created on every call, so no Gson instance is shared
        // between calls.
        gsonBuilder.registerTypeAdapter(Log.class, new TypeAdapter<Log>() {
            @Override
            public void write(JsonWriter jsonWriter, Log value) throws IOException {
                jsonWriter.beginObject();
                jsonWriter.name("SmartLogType").value(2L);
                jsonWriter.name("EventCode").value(valueOrDash(value.getOperatecode()));
                jsonWriter.name("ModularName").value(valueOrDash(value.getModlename()));
                jsonWriter.name("LogDescribe").value(valueOrDash(value.getDescription()));
                jsonWriter.name("RecordTime").value("" + value.getTime());
                jsonWriter.endObject();
            }

            @Override
            public Log read(JsonReader jsonReader) throws IOException {
                return null;
            }
        });
        Gson gson = gsonBuilder.create();
        // An empty list yields "[]", because Gson writes the list itself as a JSON array and calls
        // this adapter once per element.
        return gson.toJson(logs);
    }

    public static String toOrderEventJson(List<OrderEvent> events) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(OrderEvent.class, new TypeAdapter<OrderEvent>() {
            @Override
            public void write(JsonWriter jsonWriter, OrderEvent value) throws IOException {
                jsonWriter.beginObject();
                // The order id, cell and account fields skip valueOrDash, so their values reach
                // JsonWriter without the "-1" substitution.
                jsonWriter.name("SendOrderId").value(value.getOrderId());
                jsonWriter.name("ExpressOutTime").value(DateUtil.formatDateTime(value.getCreateTime()));
                // Uuid takes the raw creation time, the same source that ExpressOutTime formats as
                // a date-time string above.
                jsonWriter.name("Uuid").value(value.getCreateTime());
                jsonWriter.name("CellSn").value(value.getCellSn());
                jsonWriter.name("CellId").value(value.getCellId());
                jsonWriter.name("RemoteAccountId").value(value.getRemoteAccountId());
                // Status maps 0 to "success", 1 to "fault", and any other code, e.g. 2, to
                // "unknown".
                String status = "unknown";
                if (value.getStatus() == 0) {
                    status = "success";
                } else if (value.getStatus() == 1) {
                    status = "fault";
                }
                jsonWriter.name("Status").value(status);
                jsonWriter.endObject();
            }

            @Override
            public OrderEvent read(JsonReader jsonReader) throws IOException {
                return null;
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.toJson(events);
    }

    public static String toOrderBoxJson(List<OrderListBean> orders) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(OrderListBean.class, new TypeAdapter<OrderListBean>() {
            @Override
            public void write(JsonWriter jsonWriter, OrderListBean value) throws IOException {
                jsonWriter.beginObject();
                jsonWriter.name("ExpressNo").value(valueOrDash(value.getExpressNo()));
                jsonWriter.name("ReveicePhone").value(valueOrDash(value.getReceiverMobile()));
                // CourierAccount comes from the application's current operator name, not from the
                // order, so each element in one call normally gets the same value.
                jsonWriter.name("CourierAccount").value(valueOrDash(BaseApplication.getInstance().getOperatorName()));
                // A missing or non-numeric company id such as null, "" or "abc" is written as 0,
                // because Integer.parseInt throws NumberFormatException for all three; "12" is
                // written as 12.
                int expressId = 0;
                try {
                    expressId = Integer.parseInt(value.getExpressCompanyId());
                } catch (NumberFormatException e) {
                    // ignore
                }
                jsonWriter.name("ExpressId").value(expressId);
                // LocalTime is the parsed in-time divided by 1000 with integer division, e.g.
                // 1,700,000,123,456 becomes 1,700,000,123.
                jsonWriter.name("LocalTime").value(DateUtil.parseDateTime(value.getExpressInTime()) / 1000L);
                jsonWriter.endObject();
            }

            @Override
            public OrderListBean read(JsonReader jsonReader) throws IOException {
                return null;
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.toJson(orders);
    }

    /**
     * Each setting becomes a three-key object, with "-1" in place of any null or empty key, value
     * or remark.
     */
    public static String toSystemSetJson(List<SystemSetVO> settings) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SystemSetVO.class, new TypeAdapter<SystemSetVO>() {
            @Override
            public void write(JsonWriter jsonWriter, SystemSetVO value) throws IOException {
                jsonWriter.beginObject();
                jsonWriter.name("ConfigKey").value(valueOrDash(value.getConfigKey()));
                jsonWriter.name("ConfigVlaue").value(valueOrDash(value.getConfigVlaue()));
                jsonWriter.name("ConfigRemark").value(valueOrDash(value.getConfigRemark()));
                jsonWriter.endObject();
            }

            @Override
            public SystemSetVO read(JsonReader jsonReader) throws IOException {
                return null;
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.toJson(settings);
    }

    public static String toUserOrderSmsJson(List<UserOrderSmsInfo> messages) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(UserOrderSmsInfo.class, new TypeAdapter<UserOrderSmsInfo>() {
            @Override
            public void write(JsonWriter jsonWriter, UserOrderSmsInfo value) throws IOException {
                jsonWriter.beginObject();
                jsonWriter.name("ExpressNo").value(valueOrDash(value.getExpressNumber()));
                jsonWriter.name("ReveicePhone").value(valueOrDash(value.getReceiverPhone()));
                // CourierAccount here is the message's own in-phone value, unlike toOrderBoxJson,
                // which uses the application's operator name.
                jsonWriter.name("CourierAccount").value(valueOrDash(value.getExpressInPhone()));
                int expressId = 0;
                try {
                    expressId = value.getExpressId();
                } catch (NumberFormatException e) {
                    // ignore
                }
                jsonWriter.name("ExpressId").value(expressId);
                // LocalTime is the current time in whole seconds at the moment of serialization,
                // not a time stored in the message.
                jsonWriter.name("LocalTime").value(System.currentTimeMillis() / 1000L);
                jsonWriter.endObject();
            }

            @Override
            public UserOrderSmsInfo read(JsonReader jsonReader) throws IOException {
                return null;
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.toJson(messages);
    }

    /**
     * Same keys as toLogTextJson, but SmartLogType is 1 and RecordTime goes through the
     * JsonWriter.value overload that matches getTime's type instead of being turned into text.
     */
    public static String toLogJson(List<Log> logs) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Log.class, new TypeAdapter<Log>() {
            @Override
            public void write(JsonWriter jsonWriter, Log value) throws IOException {
                jsonWriter.beginObject();
                jsonWriter.name("SmartLogType").value(1L);
                jsonWriter.name("EventCode").value(valueOrDash(value.getOperatecode()));
                jsonWriter.name("ModularName").value(valueOrDash(value.getModlename()));
                jsonWriter.name("LogDescribe").value(valueOrDash(value.getDescription()));
                jsonWriter.name("RecordTime").value(value.getTime());
                jsonWriter.endObject();
            }

            @Override
            public Log read(JsonReader jsonReader) throws IOException {
                return null;
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.toJson(logs);
    }
}
