/*
 * Holds one mutable, process-wide index in a public static field.
 */
package com.cysanix.card.instagram.test;

public class TestIndex {

	public static int currentIndex = 0;

}
