package com.renvozo.appmarket.model;

/**
 * Plain public fields with no accessors; type_id decides whether relev_id names a game, an album
 * or neither.
 */
public class AlbumsInfo {

	public int id;// 专题ID
	public int order_id;// 主列表中专题的排序位置
	public String ad_name; // 专题名称
	public String ad_intro; // 广告简介
	public String special_intro; // 专题简介
	public String img_url; // 专题图片地址
	public int ish5game; // 是否是H5游戏
	public String statistics_url; // 用于统计的地址
	public int type_id; // 1游戏id 2专题id 3用户中心 4活动中心 5客服中心 6分类列表 7网页 8游戏详情
	public int relev_id; // 关联对象ID 游戏ID 专题ID
	public String releasedate;// 发布日期
	public int ad_img_id;//自定义下载的ICON
	public int ad_position_id;//自定义表示第几个位置
	public int platform;//平台（全部游戏传值无）  1小米 2UC 3海马玩 4豌豆荚
	public int isautorelease;//是否需要后台发布（全部游戏传值无）1应用市场显示2专题管理显示
	public int status;//状态（专题管理传值有）1已发布2未发布3已下线4待发布

}
