/*
 * Holds one channel's delivery and return totals as three matching pairs: Amount, DocNum and Num
 * for delivery and for return. All fields are boxed Long and stay null until set, so code that
 * nets returns against deliveries must check each value for null.
 */
package com.draverex.dailyreport.bean;

public class DeliveryReturn {

    private String channel;
    private Long deliveryAmount;
    private Long deliveryDocNum;
    private Long deliveryNum;
    /**
     * The return fields mirror the delivery fields one to one; nothing here checks them against
     * each other.
     */
    private Long returnAmount;
    private Long returnDocNum;
    private Long returnNum;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Long getDeliveryAmount() {
        return deliveryAmount;
    }

    public void setDeliveryAmount(Long deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    public Long getDeliveryNum() {
        return deliveryNum;
    }

    public void setDeliveryNum(Long deliveryNum) {
        this.deliveryNum = deliveryNum;
    }

    public Long getDeliveryDocNum() {
        return deliveryDocNum;
    }

    public void setDeliveryDocNum(Long deliveryDocNum) {
        this.deliveryDocNum = deliveryDocNum;
    }

    public Long getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(Long returnAmount) {
        this.returnAmount = returnAmount;
    }

    public Long getReturnNum() {
        return returnNum;
    }

    public void setReturnNum(Long returnNum) {
        this.returnNum = returnNum;
    }

    public Long getReturnDocNum() {
        return returnDocNum;
    }

    public void setReturnDocNum(Long returnDocNum) {
        this.returnDocNum = returnDocNum;
    }

}
