/*
 * One chat message: its date and text strings, plus the layout resource id that DetailAdapter
 * inflates and uses to pick its view type.
 */
package com.pelretia.talk;

/**
 * 一条聊天消息：时间、内容和显示它的行布局（自己发的或对方发的）
 */
public class DetailEntity {
	private String date;
	private String text;
	private int layoutID;

	public DetailEntity(String name, String userpic, int type, String date, String text, int layoutID) {
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public int getLayoutID() {
		return layoutID;
	}
}
