package com.cytavel.evvivio.module.search.bean;

/**
 * The row shown when a search finds no products; it carries no data.
 */
public class SearchEmptyProductInfo {
}
