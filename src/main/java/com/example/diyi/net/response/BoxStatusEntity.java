/*
 * Describes one cell's state in thirteen fields: ids and codes (CellId, DeviceId, CellSN and the
 * two subsidiary codes), position and size values (CellHeightRate, CellPosition, CellType,
 * DeskAB), three status ints and a CreateTime string. Each field has a plain getter and setter
 * with no checks or conversions, so values pass through unchanged between whoever fills the object
 * and whoever reads it.
 */
package com.example.diyi.net.response;

public class BoxStatusEntity {

    /**
     * The three status fields, BadStatus, LockStatus and TakeOverStatus, are bare ints. No
     * constants or checks here limit them, and each reads 0 when unset.
     */
    private int BadStatus;
    private int CellHeightRate;
    private int CellId;
    private int CellPosition;
    /**
     * Spelled CellSN here while other entities use CellSn, so the accessor names differ: getCellSN
     * versus getCellSn.
     */
    private String CellSN;
    private int CellType;
    /**
     * Kept as raw text; nothing parses or validates its date format.
     */
    private String CreateTime;
    private int DeskAB;
    private int DeviceId;
    private int LockStatus;
    private String SubsidiaryBoxCode;
    private String SubsidiaryCode;
    private int TakeOverStatus;

    public int getBadStatus() {
        return BadStatus;
    }

    public int getCellHeightRate() {
        return CellHeightRate;
    }

    public int getCellId() {
        return CellId;
    }

    public int getCellPosition() {
        return CellPosition;
    }

    public String getCellSN() {
        return CellSN;
    }

    public int getCellType() {
        return CellType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getDeskAB() {
        return DeskAB;
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public int getLockStatus() {
        return LockStatus;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public int getTakeOverStatus() {
        return TakeOverStatus;
    }

    public void setBadStatus(int badStatus) {
        BadStatus = badStatus;
    }

    public void setCellHeightRate(int cellHeightRate) {
        CellHeightRate = cellHeightRate;
    }

    public void setCellId(int cellId) {
        CellId = cellId;
    }

    public void setCellPosition(int cellPosition) {
        CellPosition = cellPosition;
    }

    public void setCellSN(String cellSN) {
        CellSN = cellSN;
    }

    public void setCellType(int cellType) {
        CellType = cellType;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setDeskAB(int deskAB) {
        DeskAB = deskAB;
    }

    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }

    public void setLockStatus(int lockStatus) {
        LockStatus = lockStatus;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }

    public void setTakeOverStatus(int takeOverStatus) {
        TakeOverStatus = takeOverStatus;
    }
}
