/*
 * One trumpet entry pairing a user name with gold, flags and a gift name.
 */
package com.renvozo.appmarket.model;

public class WelfareTrumpet {
    public String user_name;
    public int gold;
    public int is_gold;
    public int type;
    public String gift_name;
}
