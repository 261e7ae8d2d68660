/*
 * Plain data holder for one announcement, with no behaviour.
 */
package com.jalrevex.math.model;

/**
 * 系统广播（公告）
 */
public class BroadcastInfo {
	public long id;
	public String title;
	public String desc;
	public String url;
	public String icon;
}
