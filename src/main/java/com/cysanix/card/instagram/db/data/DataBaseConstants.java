/*
 * Shared constants for a local database: file name and version, a content URI, the tag table with
 * its tag_string column, and fragments for building query strings.
 */
package com.cysanix.card.instagram.db.data;

import android.net.Uri;

public class DataBaseConstants {

	// DB name
	public static final String DATABASE_NAME = "instagramdata.db";

	// DB version
	public static final int DATABASE_VERSION = 1;

	// URI
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.cysanix.card.instagram.db.InstagreamProvider/instagram");

	public static final String TAGSTRING = "tag_string";
	
	// Table Name
	public static final String TAG_TABLE = "tag";
	
	// Query 예약어
	public static final String ALL = "*";
	/**
	 * Padded with spaces so it can sit between a column name and a value when a selection string
	 * is concatenated.
	 */
	public static final String EQUAL_THAN = " = ";
}
