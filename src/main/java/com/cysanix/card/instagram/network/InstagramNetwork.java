package com.cysanix.card.instagram.network;

import com.cysanix.cfw.old.lib.parser.DataParser;

public interface InstagramNetwork {
	/**
	 * These are plain String codes, so compare them with equals(), not ==.
	 */
	public static final String RESULT_CODE_SUCCESS = "CommonSuccess";
	public static final String RESULT_CODE_FAIL = "CommonFail";

	/**
	 * Network Data Transaction 요청이 성공적으로 완료되었을때 호출 된다.
	 * 
	 * @param dataparse
	 */
	public void onCompleteNetRequest(DataParser dataparse);

	/**
	 * Network Data Transaction 요청이 오류가 나거나 완료되지 않았을때 호출된다.
	 * 
	 * @param dataparse
	 */
	public void onErrorNetRequest(DataParser dataparse);
}
