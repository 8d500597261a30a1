package com.cytavel.evvivio.bean;

/**
 * A list payload that carries a paging block.
 */
public interface IPaging {
    Paging getPaging();
}
