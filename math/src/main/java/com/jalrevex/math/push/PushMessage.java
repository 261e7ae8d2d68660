/*
 * Holds one push message's fields as public data, with no behaviour.
 */
package com.jalrevex.math.push;

/**
 * 一条推送消息
 */
public class PushMessage {
	public long id;
	public String title;
	public String content;
	/** 点击后打开的链接，可为空 */
	public String url;
	public long time;
	public boolean read;
}
