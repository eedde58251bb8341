// Stand-in for the kiosk's cloud side, which is outside this project and is not rebuilt: the business server (FileApi
// "api/<method>", OrderService "/V2/SendOrder/<Method>"), the IoT server ("/Device/Authorize", "/Device/Ping"), the
// monitor server ("Report/Transport", "Trace/Report", "Router/Services"), the Qiniu form-upload host (multipart POST
// with token, key and file), the download host ("/files/<key>"), the old platform (form field "data", Base64 JSON) and
// the 4G router's web pages ("/Status_Log.asp", "/apply.cgi", "/applyuser.cgi", "/messages").
// It keeps devices with their cells, couriers, orders with their pickup codes, ads, users and files in memory and
// answers from what each request carries. Business requests must carry the app's Signature (sorted non-empty fields,
// "&key=<token>", upper-case MD5). No order is ever paid except through markPaid, which is for tests.
// Start: java -cp <classes>:<gson.jar> cloud.standin.CloudServer PORT [DEVICE_SN DEVICE_PASSWORD [DESK ...]]
package cloud.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CloudServer {

    /** A cell of a device, numbered as the app numbers its boxes: desk by desk, one cell for each digit of the desk. */
    public static class Cell {
        public int no, type, desk, box, deskAB;
        public boolean fault, locked;
        public Order order;
    }

    /** A delivery ("express"), a stored item ("deposit") or a parcel to send ("post"). */
    public static class Order {
        public long id;
        public String kind, sn, postCode, expressNo = "", mobile = "", sender = "", code = "", payNo, photo, remark, senderCanton = "", receiverCanton = "";
        /** booked (post, no cell yet), applied (cell reserved), in, out, cancelled */
        public String state;
        public int courier, companyId = 1, outType;
        public Cell cell;
        public long inTime, outTime;
        public double fee;
        public boolean paid;
    }

    static class Device {
        String sn, password, token, iotToken;
        int stationId;
        List<String> desks = new ArrayList<>();
        List<Cell> cells = new ArrayList<>();
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> iotCommand;
    }

    static class Courier {
        int id, companyId, type = 21;
        String account, password, name;
        double fee;
    }

    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    record Reply(int status, String type, byte[] body) {
    }

    interface Handler {
        Object answer(Device d, JsonObject q);
    }

    private static final Gson GSON = new Gson();
    private static final Set<String> UNSIGNED = Set.of("deviceLogin", "preInitDevice");
    /** Signed with the typed device number as key (device setup, before any login). */
    private static final Set<String> SN_KEYED = Set.of("getDeviceInfo", "reportConfigStatus");
    private static final long FREE_MS = 48 * 3600_000L;
    private static final int[] POST_FEES = {0, 8, 10, 12, 15};

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Courier> couriers = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> companies = new ArrayList<>();
    private final List<Object> ads = new ArrayList<>(), users = new ArrayList<>(), services = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> qiniuTokens = new HashMap<>(), codes = new HashMap<>();
    private final Set<String> forbidden = new HashSet<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>(), uploaded = new HashMap<>();
    private final Map<String, Reply> next = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService pool;
    private String base = "";
    private String iccid = "89860000000000000001";
    private long nextId = 1000;
    private double depositPrice;

    public CloudServer() {
        for (String name : new String[]{"甲快递", "乙快递", "丙快递"}) {
            companies.add(m("ExpressCompanyId", companies.size() + 1, "ExpressCompanyName", name));
        }

        // device setup, login and the sync jobs
        on("preInitDevice", (d, q) -> {
            boolean ok = d != null && d.password.equals(str(q, "DevicePassword"));
            return m("Resutl", ok, "Msg", ok ? "" : "设备编号或密码错误");
        });
        on("deviceLogin", (d, q) -> {
            if (d == null || !d.password.equals(str(q, "DevicePassword"))) {
                throw new Refused(400, "设备编号或密码错误");
            }
            if (d.token == null) {
                d.token = hex(16);
            }
            return m("Token", d.token, "TernantId", 1, "StationId", d.stationId);
        });
        on("getDeviceInfo", (d, q) -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < d.desks.size(); i++) {
                String desk = d.desks.get(i);
                String[] columns = Arrays.copyOf(desk.split(";"), 3);
                list.add(m("deskNo", i + 1, "deskAB", desk.matches(".*[A-Za-z].*") ? 2 : 0, "deskName", (i + 1) + "号柜",
                        "deskType", "", "boxTotallNum", desk.replaceAll("[^0-9]", "").length(),
                        "leftBoxConfig", columns[0], "rightBoxConfig", columns[1], "thirdBoxConfig", columns[2]));
            }
            Map<String, Object> r = m("list", list);
            for (String k : new String[]{"companyFullName", "companyShortName", "deviceName", "stationName", "stationNum"}) {
                r.put(k, d.info.get(k));
            }
            return r;
        });
        on("reportConfigStatus", (d, q) -> ok(true, ""));
        on("getSystemInfo", (d, q) -> d.info);
        on("getLogoCode", (d, q) -> m("DeviceLogoCode", d.info.getOrDefault("DeviceLogoCode", "")));
        on("getAdResources", (d, q) -> ads);
        on("getUserList", (d, q) -> users);
        on("getShadowData", (d, q) -> list(d, "express", "in").stream().map(o -> m("SendOrderId", o.id,
                "CellId", o.cell.no, "StationId", d.stationId, "CellSn", "" + o.cell.no, "DeviceSn", d.sn,
                "ReceiverMobile", o.mobile, "StartChargingTime", time(o.inTime + FREE_MS), "CellType", o.cell.type,
                "ExpressNumber", o.expressNo, "ExpressId", "" + o.companyId, "Password", o.code)).collect(Collectors.toList()));
        on("confirmOrderStatus", (d, q) -> {
            for (JsonObject e : items(q, "ConfirmOrderStatusItemsJsonStr", "orderEvents")) {
                Order o = orders.get(e.get("SendOrderId").getAsLong());
                if (o != null && "in".equals(o.state) && "success".equals(str(e, "Status"))) {
                    close(o, "out");
                }
            }
            return ok(true, "");
        });
        on("uploadOperateLogs", (d, q) -> ok(!items(q, "OperateLogList", "logs").isEmpty(), ""));
        on("uploadPendingLogs", handlers.get("uploadOperateLogs"));
        on("uploadConfigs", (d, q) -> ok(!items(q, "ConfigLists", "configs").isEmpty(), ""));
        on("uploadRouterInfo", (d, q) -> ok(!str(q, "IccId").isEmpty(), ""));
        on("updateAdminPassword", (d, q) -> ok(!str(q, "PassWord").isEmpty(), ""));
        on("getQiniuToken", (d, q) -> {
            String folder = "photos/" + d.sn, key = folder + "/" + str(q, "FileKey");
            String policy = GSON.toJson(m("scope", "standin:" + key, "deadline", System.currentTimeMillis() / 1000 + 3600));
            String token = "standin:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(UTF_8));
            qiniuTokens.put(token, key);
            return m("QNToken", token, "SubFolder", folder, "FilePath", base + "/files/" + key, "BucketName", "standin");
        });
        on("submitOutImage", (d, q) -> {
            Order o = orders.values().stream().filter(x -> x.expressNo.equals(str(q, "ExpressNo")) && d.sn.equals(x.sn))
                    .reduce((a, b) -> b).orElse(null);
            if (o != null) {
                o.photo = str(q, "OutImgUrl");
            }
            return ok(o != null, o != null ? "" : "订单不存在");
        });
        on("submitFaceAuth", (d, q) -> ok(!str(q, "FaceImgUrl").isEmpty(), ""));

        // couriers: login, cells, delivery in, their orders
        on("courierLogin", (d, q) -> {
            Courier c = couriers.get(str(q, "CourierAccount"));
            if (c == null || !c.password.equals(des(c.account, str(q, "CourierPassword")))) {
                throw new Refused(400, "账号或密码错误");
            }
            return m("AccountId", c.id, "UserType", c.type, "userAccount", c.account, "userName", c.name,
                    "userPassword", str(q, "CourierPassword"), "accountFee", c.fee, "overTime", FREE_MS / 3600_000L,
                    "userExpressCompany", company(c.companyId).get("ExpressCompanyName"), "expressCompany", company(c.companyId),
                    "expressCompanyList", companies, "CellCountList", cellCounts(d), "MsgSendFailureOrderCount", 0,
                    "RetentionCount", lingering(d, c.id), "HistoryMobileList", "", "IdNumbers", "");
        });
        on("getSmartVerification", (d, q) -> {
            Courier c = couriers.get(str(q, "Phone"));
            if (c == null) {
                throw new Refused(400, "账号不存在");
            }
            return m("AccountFee", c.fee, "BalanceType", 0, "MessageTip", "余额不足，请充值", "IsRemindBalanceNotEnough", false,
                    "RemindBalanceNotEnoughMessage", "");
        });
        on("getCellCount", (d, q) -> cellCounts(d));
        on("getCellCountList", handlers.get("getCellCount"));
        on("getCellCounts", handlers.get("getCellCount"));
        on("getAccountInformation", (d, q) -> {
            Courier c = courier(q);
            return m("WalletAmount", c.fee, "MsgSendFailureOrderCount", 0, "LingerOrderCount", lingering(d, c.id),
                    "CellCountList", cellCounts(d));
        });
        on("getExpressInfo", (d, q) -> {
            Order o = orders.values().stream().filter(x -> x.expressNo.equals(str(q, "ExpressNo"))).reduce((a, b) -> b).orElse(null);
            return m("OrderNo", str(q, "ExpressNo"), "ReceiverMobile", o == null ? "" : o.mobile, "DetailsList", companies);
        });
        on("applyExpressIn", (d, q) -> {
            String no = str(q, "ExpressNo"), mobile = str(q, "ReceiverMobile");
            Cell c = freeCell(d, (int) num(q, "CellType"), str(q, "ExcludeCellSn"));
            String refusal = forbidden.contains(mobile) ? "收件人已设置禁止投柜"
                    : list(d, "express", "in").stream().anyMatch(o -> o.expressNo.equals(no)) ? "该单号已在柜中"
                    : c == null ? "没有可用的格口" : "";
            if (!refusal.isEmpty()) {
                return m("IsApplySuccess", false, "ApplyMsg", refusal);
            }
            Order o = order(d, "express", c, no, mobile);
            o.courier = (int) num(q, "AccountId");
            o.companyId = (int) num(q, "ExpressCompanyId");
            return cell(m("IsApplySuccess", true, "ApplyMsg", "", "OrderId", o.id), c);
        });
        on("confirmExpressIn", (d, q) -> confirmIn(d, num(q, "BusinessOrderId")));
        on("cancelApplyExpressIn", (d, q) -> cancelIn(d, num(q, "OrderId"), str(q, "IsSetCellFault")));
        // Type 1: delivered since ExpressInStartTime; Type 2: lingering past the free time, for the courier to recycle
        on("getOrdersInBox", (d, q) -> page(views(d, "in", o -> o.courier == num(q, "AccountId")
                && o.inTime >= parseTime(str(q, "ExpressInStartTime")) && (num(q, "Type") != 2 || o.inTime + FREE_MS < System.currentTimeMillis())), q));
        on("getOrderInBoxList", (d, q) -> page(views(d, "in", o -> o.mobile.equals(str(q, "ReceiverMobile"))), q));
        on("queryOrderBox", (d, q) -> {
            // Category 1: all parcels, 2: those in their cells, 3: those whose message failed (none here)
            String k = str(q, "Keyword"), category = str(q, "Category");
            List<Object> all = views(d, "2".equals(category) ? "in" : null, o -> ("in".equals(o.state) || "out".equals(o.state))
                    && !"3".equals(category) && (k.isEmpty() || o.expressNo.contains(k) || o.mobile.contains(k) || o.code.equals(k)));
            if (all.isEmpty() && !k.isEmpty()) {
                throw new Refused(400, "未查询到该订单");
            }
            long size = Math.max(1, num(q, "PageSize"));
            return m("Total", all.size(), "Pages", (all.size() + size - 1) / size, "OrderList", page(all, q));
        });
        on("getBackEndOrders", (d, q) -> {
            long type = num(q, "ExpressOutType");
            List<Object> rows = new ArrayList<>();
            for (Order o : list(d, "express", null)) {
                Courier c = courier(o.courier);
                // the app's pick states: 302 waiting in the cell, 306 lingering there, the others taken out
                boolean in = "in".equals(o.state);
                if ((type == 302 ? in : type == 306 ? in && o.inTime + FREE_MS < System.currentTimeMillis() : "out".equals(o.state))
                        && o.expressNo.contains(str(q, "ExpressNumber")) && o.mobile.contains(str(q, "ReceiverPhone"))
                        && (str(q, "KPhone").isEmpty() || c != null && c.account.equals(str(q, "KPhone")))) {
                    rows.add(m("CellId", o.cell.no, "CellSn", "" + o.cell.no, "SendOrderId", "" + o.id, "DeviceSn", d.sn, "OrderList", view(o)));
                }
            }
            return m("Total", rows.size(), "PageNumber", Math.max(1, num(q, "LinePosition")), "PageSize", num(q, "PageSize"),
                    "MaxNumber", rows.size(), "Rows", page(rows, q));
        });
        on("getAbnormalOrders", (d, q) -> views(d, "in", o -> num(q, "ExceptionType") == 0
                || num(q, "ExceptionType") == (o.cell.fault ? 2 : 1)));
        on("applyExpressOut", (d, q) -> {
            Order o = inBox(d, num(q, "SendOrderId"));
            return o == null ? m("IsApplySuccess", false, "ApplyMsg", "订单不存在")
                    : cell(m("IsApplySuccess", true, "ApplyMsg", "", "PreSendOrderId", o.id), o.cell);
        });
        on("confirmExpressOut", (d, q) -> {
            Order o = inBox(d, num(q, q.has("PreSendOrderId") ? "PreSendOrderId" : "BusinessOrderId"));
            if (o != null) {
                o.outType = (int) num(q, "Type");
                close(o, "out");
            }
            return m("IsConfirmSuccess", o != null, "ConfirmMsg", o != null ? "" : "订单不存在");
        });
        on("confirmAbnormalExpressOut", handlers.get("confirmExpressOut"));
        on("queryUserOrderSms", (d, q) -> views(d, "in", o -> o.mobile.equals(str(q, "SeachKey")) || o.expressNo.equals(str(q, "SeachKey"))));
        on("resendMessage", (d, q) -> {
            List<JsonObject> sms = items(q, "SmsLists", "sms");
            List<Order> in = list(d, "express", "in");
            boolean ok = !sms.isEmpty() && sms.stream().allMatch(s -> in.stream().anyMatch(o -> o.expressNo.equals(str(s, "ExpressNo"))));
            return ok(ok, ok ? "" : "订单不存在");
        });
        on("submitSmsStatus", handlers.get("resendMessage"));

        // cells and receivers
        on("setCellFault", (d, q) -> {
            Cell c = cellOf(d, num(q, "CellSn"));
            if (c != null) {
                c.fault = true;
            }
            return m("IsSetSuccess", c != null, "SetMsg", c != null ? "" : "格口不存在");
        });
        on("getBoxStatus", (d, q) -> d.cells.stream().filter(c -> str(q, "SubsidiaryCode").isEmpty() || str(q, "SubsidiaryCode").equals("" + c.desk))
                .map(c -> cell(m("CellId", c.no, "CellSN", "" + c.no, "CellType", c.type, "CellPosition", c.box, "CellHeightRate", 1,
                        "BadStatus", c.fault ? 1 : 0, "LockStatus", c.locked ? 1 : 0, "TakeOverStatus", c.order == null ? 0 : 1,
                        "DeskAB", c.deskAB, "DeviceId", d.stationId, "CreateTime", time(0)), c)).collect(Collectors.toList()));
        on("updateBoxStatus", (d, q) -> {
            Cell c = d.cells.stream().filter(x -> ("" + x.desk).equals(str(q, "SubsidiaryCode")) && ("" + x.box).equals(str(q, "SubsidiaryBoxCode")))
                    .findFirst().orElse(null);
            if (c != null) {
                c.locked = num(q, "LockStatus") != 0;
                c.fault = num(q, "BadStatus") != 0;
            }
            return ok(c != null, c != null ? "" : "格口不存在");
        });
        on("isSetForbidCast", (d, q) -> m("IsSet", forbidden.contains(str(q, "Mobile"))));
        on("setForbidCast", (d, q) -> {
            forbidden.add(str(q, "Mobile"));
            return m("IsSetSuccess", true, "SetMsg", "设置成功");
        });
        on("sendVerificationCode", (d, q) -> {
            codes.put(str(q, "Mobile"), String.format("%06d", random.nextInt(1000000)));
            return m("IsSendSuccess", true, "SendMsg", "验证码已发送");
        });
        on("checkVerificationCode", (d, q) -> {
            boolean right = str(q, "Code").equals(codes.get(str(q, "Mobile")));
            List<Order> found = list(d, "4".equals(str(q, "Type")) ? "deposit" : "express", "in").stream()
                    .filter(o -> o.mobile.equals(str(q, "Mobile"))).collect(Collectors.toList());
            return m("IsRight", right, "CheckMsg", right ? "" : "验证码错误", "OrderCount", right ? found.size() : 0,
                    "Password", right && !found.isEmpty() ? found.get(0).code : "");
        });
        on("getDepositPageUrl", (d, q) -> m("QrcodeLoginUrl", base + "/qr/deposit/login/" + d.sn, "QrcodeTakeUrl", base + "/qr/deposit/take/" + d.sn));
        on("getPickUpQrCode", (d, q) -> m("ExcuteResult", true, "ExcuteMsg", base + "/qr/" + str(q, "UrlType") + "/" + d.sn, "isBind", false));
        on("getAppQrCode", (d, q) -> m("ExcuteResult", base + "/qr/app/" + d.sn, "ExcuteMsg", ""));
        on("getCourierAppQrCode", (d, q) -> m("ExcuteResult", base + "/qr/courier/" + d.sn, "ExcuteMsg", ""));
        on("getRegisterQrCode", (d, q) -> m("ExcuteResult", base + "/qr/register?registerCode=" + d.sn, "ExcuteMsg", ""));
        on("getAgreement", (d, q) -> m("Title", "物品寄存服务协议", "Content", "寄存物品请于约定时间内取出，超时按格口费率收费。"));

        // pickup by code or phone (express, deposit, returned post), payment
        on("applyExpressOutByPassword", (d, q) -> applyOut(d, str(q, "Password"), ""));
        on("applyDepositOut", handlers.get("applyExpressOutByPassword"));
        on("applyOutByPhone", (d, q) -> applyOut(d, str(q, "Password"), str(q, "RemoteAccountId")));
        on("confirmExpressOutByPassword", (d, q) -> confirmOut(d, num(q, q.has("PreDepositOrderId") ? "PreDepositOrderId" : "PreSendOrderId"),
                str(q, "Password")));
        on("confirmDepositOut", handlers.get("confirmExpressOutByPassword"));
        on("submitExpressOut", (d, q) -> {
            Order o = inBox(d, num(q, "OrderId"));
            boolean ok = o != null && !unpaid(o);
            if (ok) {
                close(o, "out");
            }
            return ok(ok, ok ? "" : o == null ? "订单不存在" : "订单未支付");
        });
        on("submitOrderId", handlers.get("submitExpressOut"));
        on("setExpressOutPhoto", (d, q) -> {
            Order o = orders.get(num(q, "DepositOrderId"));
            if (o != null) {
                o.photo = str(q, "PhotoUrl");
            }
            return m("IsSetSuccess", o != null, "SetMsg", o != null ? "" : "订单不存在");
        });
        on("checkPayStatus", (d, q) -> {
            Order o = byPayNo(str(q, "PayOrderNo"));
            if (o == null || !o.paid) {
                return ok(false, o == null ? "支付单不存在" : "未支付");
            }
            if ("applied".equals(o.state) && "post".equals(o.kind)) {
                o.state = "in";
                o.inTime = System.currentTimeMillis();
            }
            return cell(ok(true, ""), o.cell);
        });
        on("cancelPayment", (d, q) -> {
            Order o = byPayNo(str(q, "PayOrderNo"));
            if (o != null) {
                o.paid = false;
                if ("post".equals(o.kind) && o.cell != null) {
                    o.cell.order = null;
                    o.cell = null;
                    o.state = "booked";
                }
            }
            return ok(o != null, o != null ? "" : "支付单不存在");
        });
        on("refundPayment", handlers.get("cancelPayment"));
        on("openCellByPayment", (d, q) -> {
            Order o = byPayNo(str(q, "PayOrderNo"));
            Cell c = cellOf(d, num(q, "CellSn"));
            boolean ok = o != null && o.paid && c != null && !c.fault && (c.order == null || c.order == o);
            if (ok && o.cell != c) {
                if (o.cell != null) {
                    o.cell.order = null;
                }
                o.cell = c;
                c.order = o;
            }
            return ok(ok, ok ? "" : "无法开启该格口");
        });

        // temporary storage (deposit in)
        on("applyDepositIn", (d, q) -> {
            Cell c = freeCell(d, (int) num(q, "CellType"), str(q, "ExcludeCellSn"));
            if (c == null) {
                return m("IsApplySuccess", false, "ApplyMsg", "没有可用的格口");
            }
            Order o = order(d, "deposit", c, "", str(q, "Mobile"));
            if (depositPrice > 0) {
                charge(o.id, depositPrice * Math.max(1, num(q, "Duration")));
            }
            return pay(cell(m("IsApplySuccess", true, "ApplyMsg", "", "PreDepositOrderId", o.id, "IsOverTimeFreeUser", 0), c), o);
        });
        on("checkApplyPaid", (d, q) -> {
            Order o = orders.get(num(q, "PreDepositOrderId"));
            return m("IsPaid", o != null && !unpaid(o));
        });
        on("confirmDepositIn", (d, q) -> confirmIn(d, num(q, "PreDepositOrderId")));
        on("cancelDepositIn", (d, q) -> cancelIn(d, num(q, "PreDepositOrderId"), str(q, "IsSetCellFault")));

        // parcels to send (post): booked by the sender, paid and put in a cell, collected or rejected by a courier
        Handler postDetail = (d, q) -> {
            Order o = orders.values().stream().filter(x -> "booked".equals(x.state) && str(q, "PostCode").equals(x.postCode))
                    .findFirst().orElseThrow(() -> new Refused(400, "寄件码无效"));
            if (q.has("ExpressId")) {
                o.companyId = (int) num(q, "ExpressId");
            }
            List<Object> fees = new ArrayList<>(), expresses = new ArrayList<>();
            for (int t = 1; t < POST_FEES.length; t++) {
                fees.add(m("CellType", t, "MaxWeight", 5000 * t, "PostFee", POST_FEES[t]));
            }
            for (Map<String, Object> c : companies) {
                expresses.add(m("ExpressId", c.get("ExpressCompanyId"), "ExpressName", c.get("ExpressCompanyName"), "MinPostFee", POST_FEES[1]));
            }
            return m("PostOrderId", "" + o.id, "IsSupport", 1, "ExpressCompanyName", company(o.companyId).get("ExpressCompanyName"),
                    "SenderName", "", "SenderMobile", o.sender, "SenderCity", "", "ReceiverName", "", "ReceiverMobile", o.mobile,
                    "ReceiverCity", "", "ReceiverFullAddress", "", "DetailBySmartboxFee", fees, "ExpressCompanies", expresses);
        };
        on("fetchPostOrderDetail", postDetail);
        on("getPostOrderDetail", postDetail);
        on("getPostOrderDetailByExpress", postDetail);
        on("getExpressCompanies", (d, q) -> companies.stream().map(c -> m("ExpressCompanyName", c.get("ExpressCompanyName")))
                .collect(Collectors.toList()));
        on("getPayQrCode", (d, q) -> {
            Order o = orders.get(num(q, "OrderId"));
            if (o == null || !"post".equals(o.kind) || !"booked".equals(o.state) && o.cell == null) {
                throw new Refused(400, "订单不存在");
            }
            if (o.cell == null) {
                int type = (int) Math.max(1, Math.min(4, num(q, "CellType")));
                Cell c = freeCell(d, type, "");
                if (c == null) {
                    throw new Refused(400, "没有可用的格口");
                }
                o.sn = d.sn;
                o.cell = c;
                c.order = o;
                o.state = "applied";
                o.fee = POST_FEES[type];
                o.payNo = "P" + o.id;
            }
            return pay(m("CodeStatus", 1, "FreeTime", 0, "OverTime", 300), o);
        });
        // a courier's list (AccountName): the parcels in cells to collect; a sender's (AccountId): those it booked
        on("getPostOrderList", (d, q) -> (q.has("AccountId") ? orders.values().stream().filter(o -> "post".equals(o.kind)
                && "booked".equals(o.state) && o.sender.equals(str(q, "AccountId"))) : list(d, "post", "in").stream().filter(o -> o.remark == null)).map(o -> m(
                "PostOrderId", "" + o.id, "PostCode", o.postCode, "IsPost", 1, "CellSn", o.cell == null ? -1 : o.cell.no,
                "ExpressCompanyName", company(o.companyId).get("ExpressCompanyName"), "SenderName", "", "SenderMobile", o.sender,
                "SenderCanton", o.senderCanton, "ReceiverName", "", "ReceiverMobile", o.mobile, "ReceiverCanton", o.receiverCanton)).collect(Collectors.toList()));
        on("collectPostOrder", (d, q) -> {
            Order o = inBox(d, num(q, "OrderId"));
            return ok(o != null && o.remark == null, o != null ? "" : "订单不存在");
        });
        on("confirmCollect", (d, q) -> {
            Order o = inBox(d, num(q, "OrderId"));
            if (o != null) {
                close(o, "out");
            }
            return ok(o != null, o != null ? "" : "订单不存在");
        });
        on("rejectOrder", (d, q) -> {
            Order o = inBox(d, num(q, "OrderId"));
            if (o != null) {
                // the parcel stays in its cell for the sender, who takes it back with a new code and the sender's phone
                o.remark = str(q, "Reason");
                o.code = newCode(d);
                o.mobile = o.sender;
            }
            return ok(o != null, o != null ? "" : "订单不存在");
        });
        on("rejectPostOrder", handlers.get("rejectOrder"));
        on("cancelOrder", (d, q) -> {
            Order o = orders.get(num(q, "OrderId"));
            // a parcel in its cell can be cancelled only once a courier refused it and its sender took it back
            boolean ok = o != null && "post".equals(o.kind) && (!"in".equals(o.state) || o.remark != null) && !"out".equals(o.state);
            if (ok) {
                close(o, "cancelled");
            }
            return ok(ok, ok ? "" : "订单不可取消");
        });
    }

    // ---- for tests and the start command: seed and inspect

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The server's own address, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A device; each desk is its columns of cell types separated by ';', the main desk holding one letter (screen), e.g. "A44;333". */
    public synchronized void addDevice(String sn, String password, String... desks) {
        Device d = new Device();
        d.sn = sn;
        d.password = password;
        d.stationId = devices.size() + 1;
        d.desks.addAll(Arrays.asList(desks));
        for (int i = 0, box = 0; i < desks.length; i++, box = 0) {
            for (char ch : desks[i].toCharArray()) {
                if (Character.isDigit(ch)) {
                    Cell c = new Cell();
                    c.no = d.cells.size() + 1;
                    c.type = Math.min(4, ch - '0');
                    c.desk = i + 1;
                    c.box = ++box;
                    c.deskAB = desks[i].matches(".*[A-Za-z].*") ? 2 : 0;
                    d.cells.add(c);
                }
            }
        }
        Map<String, Object> fees = m("small", POST_FEES[1], "middle", POST_FEES[2], "large", POST_FEES[3], "larger", POST_FEES[4]);
        d.info.putAll(m("stationName", "测试站点", "stationPhone", "", "stationNum", sn, "deviceName", sn,
                "companyFullName", "", "companyShortName", "", "servicePhone", "", "IsClothing", false, "DeviceInstallStatus", true,
                "IsOpenExpressDelivery", true, "smsRate", 0, "FreeSeconds", FREE_MS / 1000, "OverTimeFee", 0, "Volume", 10,
                "BackOverTime", 48, "BackOverTimeUnit", 1, "HornStartTime", "08:00", "HornEndTime", "22:00",
                "HornEndTimeIsNextDay", false, "IsOpenForbidUseSmartBox", false, "IsOpenItemsStaging", true,
                "IsOpenMobileLoginPassCode", true, "IsOpenQueryPassWord", true,
                "boxRate", m("postboxfee", fees, "sendboxfee", fees), "ExpressCompany", m("DetailsList", companies)));
        devices.put(sn, d);
    }

    /** The live SystemEntity answer of a device (also read by getDeviceInfo; "DeviceLogoCode" feeds getLogoCode). */
    public synchronized Map<String, Object> systemInfo(String sn) {
        return devices.get(sn).info;
    }

    /** The token that deviceLogin handed to the device, or null. */
    public synchronized String token(String sn) {
        return devices.get(sn).token;
    }

    /** A courier (account at least 8 characters: the app DES-encrypts the password with its first 8); returns AccountId. */
    public synchronized int addCourier(String account, String password, String name, int companyId) {
        Courier c = new Courier();
        c.id = couriers.size() + 1;
        c.account = account;
        c.password = password;
        c.name = name;
        c.companyId = companyId;
        couriers.put(account, c);
        return c.id;
    }

    /** A delivery already in cell cellNo, found again by its pickup code (and the phone); returns its order id. */
    public synchronized long addDelivery(String sn, int cellNo, String expressNo, String phone, String pickupCode) {
        return seed(sn, "express", cellNo, expressNo, phone, pickupCode);
    }

    /** A stored item (temporary storage) already in cell cellNo; returns its order id. */
    public synchronized long addDeposit(String sn, int cellNo, String phone, String pickupCode) {
        return seed(sn, "deposit", cellNo, "", phone, pickupCode);
    }

    /** A parcel booked by a sender, not yet in any cell; the kiosk finds it by postCode. Returns its order id. */
    public synchronized long addPostOrder(String postCode, String senderMobile, String receiverMobile) {
        Order o = order(null, "post", null, postCode, receiverMobile);
        o.postCode = postCode;
        o.sender = senderMobile;
        o.state = "booked";
        return o.id;
    }

    /** A sender's parcel already in cell cellNo (booked, paid for and put in), for a courier to collect; returns its order id. */
    public synchronized long addSentParcel(String sn, int cellNo, String postCode, String senderMobile) {
        Order o = orders.get(seed(sn, "post", cellNo, postCode, "", ""));
        o.postCode = postCode;
        o.sender = senderMobile;
        return o.id;
    }

    /** The order now owes amount: it stays unpaid until markPaid. */
    public synchronized void charge(long orderId, double amount) {
        Order o = orders.get(orderId);
        o.fee = amount;
        o.paid = false;
        o.payNo = "P" + o.id;
    }

    /** Temporary storage costs this much an hour from now on (0: free, as at the start). */
    public synchronized void setDepositPrice(double price) {
        depositPrice = price;
    }

    /** The parcel in cell cellNo went in that many hours earlier; returns its order. */
    public synchronized Order backdate(String sn, int cellNo, int hours) {
        Cell c = cellOf(devices.get(sn), cellNo);
        if (c == null || c.order == null) {
            throw new IllegalArgumentException("no parcel in cell " + cellNo + " on " + sn);
        }
        c.order.inTime -= hours * 3600_000L;
        return c.order;
    }

    public synchronized void markPaid(long orderId) {
        orders.get(orderId).paid = true;
    }

    public synchronized Order order(long id) {
        return orders.get(id);
    }

    /** The order in a cell of device sn with this pickup code, or null once it is picked up or cancelled. */
    public synchronized Order findByCode(String sn, String code) {
        return list(devices.get(sn), null, "in").stream().filter(o -> o.code.equals(code)).findFirst().orElse(null);
    }

    /** The latest order with this pickup code or post code, in any state, or null. */
    public synchronized Order orderByCode(String code) {
        return orders.values().stream().filter(o -> code.equals(o.code) || code.equals(o.postCode)).reduce((a, b) -> b).orElse(null);
    }

    public synchronized Cell cell(String sn, int no) {
        return cellOf(devices.get(sn), no);
    }

    /** The last verification code "sent" to this mobile. */
    public synchronized String verificationCode(String mobile) {
        return codes.get(mobile);
    }

    /** A file served at the returned address (ad files, logo, APK). */
    public synchronized String addFile(String key, byte[] bytes) {
        files.put(key, bytes);
        return url() + "files/" + key;
    }

    /** A file held by the server (added or uploaded through Qiniu under its key), or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** An ad; fileType 1 pictures, 2 video; fileUrls comma-separated. Returns its id. */
    public synchronized int addAd(int fileType, String fileUrls) {
        int id = ads.size() + 1;
        ads.add(m("AdvertisingId", id, "AdvBelonged", 1, "AdvertisingSite", 1, "AdvertisingFileType", fileType,
                "AdvertisingName", "广告" + id, "AdvertisingContent", "", "AdvertisingLinkType", "", "AdvertisingFilePath", fileUrls,
                "Sort", id, "ValidTimeType", 2, "ByTime", 0, "StartTime", "", "EndTime", ""));
        return id;
    }

    public synchronized void addUser(int listType, String mobile) {
        users.add(m("ListType", listType, "MobilePhone", mobile));
    }

    /** A business server address handed out by Router/Services (the app fails over to them in this order). */
    public synchronized void addService(String name, String address) {
        services.add(m("name", name, "kind", "api", "address", address, "version", "1"));
    }

    /** The next IoT ping of device sn answers this command (1 restart notice, 2 download the APK at value). */
    public synchronized void iotCommand(String sn, int type, String value) {
        devices.get(sn).iotCommand = m("CommandType", type, "CommandValue", value);
    }

    /** The router's SIM, 20 characters. */
    public synchronized void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /** The next request to endpoint (the last part of its path, e.g. "getSystemInfo") gets this raw answer instead. */
    public synchronized void answerNext(String endpoint, int status, String body) {
        next.put(endpoint, new Reply(status, "application/json; charset=utf-8", bytes(body)));
    }

    /** Every business request to endpoint (e.g. "uploadOperateLogs") that passed the signature check, in order. */
    public synchronized List<JsonObject> requests(String endpoint) {
        return new ArrayList<>(requests.getOrDefault(endpoint, List.of()));
    }

    /** Uploaded items: "logs", "orderEvents", "configs", "sms" (messages to resend), "monitor" (events), "router" (forms), "oldPlatform". */
    public synchronized List<JsonObject> uploaded(String kind) {
        return new ArrayList<>(uploaded.getOrDefault(kind, List.of()));
    }

    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer();
        if (args.length >= 3) {
            cloud.addDevice(args[1], args[2], args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new String[]{"A44;3333"});
        }
        cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("cloud stand-in listening on " + cloud.url());
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex, body);
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, "text/plain; charset=utf-8", bytes("bad request: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.getResponseHeaders().set("X-Reqid", hex(8));
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath(), text = new String(body, UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
        Reply once = next.remove(path.substring(path.lastIndexOf('/') + 1));
        if (once != null) {
            return once;
        }
        int api = path.indexOf("/api/");
        if (api >= 0) {
            return business(path.substring(api + 5), text);
        }
        if (path.startsWith("/V2/SendOrder/") && path.length() > 14) {
            return business(Character.toLowerCase(path.charAt(14)) + path.substring(15), text);
        }
        switch (path) {
            case "/Device/Authorize": {
                JsonObject q = JsonParser.parseString(text).getAsJsonObject();
                Device d = devices.get(str(q, "DeviceSn"));
                if (d == null || !d.password.equals(str(q, "DevicePassword"))) {
                    return json(200, m("Code", 401, "Message", "设备认证失败"));
                }
                if (d.iotToken == null) {
                    d.iotToken = hex(16);
                }
                return json(200, m("Code", 200, "Message", "", "Data", m("token", d.iotToken)));
            }
            case "/Device/Ping": {
                String bearer = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                Device d = devices.values().stream().filter(x -> bearer.equals("Bearer " + x.iotToken)).findFirst().orElse(null);
                if (d == null) {
                    return json(200, m("Code", 401, "Message", "token无效"));
                }
                Object command = d.iotCommand != null ? d.iotCommand : m("CommandType", 0, "CommandValue", "");
                d.iotCommand = null;
                return json(200, m("Code", 200, "Message", "", "Data", command));
            }
            case "/Status_Log.asp":
            case "/messages":
            case "/apply.cgi":
            case "/applyuser.cgi":
                return router(ex, path, text);
            default:
        }
        if (path.endsWith("Report/Transport") || path.endsWith("Trace/Report")) {
            JsonObject q = JsonParser.parseString(text).getAsJsonObject();
            boolean trace = path.endsWith("Trace/Report");
            JsonArray events = q.getAsJsonArray(trace ? "builders" : "list");
            for (JsonElement e : events != null ? events : new JsonArray()) {
                e.getAsJsonObject().addProperty("appName", str(q, "appName"));
                add("monitor", e.getAsJsonObject());
            }
            Map<String, Object> config = m("period", 20, "maxErrors", 10, "maxSamples", 10);
            if (!trace) {
                return envelope(200, "", config);
            }
            config.put("timeout", 3000);
            config.put("excludes", "");
            return json(200, m("code", 200, "message", "", "data", config));
        }
        if (path.endsWith("Router/Services")) {
            return json(200, m("code", 200, "message", "", "data", m("services", services)));
        }
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring(7));
            return file == null ? new Reply(404, "text/plain", bytes("no such file")) : new Reply(200, "application/octet-stream", file);
        }
        if (type.startsWith("multipart/form-data")) {
            return qiniu(type, body);
        }
        if (type.startsWith("application/x-www-form-urlencoded") && form(text).containsKey("data")) {
            return oldPlatform(form(text).get("data"));
        }
        return new Reply(404, "text/plain", bytes("no such address: " + path));
    }

    private Reply business(String name, String text) {
        Handler h = handlers.get(name);
        if (h == null) {
            return new Reply(404, "text/plain", bytes("no such method: " + name));
        }
        JsonObject q = JsonParser.parseString(text).getAsJsonObject();
        Device d = devices.get(str(q, "SmartBoxSn"));
        if (!UNSIGNED.contains(name)) {
            String key = d == null ? null : SN_KEYED.contains(name) ? d.sn : d.token;
            if (key == null || !sign(q, key).equals(str(q, "Signature"))) {
                return envelope(401, "签名错误", null);
            }
        }
        requests.computeIfAbsent(name, k -> new ArrayList<>()).add(q);
        try {
            Object data = h.answer(d, q);
            return "preInitDevice".equals(name) ? json(200, data) : envelope(200, "", data);
        } catch (Refused r) {
            return envelope(r.code, r.getMessage(), null);
        }
    }

    /** The 4G router's web pages (Basic admin:admin), as DeviceDataSync reads them. */
    private Reply router(HttpExchange ex, String path, String text) {
        String basic = "Basic " + Base64.getEncoder().encodeToString(bytes("admin:admin"));
        if (!basic.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            return new Reply(401, "text/html", bytes("401 Unauthorized"));
        }
        if (path.endsWith(".cgi")) {
            JsonObject f = GSON.toJsonTree(form(text)).getAsJsonObject();
            f.addProperty("path", path);
            add("router", f);
            return new Reply(200, "text/html", bytes("<html><body>OK</body></html>"));
        }
        String status = "Module: LTE\nICCID: " + iccid + "\nIMEI: 860000000000000\nSignal: -71 dBm\nUptime: "
                + (System.currentTimeMillis() / 1000) + "\n";
        return new Reply(200, "text/html", bytes(path.equals("/messages") ? status : "<html><body><pre>\n" + status + "</pre></body></html>"));
    }

    /** Qiniu form upload: multipart token, key, crc32, file; the token must be one getQiniuToken handed out for that key. */
    private Reply qiniu(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1));
            }
        }
        String key = new String(parts.getOrDefault("key", new byte[0]), UTF_8);
        byte[] file = parts.get("file");
        if (file == null || !key.equals(qiniuTokens.get(new String(parts.getOrDefault("token", new byte[0]), UTF_8)))) {
            return json(401, m("error", "bad token"));
        }
        CRC32 crc = new CRC32();
        crc.update(file);
        if (parts.containsKey("crc32") && !String.valueOf(crc.getValue()).equals(new String(parts.get("crc32"), UTF_8))) {
            return json(406, m("error", "crc32 not match"));
        }
        files.put(key, file);
        return json(200, m("key", key, "hash", md5(file)));
    }

    /** The old platform: form field data = Base64 of JSON, answered the same way (login by device number and password). */
    private Reply oldPlatform(String data) {
        JsonObject q = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), UTF_8)).getAsJsonObject();
        add("oldPlatform", q);
        Device d = devices.get(str(q, "account"));
        Object r = !"login".equals(str(q, "method")) ? m("responseCode", str(q, "itemId").isEmpty() ? "1" : "0", "response", "")
                : d != null && d.password.equals(str(q, "password")) ? m("command", m("cmdcode", 0, "cmdcontent", ""))
                : m("responseCode", "1", "response", "登录失败");
        return new Reply(200, "text/plain", bytes(Base64.getMimeEncoder().encodeToString(bytes(GSON.toJson(r)))));
    }

    // ---- orders

    private Order order(Device d, String kind, Cell c, String expressNo, String mobile) {
        Order o = new Order();
        o.id = ++nextId;
        o.kind = kind;
        o.sn = d == null ? null : d.sn;
        o.cell = c;
        o.expressNo = expressNo;
        o.mobile = mobile;
        o.state = "applied";
        if (c != null) {
            c.order = o;
        }
        orders.put(o.id, o);
        return o;
    }

    private long seed(String sn, String kind, int cellNo, String expressNo, String phone, String code) {
        Device d = devices.get(sn);
        Cell c = cellOf(d, cellNo);
        if (c == null || c.order != null) {
            throw new IllegalArgumentException("no free cell " + cellNo + " on " + sn);
        }
        Order o = order(d, kind, c, expressNo, phone);
        o.state = "in";
        o.code = code;
        o.inTime = System.currentTimeMillis();
        return o.id;
    }

    private Map<String, Object> confirmIn(Device d, long id) {
        Order o = orders.get(id);
        String refusal = o == null || !"applied".equals(o.state) || !d.sn.equals(o.sn) ? "订单不存在" : unpaid(o) ? "订单未支付" : "";
        if (refusal.isEmpty()) {
            o.state = "in";
            o.code = newCode(d);
            o.inTime = System.currentTimeMillis();
        }
        return m("IsConfirmSuccess", refusal.isEmpty(), "ConfirmMsg", refusal, "SendOrderId", id, "DepositOrderId", id,
                "Password", refusal.isEmpty() ? o.code : "");
    }

    private Map<String, Object> cancelIn(Device d, long id, String setFault) {
        Order o = orders.get(id);
        boolean ok = o != null && "applied".equals(o.state) && d.sn.equals(o.sn);
        if (ok) {
            o.cell.fault |= "1".equals(setFault);
            close(o, "cancelled");
        }
        return m("IsCancelSuccess", ok, "CancelMsg", ok ? "" : "订单不存在");
    }

    private Map<String, Object> applyOut(Device d, String code, String phone) {
        Order o = code.isEmpty() ? null : list(d, null, "in").stream()
                .filter(x -> x.code.equals(code) && (phone.isEmpty() || x.mobile.equals(phone))).findFirst().orElse(null);
        if (o == null) {
            return m("IsApplySuccess", false, "ApplyMsg", "取件码错误,请重输入", "ApplyFailureType", 0);
        }
        return pay(cell(m("IsApplySuccess", true, "ApplyMsg", "", "ApplyFailureType", 0, "PreSendOrderId", o.id,
                "PreDepositOrderId", o.id, "DepositOrderId", o.id, "OrderId", "" + o.id, "ReceiverMobile", o.mobile,
                "ExpressNo", o.expressNo, "ExpressCompanyId", o.companyId), o.cell), o);
    }

    private Map<String, Object> confirmOut(Device d, long id, String code) {
        Order o = inBox(d, id);
        String refusal = o == null || !o.code.equals(code) ? "订单不存在" : unpaid(o) ? "订单未支付" : "";
        if (refusal.isEmpty()) {
            close(o, "out");
        }
        return m("IsConfirmSuccess", refusal.isEmpty(), "ConfirmMsg", refusal.isEmpty() ? "取件成功" : refusal);
    }

    private void close(Order o, String state) {
        o.state = state;
        o.outTime = System.currentTimeMillis();
        if (o.cell != null && o.cell.order == o) {
            o.cell.order = null;
        }
    }

    private boolean unpaid(Order o) {
        return o.fee > 0 && !o.paid;
    }

    private Map<String, Object> pay(Map<String, Object> r, Order o) {
        boolean need = unpaid(o);
        r.putAll(m("IsNeedPay", need, "IsFree", o.fee > 0 ? 0 : 1, "Amount", o.fee, "PayOrderNo", o.payNo == null ? "" : o.payNo,
                "PayDescription", need ? "待支付" + o.fee + "元" : "", "WxQrCodeUrl", need ? base + "/pay/wx/" + o.payNo : "",
                "AliQrCodeUrl", need ? base + "/pay/ali/" + o.payNo : ""));
        return r;
    }

    private Order byPayNo(String payNo) {
        return orders.values().stream().filter(o -> payNo.equals(o.payNo)).findFirst().orElse(null);
    }

    private Order inBox(Device d, long id) {
        Order o = orders.get(id);
        return o != null && "in".equals(o.state) && d.sn.equals(o.sn) ? o : null;
    }

    /** Orders of device d, of that kind and state (null = any), oldest first. */
    private List<Order> list(Device d, String kind, String state) {
        return orders.values().stream().filter(o -> d.sn.equals(o.sn) && (kind == null || kind.equals(o.kind))
                && (state == null || state.equals(o.state))).collect(Collectors.toList());
    }

    private List<Object> views(Device d, String state, Predicate<Order> filter) {
        return list(d, "express", state).stream().filter(filter).map(this::view).collect(Collectors.toList());
    }

    /** One order under every name the app's order list entities read. */
    private Map<String, Object> view(Order o) {
        Courier c = courier(o.courier);
        String courier = c == null ? "" : c.account, out = o.outTime == 0 ? "" : time(o.outTime);
        // the pickup code is texted when the parcel goes in: 3 sent, 1 not yet
        int sms = o.code.isEmpty() ? 1 : 3;
        boolean in = "in".equals(o.state), lingering = in && o.inTime + FREE_MS < System.currentTimeMillis();
        return cell(m("SendOrderId", o.id, "BusinessOrderId", o.id, "ExpressNo", o.expressNo, "BillCode", o.expressNo,
                "ExpressNumber", o.expressNo, "ReceiverMobile", o.mobile, "ReceiverPhone", o.mobile, "OutMobile", o.mobile,
                "Password", o.code, "ExpressCompanyId", o.companyId, "ExpressId", o.companyId, "ExpressCompanyLogo", "",
                "ExpressCompanyName", company(o.companyId).get("ExpressCompanyName"), "ExpressInTime", time(o.inTime),
                "InTime", time(o.inTime), "ExpressOutTime", out, "OutTime", out, "ExpressInOperatorName", courier,
                "ExpressInOperatorMobile", courier, "ExpressInPhone", courier, "InMobile", courier, "InOperatorId", o.courier,
                "ExpressInOperatorId", o.courier, "CellCode", "" + o.cell.no, "IsAllowOut", !in, "IsLinger", lingering,
                "LingerDuration", (System.currentTimeMillis() - o.inTime) / 3600_000L + "小时", "MsgSendStatus", sms, "MsgSendStatusCn", sms == 3 ? "发送成功" : "未发送", "SmsSendStatus", sms,
                "ExpressOutPhoto", o.photo == null ? "" : o.photo, "ExpressOutTypeCn", in ? "" : "已取出", "ExpressOutRemark", "",
                "OutType", o.outType, "OutTypeDescribe", "", "SubStatus", in ? 0 : 1, "ExceptionType", o.cell.fault ? 2 : 1), o.cell);
    }

    private long lingering(Device d, int courier) {
        return list(d, "express", "in").stream().filter(o -> o.courier == courier && o.inTime + FREE_MS < System.currentTimeMillis()).count();
    }

    private String newCode(Device d) {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (findByCode(d.sn, code) != null);
        return code;
    }

    // ---- cells, couriers, companies

    private Cell cellOf(Device d, long no) {
        return no > 0 && no <= d.cells.size() ? d.cells.get((int) no - 1) : null;
    }

    private Cell freeCell(Device d, int type, String exclude) {
        Set<String> excluded = new HashSet<>(Arrays.asList(exclude.split(",")));
        return d.cells.stream().filter(c -> (type == 0 || c.type == type) && c.order == null && !c.fault && !c.locked
                && !excluded.contains("" + c.no)).findFirst().orElse(null);
    }

    private static Map<String, Object> cell(Map<String, Object> r, Cell c) {
        if (c != null) {
            r.putAll(m("CellSn", "" + c.no, "SubsidiaryCode", "" + c.desk, "SubsidiaryBoxCode", "" + c.box));
        }
        return r;
    }

    private List<Object> cellCounts(Device d) {
        List<Object> r = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            final int type = t;
            long all = d.cells.stream().filter(c -> c.type == type).count();
            long free = d.cells.stream().filter(c -> c.type == type && c.order == null && !c.fault && !c.locked).count();
            r.add(m("CellType", t, "CellCount", all, "CellAvailableCount", free, "RentCellAvailableCount", free,
                    "CellPrice", 0.0, "CellDepositPrice", depositPrice));
        }
        return r;
    }

    private Courier courier(int id) {
        return couriers.values().stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private Courier courier(JsonObject q) {
        Courier c = courier((int) num(q, "AccountId"));
        if (c == null) {
            throw new Refused(400, "账号不存在");
        }
        return c;
    }

    private Map<String, Object> company(int id) {
        return companies.stream().filter(c -> c.get("ExpressCompanyId").equals(id)).findFirst().orElse(companies.get(0));
    }

    // ---- requests and answers

    private void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    private void add(String kind, JsonObject item) {
        uploaded.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
    }

    /** The JSON array sent as the string field, each item also kept as an upload of that kind. */
    private List<JsonObject> items(JsonObject q, String field, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(str(q, field)).getAsJsonArray()) {
            list.add(e.getAsJsonObject());
            add(kind, e.getAsJsonObject());
        }
        return list;
    }

    /** The app's Signature: fields with a non-empty value, keys sorted, "k=v&...&key=<key>", MD5, upper case. */
    static String sign(JsonObject q, String key) {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(q.keySet())) {
            String v = str(q, k);
            if (!"Signature".equals(k) && !v.isEmpty()) {
                sb.append(k).append('=').append(v).append('&');
            }
        }
        return md5(bytes(sb.append("key=").append(key).toString())).toUpperCase();
    }

    /** The courier password as the app sends it: DES/ECB/PKCS5 with the account's first 8 characters, Base64. */
    private static String des(String account, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes(account.substring(0, 8)))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Object> page(List<Object> all, JsonObject q) {
        long size = num(q, "PageSize"), from = Math.min(all.size(), (Math.max(1, num(q, "LinePosition")) - 1) * size);
        return size <= 0 ? all : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private Reply envelope(int code, String message, Object data) {
        return json(200, m("IsSuccess", code == 200, "Code", code, "Message", message, "RespTime", time(System.currentTimeMillis()), "Data", data));
    }

    private static Reply json(int status, Object answer) {
        return new Reply(status, "application/json; charset=utf-8", bytes(GSON.toJson(answer)));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return f;
    }

    static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(boolean ok, String message) {
        return m("ExcuteResult", ok, "ExcuteMsg", message);
    }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject q, String key) {
        try {
            return Long.parseLong(str(q, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static long parseTime(String text) {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text, new ParsePosition(0));
        return date == null ? 0 : date.getTime();
    }

    private String hex(int size) {
        byte[] b = new byte[size];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(UTF_8);
    }
}
