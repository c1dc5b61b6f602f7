package com.renvozo.appmarket.model;

/**
 * 用户反馈详细内容
 * 
 */
public class GetMessageContentResult extends BaseActionResult {

	
	/**
	 * 消息内容
	 */
	public String message_content;
	
}
