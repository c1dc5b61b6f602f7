package com.renvozo.appmarket.model;

/**
 * 用户反馈
 * 
 */
public class MessageModel {

	/**
	 * 时间 固定格式 （yyyy-MM-dd HH:mm:ss）
	 */
	public String time;
	/**
	 * 消息标题
	 */
	public String message_title;

	/**
	 * 1问题反馈 2游戏反馈
	 */
	public int message_type;
	/**
	 * 消息id
	 */
	public int message_id;
	
	
	/**
	 * 是否有新回复 0为无新回复 1有新回复
	 */
	public int is_reply;
	
	/**
	 * 是用户否已读，0为未读 1已读
	 */
	public int is_read;
	
	 /**
	  * Filled in locally, never by the parser, so it is null until set.
	  */
	 public String messageContent;// 用于选中该条消息的时候使用，非网络读取数据
}
