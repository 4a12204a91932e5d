/*
 * Contract that builds a DataMaker for a given integer index.
 */
package com.cysanix.card.instagram.test;

public interface DataMakerFactory {

	DataMaker newInstance(int index);

}
