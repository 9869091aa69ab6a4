package com.garvonor.app;

import java.util.HashMap;

/**
 * The title of each page of the matches pager, by position.
 */
class PageTitleMap extends HashMap<Integer, String> {
}
