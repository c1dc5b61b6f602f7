package com.renvozo.appmarket.model;

import java.util.List;

/**
 * 用户反馈列表
 * 
 */
public class GetMessageListResult extends BaseActionResult {

	/**
	 * 是否有下一页，0，无，1，有
	 */
	public int nextpage;
	/**
	 * 消息列表
	 */
	public List<MessageModel> message_list;

}
