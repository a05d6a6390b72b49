package com.draverex.dailyreport.bean;

/**
 * Holds one channel's metrics as separate fields, each with a getter and setter and no logic.
 * Every field is boxed, so any value not set by a caller or a parser stays null, and readers that
 * unbox must check first. The types differ by field: most are Double, some counts and prices are
 * Integer, and the two cancel fields are Long, so a reader must match each type.
 */
public class Channel {

    /**
     * Names the channel this row is for; Brand keeps a list of these rows.
     */
    private String channel;
    /**
     * Double here, while Brand.dayAmount is Long, so copying between the two needs a conversion.
     */
    private Double dayAmount;
    /**
     * docNumber and avgDocCount are Double, so they can hold fractions and need formatting before
     * display.
     */
    private Double docNumber;
    private Double avgDocCount;
    /**
     * avgPrice and aps are Integer, so they cannot hold a fractional part.
     */
    private Integer avgPrice;
    private Integer aps;
    private Double originalAmount;
    private Double discount;
    /**
     * uploadStore, storeCount and comparableStore are stored counts; nothing here relates them to
     * each other.
     */
    private Integer uploadStore;
    private Integer storeCount;
    private Integer comparableStore;
    /**
     * dayLike, monthLike, yearLike, weekLike and the plain like field are independent values; none
     * is derived from another.
     */
    private Double dayLike;
    private Double monthLike;
    private Double yearLike;
    private Double weekLike;
    private Double like;
    /**
     * Stored as given, not computed from comparableStore or any amount.
     */
    private Double compareAmountRate;
    /**
     * returnAmount and exchangeAmount are Double; returnRateYear is stored and not computed from
     * them.
     */
    private Double returnAmount;
    private Double exchangeAmount;
    private Double returnRateYear;
    /**
     * customerCount is Integer, while memberCount and the other member fields are Double.
     */
    private Integer customerCount;
    private Double memberCount;
    private Double buyRate;
    private Double newMemberCount;
    private Double activeMemberCount;
    private Double memberLoyalty;
    /**
     * Stored as given, not computed from activeMemberCount and memberCount.
     */
    private Double activeRate;
    private Double sameCityDoc;
    /**
     * Stored as given, not derived from sameCityDoc and sendDoc.
     */
    private Double sameCityRate;
    private Double sendDoc;
    /**
     * allStore and retailStore are separate Integer counts and are not tied to storeCount.
     */
    private Integer allStore;
    private Integer retailStore;
    /**
     * cancelTime and cancelDoc are the only Long fields in this class.
     */
    private Long cancelTime;
    private Long cancelDoc;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Double getDayAmount() {
        return dayAmount;
    }

    public void setDayAmount(Double dayAmount) {
        this.dayAmount = dayAmount;
    }

    public Double getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(Double docNumber) {
        this.docNumber = docNumber;
    }

    public Double getAvgDocCount() {
        return avgDocCount;
    }

    public void setAvgDocCount(Double avgDocCount) {
        this.avgDocCount = avgDocCount;
    }

    public Integer getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(Integer avgPrice) {
        this.avgPrice = avgPrice;
    }

    public Integer getAps() {
        return aps;
    }

    public void setAps(Integer aps) {
        this.aps = aps;
    }

    public Double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(Double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Integer getUploadStore() {
        return uploadStore;
    }

    public void setUploadStore(Integer uploadStore) {
        this.uploadStore = uploadStore;
    }

    public Integer getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(Integer storeCount) {
        this.storeCount = storeCount;
    }

    public Integer getComparableStore() {
        return comparableStore;
    }

    public void setComparableStore(Integer comparableStore) {
        this.comparableStore = comparableStore;
    }

    public Double getLike() {
        return like;
    }

    public void setLike(Double like) {
        this.like = like;
    }

    public Double getDayLike() {
        return dayLike;
    }

    public void setDayLike(Double dayLike) {
        this.dayLike = dayLike;
    }

    public Double getWeekLike() {
        return weekLike;
    }

    public void setWeekLike(Double weekLike) {
        this.weekLike = weekLike;
    }

    public Double getMonthLike() {
        return monthLike;
    }

    public void setMonthLike(Double monthLike) {
        this.monthLike = monthLike;
    }

    public Double getYearLike() {
        return yearLike;
    }

    public void setYearLike(Double yearLike) {
        this.yearLike = yearLike;
    }

    public Double getCompareAmountRate() {
        return compareAmountRate;
    }

    public void setCompareAmountRate(Double compareAmountRate) {
        this.compareAmountRate = compareAmountRate;
    }

    public Double getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(Double returnAmount) {
        this.returnAmount = returnAmount;
    }

    public Double getExchangeAmount() {
        return exchangeAmount;
    }

    public void setExchangeAmount(Double exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public Double getReturnRateYear() {
        return returnRateYear;
    }

    public void setReturnRateYear(Double returnRateYear) {
        this.returnRateYear = returnRateYear;
    }

    public Integer getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(Integer customerCount) {
        this.customerCount = customerCount;
    }

    public Double getBuyRate() {
        return buyRate;
    }

    public void setBuyRate(Double buyRate) {
        this.buyRate = buyRate;
    }

    public Double getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Double memberCount) {
        this.memberCount = memberCount;
    }

    public Double getNewMemberCount() {
        return newMemberCount;
    }

    public void setNewMemberCount(Double newMemberCount) {
        this.newMemberCount = newMemberCount;
    }

    public Double getActiveMemberCount() {
        return activeMemberCount;
    }

    public void setActiveMemberCount(Double activeMemberCount) {
        this.activeMemberCount = activeMemberCount;
    }

    public Double getMemberLoyalty() {
        return memberLoyalty;
    }

    public void setMemberLoyalty(Double memberLoyalty) {
        this.memberLoyalty = memberLoyalty;
    }

    public Double getActiveRate() {
        return activeRate;
    }

    public void setActiveRate(Double activeRate) {
        this.activeRate = activeRate;
    }

    public Double getSameCityDoc() {
        return sameCityDoc;
    }

    public void setSameCityDoc(Double sameCityDoc) {
        this.sameCityDoc = sameCityDoc;
    }

    public Double getSameCityRate() {
        return sameCityRate;
    }

    public void setSameCityRate(Double sameCityRate) {
        this.sameCityRate = sameCityRate;
    }

    public Double getSendDoc() {
        return sendDoc;
    }

    public void setSendDoc(Double sendDoc) {
        this.sendDoc = sendDoc;
    }

    public Integer getAllStore() {
        return allStore;
    }

    public void setAllStore(Integer allStore) {
        this.allStore = allStore;
    }

    public Integer getRetailStore() {
        return retailStore;
    }

    public void setRetailStore(Integer retailStore) {
        this.retailStore = retailStore;
    }

    public Long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public Long getCancelDoc() {
        return cancelDoc;
    }

    public void setCancelDoc(Long cancelDoc) {
        this.cancelDoc = cancelDoc;
    }

}
