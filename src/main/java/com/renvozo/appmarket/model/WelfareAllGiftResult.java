/*
 * Response whose data field lists every WelfareGiftItem entry.
 */
package com.renvozo.appmarket.model;

import java.util.List;

/**
 * 查询所有礼品信息
 */
public class WelfareAllGiftResult extends BaseActionResult {

    public List<WelfareGiftItem> data;
}
