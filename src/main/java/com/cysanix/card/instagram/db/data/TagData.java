/*
 * Holds one tag string, with an empty constructor for filling it through the setter and one that
 * sets it at once.
 */
package com.cysanix.card.instagram.db.data;

/**
 * One stored tag, as read from and written to the tag table.
 */
public class TagData {

	private String tagString;

	public TagData() {
	}

	public TagData(String tagString) {
		this.tagString = tagString;
	}

	public String getTagString() {
		return tagString;
	}

	public void setTagString(String tagString) {
		this.tagString = tagString;
	}
}
