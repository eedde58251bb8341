/*
 * Holds one parcel record as plain mutable state: identifiers, the recipient number, people's
 * names and ID numbers, photo locations, four long timestamps and a set of int status flags. It
 * has no behaviour beyond storing and returning values. Each of the three constructors fills a
 * different subset of fields, and whatever a constructor skips stays at the Java default (0, null
 * or false) until a setter writes it. Nothing is validated, parsed or copied on the way in or out,
 * so callers own the meaning and consistency of every value.
 */
package com.example.diyi.domain;

public class Order {

    /**
     * castRealName and castIdCard can be filled by the widest constructor as well as by their
     * setters. Its sibling castPicUrl can only be written through setCastPicUrl.
     */
    private String castRealName;

    private String castIdCard;

    private String castPicUrl;

    /**
     * No constructor sets pickRealName, pickIdCard, pickPicUrl or finalOperator. They stay null
     * until their setters run, so callers reading them must expect null.
     */
    private String pickRealName;

    private String pickIdCard;

    private String pickPicUrl;

    private String finalOperator;


    /**
     * Only the widest constructor and setId assign the id. Objects built any other way report 0
     * until setId is called.
     */
    private int id;   //数据库
    private String packageID;
    private String rcvNumber;
    private String operateUser;
    private String password;
    private String expressCompany;
    private String picPath;
    private String picUrl;
    private String remark;
    private String realname;
    private String idNumbers;
    /**
     * The four times are stored exactly as passed. Nothing checks their unit or ordering, so an
     * endTime earlier than startTime is accepted without complaint.
     */
    private long startTime;
    private long smsTime;
    private long endTime;
    private long updateTime;
    /**
     * boxNo and the flag fields below are raw ints with no range checks. Any value, including
     * negatives, is kept as given.
     */
    private int boxNo;
    private int alarm;
    private int pickup;
    private int status;
    private int upFlag;
    private int smsStatus;
    private int leaseStatus;

    /**
     * expressInClient is not a parameter of any constructor. It is 0 unless setExpressInClient is
     * called.
     */
    private int expressInClient;


    /**
     * preSendOrderId is reachable only through its setter, so it stays null on every constructed
     * object until then.
     */
    private String preSendOrderId;

    /**
     * The explicit false equals the default a boolean field would get anyway. Only the widest
     * constructor or setCheck changes it.
     */
    private boolean isCheck = false;

    /**
     * userType and boxType are set by the widest constructor or their setters. The other two
     * constructors leave both at 0.
     */
    private int userType;  //用户类型
    private int boxType;


    /**
     * Leaves every field at its default: numbers 0, strings null, isCheck false. Callers then
     * populate the object through setters.
     */
    public Order() {
    }


    /**
     * Fills sixteen fields. id, password, realname, idNumbers, updateTime, upFlag, boxType and
     * userType keep their defaults. Many neighbouring parameters share a type, for example picPath
     * then picUrl, or the three longs at the end, so swapped arguments still compile and land in
     * the wrong fields.
     */
    public Order(String packageID, String rcvNumber, String operateUser,
                 String expressCompany, String picPath, String picUrl, String remark,
                 int boxNo, int alarm, int pickup, int status, int smsStatus,
                 int leaseStatus, long startTime, long smsTime, long endTime) {


        this.packageID = packageID;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.expressCompany = expressCompany;
        this.picPath = picPath;
        this.remark = remark;
        this.boxNo = boxNo;
        this.alarm = alarm;
        this.pickup = pickup;
        this.picUrl = picUrl;
        this.status = status;
        this.smsStatus = smsStatus;
        this.leaseStatus = leaseStatus;
        this.startTime = startTime;
        this.smsTime = smsTime;
        this.endTime = endTime;


    }

    /**
     * Fills ten fields, including updateTime, which the first constructor skips. expressCompany,
     * boxNo, status and the other flags stay 0 or null.
     */
    public Order(String packageID,
                 String rcvNumber,
                 String operateUser,
                 String picPath,
                 String picUrl,
                 String remark,
                 long startTime,
                 long endTime,
                 long updateTime,
                 int pickup


    ) {


        this.packageID = packageID;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.picPath = picPath;
        this.picUrl = picUrl;
        this.remark = remark;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.pickup = pickup;


    }


