package com.evvivio.android.lib.rxretrofit;

/**
 * Same as RxSubscriber; the name older screens subscribe with.
 */
public abstract class BaseSubscriber<T> extends RxSubscriber<T> {
}
