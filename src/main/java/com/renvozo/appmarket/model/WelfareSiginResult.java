/*
 * Response whose nested data carries a single int gold value.
 */
package com.renvozo.appmarket.model;

/**
 * 签到后继续福利
 */
public class WelfareSiginResult extends BaseActionResult {

    public SiginData data;

    public static class SiginData {
        public int gold;
    }
}