    /**
     * The widest constructor, which fills every field except castPicUrl, the three pick fields,
     * finalOperator, expressInClient and preSendOrderId. Its long run of same-typed ints (boxNo
     * through userType) makes argument order easy to get wrong without a compile error.
     */
    public Order(int id, String packageID, String rcvNumber, String operateUser, String password,
                 String expressCompany, String picPath, String picUrl, String remark,
                 String realname, String idNumbers, String castRealName, String castIdCard,
                 long startTime, long smsTime, long endTime, long updateTime, int boxNo, int boxType,
                 int alarm, int pickup, int status, int upFlag, int smsStatus, int leaseStatus, int userType,
                 boolean isCheck) {

        this.id = id;
        this.packageID = packageID;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.password = password;
        this.expressCompany = expressCompany;
        this.picPath = picPath;
        this.picUrl = picUrl;
        this.remark = remark;
        this.realname = realname;
        this.idNumbers = idNumbers;
        this.castRealName = castRealName;
        this.castIdCard = castIdCard;
        this.startTime = startTime;
        this.smsTime = smsTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.boxNo = boxNo;
        this.boxType = boxType;
        this.alarm = alarm;
        this.pickup = pickup;

        this.status = status;
        this.upFlag = upFlag;

        this.smsStatus = smsStatus;
        this.leaseStatus = leaseStatus;
        this.userType = userType;

        this.isCheck = isCheck;

    }

    public int getAlarm() {
        return alarm;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public int getBoxType() {
        return boxType;
    }

    public String getCastIdCard() {
        return castIdCard;
    }

    public String getCastPicUrl() {
        return castPicUrl;
    }

    public String getCastRealName() {
        return castRealName;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public int getExpressInClient() {
        return expressInClient;
    }

    public String getFinalOperator() {
        return finalOperator;
    }

    public int getId() {
        return id;
    }

    public String getIdNumbers() {
        return idNumbers;
    }

    public int getLeaseStatus() {
        return leaseStatus;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getPassword() {
        return password;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPickIdCard() {
        return pickIdCard;
    }

    public String getPickPicUrl() {
        return pickPicUrl;
    }

    public String getPickRealName() {
        return pickRealName;
    }

    public int getPickup() {
        return pickup;
    }

    public String getPreSendOrderId() {
        return preSendOrderId;
    }

    public String getRcvNumber() {
        return rcvNumber;
    }

    public String getRealname() {
        return realname;
    }

    public String getRemark() {
        return remark;
    }

    public int getSmsStatus() {
        return smsStatus;
    }

    public long getSmsTime() {
        return smsTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getUpFlag() {
        return upFlag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Follows the JavaBeans boolean pattern, isCheck paired with setCheck. Bean-style
     * introspection therefore sees a property named check, not isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setCastIdCard(String castIdCard) {
        this.castIdCard = castIdCard;
    }

    public void setCastPicUrl(String castPicUrl) {
        this.castPicUrl = castPicUrl;
    }

    public void setCastRealName(String castRealName) {
        this.castRealName = castRealName;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressInClient(int expressInClient) {
        this.expressInClient = expressInClient;
    }

    public void setFinalOperator(String finalOperator) {
        this.finalOperator = finalOperator;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdNumbers(String idNumbers) {
        this.idNumbers = idNumbers;
    }

    public void setLeaseStatus(int leaseStatus) {
        this.leaseStatus = leaseStatus;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    /**
     * The value is kept as the plain String given, with no transformation.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPickIdCard(String pickIdCard) {
        this.pickIdCard = pickIdCard;
    }

    public void setPickPicUrl(String pickPicUrl) {
        this.pickPicUrl = pickPicUrl;
    }

    public void setPickRealName(String pickRealName) {
        this.pickRealName = pickRealName;
    }

    public void setPickup(int pickup) {
        this.pickup = pickup;
    }

    public void setPreSendOrderId(String preSendOrderId) {
        this.preSendOrderId = preSendOrderId;
    }

    public void setRcvNumber(String rcvNumber) {
        this.rcvNumber = rcvNumber;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSmsStatus(int smsStatus) {
        this.smsStatus = smsStatus;
    }

    public void setSmsTime(long smsTime) {
        this.smsTime = smsTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpFlag(int upFlag) {
        this.upFlag = upFlag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }



}
