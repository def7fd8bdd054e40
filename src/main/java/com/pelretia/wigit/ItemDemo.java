/*
 * Mutable holder for one tile: title, long title, description, icon resource id pic, background
 * colour, a selected flag, and citieid, which ClassifyActivity stores as the chosen category id.
 * Fields keep Java defaults (null, 0, false) until set, and nothing is validated.
 */
package com.pelretia.wigit;

/**
 * 磁贴：标题、说明、图标、背景色、是否已选和分类编号
 */
public class ItemDemo {
	private String title;
	private String longTitle;
	private String desc;
	private int pic;
	private int backgroundColor;
	private boolean select;
	private int citieid;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getCitieid() {
		return citieid;
	}

	public void setCitieid(int citieid) {
		this.citieid = citieid;
	}
}
