/*
 * Holds one sign-in status snapshot: whether today is signed, the current streak, gold amounts,
 * the current month's calendar layout and the days already signed. Every field is reached through
 * a plain getter and setter with no checks or conversion, and most counts and dates are kept as
 * strings, so callers parse them. The class is Serializable, so every field's runtime value must
 * also be serializable for an instance to be written out.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 签到实体类
 *
 */
public class SignModel implements Serializable {

    /**
     * 是否有新消息
     */
    private int have_new_message = 0;
    /**
     * 是否签到
     */
    private boolean is_sign = false;
    /**
     * 当前连续签到天数
     */
    private String continue_days;
    /**
     * Gold amount kept as a string, like the other counters here; nothing in this class parses or
     * validates it.
     */
    private String golds;
    private String tomorrow_golds; //明天签到送出金币
    private String current_year;
    private String current_month;// 当前月份
    private String firstday_week;// 当月1号是星期几
    private String current_day;// 当前日期
    private String days;// 总日数
    /**
     * Days already signed this month, as strings; stays null until the setter is called.
     */
    private List<String> has_signin_day;
    /**
     * Unlike the string counters above, this one is an int and reads 0 until set.
     */
    private int need_signin_days = 0; //再签到几天可领取

    public int getHave_new_message() {
        return have_new_message;
    }

    public void setHave_new_message(int have_new_message) {
        this.have_new_message = have_new_message;
    }

    /**
     * Named after the field itself rather than a bean-style isX or getX name, so tools that look
     * for those names will not find this flag.
     */
    public boolean is_sign() {
        return is_sign;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }

    public String getContinue_days() {
        return continue_days;
    }

    public void setContinue_days(String continuedays) {
        this.continue_days = continuedays;
    }

    public String getGolds() {
        return golds;
    }

    public void setGolds(String golds) {
        this.golds = golds;
    }

    public String getTomorrow_golds() {
        return tomorrow_golds;
    }

    public void setTomorrow_golds(String tomorrow_golds) {
        this.tomorrow_golds = tomorrow_golds;
    }

    public String getCurrent_year() {
        return current_year;
    }

    public void setCurrent_year(String current_year) {
        this.current_year = current_year;
    }

    public String getCurrent_month() {
        return current_month;
    }

    public void setCurrent_month(String current_month) {
        this.current_month = current_month;
    }

    public String getFirstday_week() {
        return firstday_week;
    }

    public void setFirstday_week(String firstday_week) {
        this.firstday_week = firstday_week;
    }

    public String getCurrent_day() {
        return current_day;
    }

    public void setCurrent_day(String current_day) {
        this.current_day = current_day;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this model.
     */
    public List<String> getHas_signin_day() {
        return has_signin_day;
    }

    /**
     * Keeps the caller's list reference as given, without making a copy.
     */
    public void setHas_signin_day(List<String> has_signin_day) {
        this.has_signin_day = has_signin_day;
    }

    public int getNeed_signin_days() {
        return need_signin_days;
    }

    public void setNeed_signin_days(int need_signin_days) {
        this.need_signin_days = need_signin_days;
    }

}
