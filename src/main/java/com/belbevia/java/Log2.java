package com.belbevia.java;

/**
 * Plain-Java log lines of the library (the TCP client and what is built on it), on standard out.
 */
public class Log2 {

	public static void info(String message) {
		System.out.println("I/belbevia: " + message);
	}

	public static void debug(String message) {
		System.out.println("D/belbevia: " + message);
	}
}
