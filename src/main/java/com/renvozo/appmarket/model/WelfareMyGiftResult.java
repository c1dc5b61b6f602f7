/*
 * Response listing the user's gifts; each nested WelfareMyGift holds an id, name, creation time
 * string, gold amount and two int flags.
 */
package com.renvozo.appmarket.model;

import java.util.List;

/**
 * 查询我的礼包列表
 */
public class WelfareMyGiftResult extends BaseActionResult {

    public List<WelfareMyGift> data;

    public static class WelfareMyGift {
        public int id;
        public String gift_name;
        public String created_at;
        public int gold;
        public int is_gold;
        public int type;
    }
}
