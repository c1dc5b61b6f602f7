/*
 * Home payload: gold as a string, sign-in flag as an int, and trumpet entries.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class WelfareData {
    public String golds;
    public int is_sign;
    public List<WelfareTrumpet> trumpet;
}
