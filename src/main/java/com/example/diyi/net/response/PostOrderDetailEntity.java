/*
 * Describes a posting order in detail: an id, sender and receiver names, mobiles and cities, the
 * receiver's full address, a courier name, an IsSupport code and two lists of nested beans. Each
 * DetailBySmartboxFeeBean holds a cell type, a max weight and a post fee. Each
 * ExpressCompaniesBean holds a courier's id, name and minimum post fee. The setters store the
 * lists and the getters return the same references, so a caller who edits a returned list changes
 * this object's data. Unset lists stay null rather than empty.
 */
package com.example.diyi.net.response;

import java.util.List;

public class PostOrderDetailEntity {


    private String ExpressCompanyName;
    /**
     * An int rather than a boolean; the meaning of each value is not fixed here, and it reads 0
     * when unset.
     */
    private int IsSupport;
    private String PostOrderId;
    private String ReceiverCity;
    private String ReceiverFullAddress;
    private String ReceiverMobile;
    private String ReceiverName;
    private String SenderCity;
    private String SenderMobile;
    private String SenderName;
    /**
     * Assigned and returned without copying, so edits made through the getter's result reach this
     * object. It stays null until setDetailBySmartboxFee runs.
     */
    private List<DetailBySmartboxFeeBean> DetailBySmartboxFee;
    private List<ExpressCompaniesBean> ExpressCompanies;

    public List<DetailBySmartboxFeeBean> getDetailBySmartboxFee() {
        return DetailBySmartboxFee;
    }

    public List<ExpressCompaniesBean> getExpressCompanies() {
        return ExpressCompanies;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public int getIsSupport() {
        return IsSupport;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getReceiverCity() {
        return ReceiverCity;
    }

    public String getReceiverFullAddress() {
        return ReceiverFullAddress;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public String getSenderCity() {
        return SenderCity;
    }

    public String getSenderMobile() {
        return SenderMobile;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setDetailBySmartboxFee(List<DetailBySmartboxFeeBean> detailBySmartboxFee) {
        DetailBySmartboxFee = detailBySmartboxFee;
    }

    public void setExpressCompanies(List<ExpressCompaniesBean> expressCompanies) {
        ExpressCompanies = expressCompanies;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        ExpressCompanyName = expressCompanyName;
    }

    public void setIsSupport(int isSupport) {
        IsSupport = isSupport;
    }

    public void setPostOrderId(String postOrderId) {
        PostOrderId = postOrderId;
    }

    public void setReceiverCity(String receiverCity) {
        ReceiverCity = receiverCity;
    }

    public void setReceiverFullAddress(String receiverFullAddress) {
        ReceiverFullAddress = receiverFullAddress;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public void setSenderCity(String senderCity) {
        SenderCity = senderCity;
    }

    public void setSenderMobile(String senderMobile) {
        SenderMobile = senderMobile;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    /**
     * Static nested, so rows can be built without an enclosing PostOrderDetailEntity. Each row
     * holds an int cell type, an int max weight and a float post fee.
     */
    public static class DetailBySmartboxFeeBean {

        private int CellType;
        private int MaxWeight;
        /**
         * A float, so a fee like 12.5 is exact but one like 0.1 carries binary rounding.
         */
        private float PostFee;

        public int getCellType() {
            return CellType;
        }

        public int getMaxWeight() {
            return MaxWeight;
        }

        public float getPostFee() {
            return PostFee;
        }

        public void setCellType(int cellType) {
            CellType = cellType;
        }

        public void setMaxWeight(int maxWeight) {
            MaxWeight = maxWeight;
        }

        public void setPostFee(float postFee) {
            PostFee = postFee;
        }
    }

    /**
     * Static nested like the fee row; each entry pairs an int express id and a name with a float
     * minimum post fee.
     */
    public static class ExpressCompaniesBean {

        private int ExpressId;
        private String ExpressName;
        private float MinPostFee;

        public int getExpressId() {
            return ExpressId;
        }

        public String getExpressName() {
            return ExpressName;
        }

        public float getMinPostFee() {
            return MinPostFee;
        }

        public void setExpressId(int expressId) {
            ExpressId = expressId;
        }

        public void setExpressName(String expressName) {
            ExpressName = expressName;
        }

        public void setMinPostFee(float minPostFee) {
            MinPostFee = minPostFee;
        }
    }
}
