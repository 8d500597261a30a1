/*
 * Empty class with no fields or methods, so instances hold no data.
 */
package com.cytavel.evvivio.bean.search;

public class SearchHistoryWords {
}
