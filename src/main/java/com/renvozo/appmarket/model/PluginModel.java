package com.renvozo.appmarket.model;

/**
 * 插件信息
 * id 数据库唯一标识
 * name 插件名称
 * info 描述
 * version 程序版本
 * url 地址
 * type 插件类型，同升级程序中分类
 * addtime 发布时间
 * */
public class PluginModel extends BaseActionResult {

	public String id;
	public String name;
	public String info;
	public String version;
	public String url;
	public String type;
	public String addtime;

}
