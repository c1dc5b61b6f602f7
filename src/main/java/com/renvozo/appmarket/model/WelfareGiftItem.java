/*
 * One gift entry; display_order is a string, so sorting needs parsing.
 */
package com.renvozo.appmarket.model;

/**
 * 礼品信息
 */
public class WelfareGiftItem {

    public String gift_name;
    public String list_img;
    public String display_order;
}
