/*
 * Holds a mutable name and value pair of strings in two public fields.
 */
package com.quavatro.cyvozo.anti.pair;

public class StringPair {
	public String name;
	public String value;

	public StringPair(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}
	
	
}
