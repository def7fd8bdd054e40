/*
 * Holds the id, listid, of one résumé list entry.
 */
package com.pelretia.bean;

/**
 * 简历列表项
 */
public class P_PublishBean {
	private int listid;

	public int getListid() {
		return listid;
	}

	public void setListid(int listid) {
		this.listid = listid;
	}
}
