/*
 * Stand-in for the Tinker sample app's log implementation (tinker.sample.android.log.TinkerLogImpl,
 * never published to a registry). It routes Tinker's log calls to android.util.Log; verbose and
 * debug lines are written only while TinkerHelper's debug mode is on.
 */
package tinker.sample.android.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

import tinker.sample.android.util.TinkerHelper;

public class TinkerLogImpl implements TinkerLog.TinkerLogImp {

    @Override
    public void v(String tag, String format, Object... params) {
        if (TinkerHelper.debugMode) {
            Log.v(tag, format(format, params));
        }
    }

    @Override
    public void i(String tag, String format, Object... params) {
        Log.i(tag, format(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        Log.w(tag, format(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        if (TinkerHelper.debugMode) {
            Log.d(tag, format(format, params));
        }
    }

    @Override
    public void e(String tag, String format, Object... params) {
        Log.e(tag, format(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        Log.e(tag, format(format, params), tr);
    }

    private static String format(String format, Object... params) {
        if (format == null) {
            return "";
        }
        return (params == null || params.length == 0) ? format : String.format(format, params);
    }
}
