/*
 * Checked exception for reads that produced no usable data, carrying a message and, where there is
 * one, the underlying cause.
 */
package com.garvonor.data;

/**
 * Data that could not be had: the server failed or answered what can't be parsed, or the cache
 * holds nothing.
 */
public class DataException extends Exception {

	public DataException(String msg) {
		super(msg);
	}

	public DataException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
