/*
 * Gets the update APK described by an Upgrade on its own thread. If the cache already holds the
 * file for that URL and version, it reports the path at once. Otherwise it enqueues a system
 * DownloadManager request and blocks in a Looper loop until the completion broadcast arrives.
 * Before either path, it removes any download recorded in LocalConfig from an earlier run that did
 * not finish successfully. Subclasses get the result through onDownloadOver, which receives null
 * when building or enqueueing the request throws.
 */
package com.cytavel.evvivio.module.biz.update.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.module.biz.update.cache.ApkFileCache;
import com.cytavel.evvivio.module.config.local.LocalConfig;

/**
 * 下载线程
 *
 */
public abstract class DownloadThread extends Thread {

    /**
     * System download service, used both to enqueue the request and to query download status.
     */
    private DownloadManager mDownloadManager;
    /**
     * Id of the tracked download; a stored value of 0 means no earlier download is recorded.
     */
    private long mDownloadId;
    /**
     * Set once the loop is prepared in download(); the receiver quits it so that run() can return.
     */
    private Looper mLooper;

    /**
     * Assigned in run() before download() or the receiver reads it.
     */
    private ApkFileCache cache;

    private Upgrade mResponse;
    private Context mContext;

    public DownloadThread(Context context, Upgrade response) {
        this.mContext = context;
        this.mResponse = response;
        this.mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void run() {
        String url = mResponse.getUpdate_url();
        long versionCode = mResponse.getCurrent_version();

        // A null or empty URL ends the thread without calling onDownloadOver, so the subclass gets
        // no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Runs before the cache check, so a stale download is cleared even when the cache hits.
        checkBadDownload();

        //检测缓存
        cache = new ApkFileCache(mContext, mResponse.getUpdate_url(), mResponse.getCurrent_version() + "");

        // On a cache hit the path is reported with no network request at all.
        if (cache.findCache()) {
            onDownloadOver(cache.getCacheLocalPath());
        } else {
            try {
                download(cache);
            } catch (Exception e) {
                // Any exception from building or enqueueing the request is reported as a null
                // path.
                onDownloadOver(null);
            }
        }
    }

    /**
     * 检测上次漏下的安装包
     */
    private void checkBadDownload() {
        mDownloadId = LocalConfig.getInstance(mContext).getDownloadId();
        if (mDownloadId != 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Pending, running, paused and failed downloads are removed; a successful one is
                // left in place.
                if (DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(index)) {
                    mDownloadManager.remove(mDownloadId);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 执行download
     */

    private void download(ApkFileCache cache) {
        //更新
        Uri source = Uri.parse(mResponse.getUpdate_url());
        DownloadManager.Request request = new DownloadManager.Request(source);
        //设置状态栏中显示Notification
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置下载路径
        request.setTitle("示例App更新");
        request.setDescription("下载apk");
        // The cache's directory and file name decide where the APK is written in public external
        // storage.
        request.setDestinationInExternalPublicDir(cache
                .getCacheDir(), cache.getCacheFileName());
        mDownloadId = mDownloadManager.enqueue(request);
        // The id is persisted before the thread blocks, so a later run can still find this
        // download.
        LocalConfig.getInstance(mContext).saveLong(mDownloadId);

        // The worker thread needs a Looper of its own before the Toast and Looper.loop below can
        // work.
        Looper.prepare();
        mLooper = Looper.myLooper();
        //注册通知的类型
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        // Registered without a handler, so onReceive runs on the main thread while this thread
        // waits in loop().
        mContext.getApplicationContext().registerReceiver(receiver, filter);

        Toast.makeText(mContext, "正在下载最新安装包",Toast.LENGTH_LONG).show();
        // Blocks here until the receiver calls mLooper.quit().
        Looper.loop();
    }


    /**
     * Handles every download-complete broadcast; it reports the path only when the finished
     * download succeeded and the cache now holds the file.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A broadcast without the extra yields 0, which matches no download.
                long completeDownLoadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(completeDownLoadId);
                Cursor cursor = mDownloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(index)) {
                        if (cache.findCache()) {
                            onDownloadOver(cache.getCacheLocalPath());
                        }
                    }
                }
                cursor.close();
                // Only the broadcast for this thread's own id unregisters the receiver and ends
                // the loop; broadcasts for other ids leave both in place.
                if (completeDownLoadId == mDownloadId) {
                    mContext.getApplicationContext().unregisterReceiver(this);
                    if (mLooper != null) {
                        mLooper.quit();
                    }
                }
            }
        }

    }

    /**
     * Called on this thread for a cache hit or a null path, but on the main thread after a
     * download completes.
     */
    protected abstract void onDownloadOver(String localPath);


    protected abstract void onPublish(long progress, long max);

}
