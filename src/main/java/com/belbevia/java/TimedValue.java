/*
 * Pairs a value with a millisecond timestamp, which defaults to the current system time when none
 * is given.
 */
package com.belbevia.java;

public class TimedValue<E> {
	private long timestamp;
	private E value;

	public TimedValue(E value, long timestamp) {
		this.timestamp = timestamp;
		this.value = value;
	}

	public TimedValue(E value) {
		this(value, System.currentTimeMillis());
	}

	public long getTimestamp() {
		return timestamp;
	}

	public E getValue() {
		return value;
	}
}
