package com.pelretia.bean;

/**
 * 磁贴
 */
public class ItemDemo {
	private String title;
	private String longTitle;
	private String desc;
	private int pic;
	private int backgroundColor;
	private boolean select;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
