/*
 * Response wrapper whose data field is a single WelfareData.
 */
package com.renvozo.appmarket.model;

/**
 * 首页Model
 *
 */
public class WelfareDataResult extends BaseActionResult {
    public WelfareData data;
}
