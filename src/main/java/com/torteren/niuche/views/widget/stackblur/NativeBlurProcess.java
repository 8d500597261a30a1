/*
 * Blurs a bitmap with a native routine from the blur library and splits each pass across the
 * worker threads of BlurThreadPool. blur runs all horizontal tasks, then all vertical tasks.
 * invokeAll blocks until a batch finishes, so the vertical pass starts only after the whole
 * horizontal pass is done. Each task passes the thread count and its own index so the native code
 * can pick its share of the bitmap.
 */
package com.torteren.niuche.views.widget.stackblur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NativeBlurProcess {
    static {
        // Runs once when the class is initialised; if the library cannot be found, an
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary( "blur" );
    }

    private static native void functionToBlur( Bitmap bitmapOut, int radius, int threadCount, int threadIndex, int round );

    public Bitmap blur( Bitmap original, float radius )
    {
        // A mutable ARGB_8888 copy is blurred in place, which leaves the original bitmap
        // unchanged; the radius is cast to int below, so 2.9 becomes 2.
        Bitmap bitmap = original.copy( Bitmap.Config.ARGB_8888, true);

        int threadCount = BlurThreadPool.threadCount;
        List<Callable<Void>> horizontalTasks = new ArrayList<Callable<Void>>(threadCount);
        List<Callable<Void>> verticalTasks = new ArrayList<Callable<Void>>(threadCount);

        for ( int i = 0; i < threadCount; i++ )
        {
            horizontalTasks.add(new BlurTask(bitmap, (int)radius, threadCount, i, 1));
            verticalTasks.add(new BlurTask(bitmap, (int)radius, threadCount, i, 2));
        }

        try {
            BlurThreadPool.executor.invokeAll(horizontalTasks);
            BlurThreadPool.executor.invokeAll(verticalTasks);
        } catch(InterruptedException ex) {

        }

        return bitmap;
    }

    private static class BlurTask implements Callable<Void> {
        private final Bitmap bitmap;
        private final int radius;
        private final int count;
        private final int index;
        private final int direction;

        public BlurTask(Bitmap bitmap, int radius, int count, int index, int direction) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.count = count;
            this.index = index;
            this.direction = direction;
        }

        public Void runPass() throws Exception {
            functionToBlur( bitmap, radius, count, index, direction);
            return null;
        }

        @Override
        public Void call() throws Exception {
            return runPass();
        }
    }
}
