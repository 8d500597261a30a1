package com.torteren.niuche.views.widget.stackblur;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared threads for NativeBlurProcess: each blur pass is cut into threadCount strips, one task
 * per strip, all run on executor.
 */
class BlurThreadPool {

    static final int threadCount = Runtime.getRuntime().availableProcessors();

    static final ExecutorService executor = Executors.newFixedThreadPool(threadCount);
}
