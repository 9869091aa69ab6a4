/*
 * Chooses whether ApiClient.load fetches from the server or parses its cached copy.
 */
package com.garvonor.data;

/**
 * Where ApiClient reads from: the server, or the copy it kept of the server's last answer.
 */
public enum DataSource {
	FROM_NETWORK, FROM_CACHE
}
