/*
 * Base for test data makers; the default hook returns the feed response unchanged.
 */
package com.cysanix.card.instagram.test;

import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;

public abstract class DataMaker {

	public ResponseCommonfeed data(ResponseCommonfeed inData) {
		return inData;
	}

}
