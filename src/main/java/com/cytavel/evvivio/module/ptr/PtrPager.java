package com.cytavel.evvivio.module.ptr;

/**
 * Offset paging state shared by a list's refresh and load-more requests. The list sends
 * offset and limit; each delivered page moves the offset on by limit, and the request code sets
 * hasMore from the server's paging answer.
 */
public class PtrPager {

    private int offset = 0;
    private int limit = 20;
    private boolean hasMore = true;
    private boolean loading = false;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Moves to the page after the one just delivered.
     */
    public void nextPage() {
        setOffset(getOffset() + getLimit());
    }

    /**
     * Index of the page asked for next, counting from 0.
     */
    public int getPageIndex() {
        return offset / limit;
    }

    /**
     * Number of the page asked for next, counting from 1.
     */
    public int getPage() {
        return getPageIndex() + 1;
    }

    public void resetPage() {
        setOffset(0);
    }

    /**
     * More pages assumed again, and no request running.
     */
    public void resetState() {
        setHasMore(true);
        loading = false;
    }

    /**
     * Back to the first page, with more pages assumed.
     */
    public void reset() {
        setOffset(0);
        setHasMore(true);
    }

    /**
     * Forgets a request still running, so the next refresh or load-more is not held back by it.
     */
    public void invalidate() {
        loading = false;
    }

    /**
     * True while the first page is being asked for (a refresh).
     */
    public boolean isFirstPage() {
        return offset == 0;
    }

    /**
     * True while a later page is being asked for.
     */
    public boolean isLoadMore() {
        return !isFirstPage();
    }
}
