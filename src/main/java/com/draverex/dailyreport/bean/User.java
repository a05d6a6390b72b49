/*
 * Holds session state as independent fields, each stored and returned as given: the session id and
 * token strings, the reset flag, two int settings, the name and contact strings, two dates and a
 * Page. Nothing here ties the fields together or checks them. password is kept as a String,
 * exactly as set.
 */
package com.draverex.dailyreport.bean;

import java.util.Date;

/**
 * The signed-in user and the session state that the screens share.
 */
public class User {

    private String jsessionid;
    private String token;
    /**
     * A primitive flag that reads false until set.
     */
    private boolean reset;
    /**
     * expiredDays and timeoutInterval are ints with no unit or range enforced here; both read 0
     * until set.
     */
    private int expiredDays;
    private int timeoutInterval;
    private String chineseName;
    private String userName;
    private String password;
    private String tel;
    /**
     * date and oldDate are independent references; setDate does not move the previous value into
     * oldDate.
     */
    private Date date;
    private Date oldDate;
    /**
     * The same Page type that Index holds; this object keeps its own reference to it.
     */
    private Page page;

    public String getJsessionid() {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public int getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(int expiredDays) {
        this.expiredDays = expiredDays;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getOldDate() {
        return oldDate;
    }

    public void setOldDate(Date oldDate) {
        this.oldDate = oldDate;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
