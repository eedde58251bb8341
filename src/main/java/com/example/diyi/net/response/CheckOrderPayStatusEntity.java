/*
 * Carries three code strings for a cell and its box, together with a result flag and a message.
 */
package com.example.diyi.net.response;

public class CheckOrderPayStatusEntity {

    /**
     * Sets only the three code strings; ExcuteResult starts false and ExcuteMsg null until their
     * setters run. As the only constructor, it leaves no no-argument way to create an instance.
     */
    public CheckOrderPayStatusEntity(String cellSn,String subsidiaryCode,String subsidiaryBoxCode){

        CellSn=cellSn;
        SubsidiaryCode=subsidiaryCode;
        SubsidiaryBoxCode=subsidiaryBoxCode;
    }

    private String CellSn;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    /**
     * The same result and message pair as in BaseEntity, held here directly rather than inherited.
     */
    private boolean ExcuteResult;
    private String ExcuteMsg;

    public String getCellSn() {
        return CellSn;
    }

    public String getExcuteMsg() {
        return ExcuteMsg;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public boolean isExcuteResult() {
        return ExcuteResult;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setExcuteMsg(String excuteMsg) {
        ExcuteMsg = excuteMsg;
    }

    public void setExcuteResult(boolean excuteResult) {
        ExcuteResult = excuteResult;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }
}
