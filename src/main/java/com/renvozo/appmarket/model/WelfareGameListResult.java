/*
 * Response whose data field is a list of GameModel entries.
 */
package com.renvozo.appmarket.model;

import java.util.List;

/**
 * 礼包兑换下载游戏列表
 */
public class WelfareGameListResult extends BaseActionResult {

    public List<GameModel> data;
}
