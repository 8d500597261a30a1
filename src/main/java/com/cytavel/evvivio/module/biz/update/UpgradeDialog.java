/*
 * Shows upgrade prompts and installs the downloaded package. create makes a fresh instance on each
 * call. showForcingUpgradeHint offers update or exit, and exit or the back key kills the process.
 * showUpdateHint offers update, cancel and a checkbox whose state is stored in LocalConfig. Either
 * update button runs download, whose callback checks that the archive has this app's package name
 * and signing certificates before handing it to the system installer; a file that fails the check
 * is deleted and a failure toast is shown.
 */
package com.cytavel.evvivio.module.biz.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.module.biz.update.task.DownloadThread;
import com.cytavel.evvivio.module.biz.update.utils.NetWorkUtil;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpgradeDialog {

    private AlertDialog alert;
    /**
     * Every create call overwrites this, so each caller gets a new instance with no alert yet.
     */
    private static UpgradeDialog mUpgradeDialog;
    private Activity mContext;

    private UpgradeDialog(Activity context) {
        this.mContext = context;
    }

    public static UpgradeDialog create(Activity context) {

        mUpgradeDialog = new UpgradeDialog(context);

        return mUpgradeDialog;
    }

    public void showForcingUpgradeHint(final Upgrade response) {
        // The alert is built lazily and reused by the same instance; the isShowing check stops a
        // second call from stacking new content onto a visible dialog.
        if (alert == null)
            alert = new AlertDialog.Builder(mContext, R.style.add_dialog).create();
        if (!alert.isShowing()) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.pop_forcing_update_hint, null);
            TextView update_message = (TextView) layout.findViewById(R.id.update_message);
            update_message.setText(response.getUpdate_info());
            layout.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    // Declining a forced update finishes the activity and ends the whole process,
                    // so the app cannot be used without updating.
                    killmyProcess(mContext);
                }

            });
            // The forced dialog stays open after the download starts, so the only way on is the
            // install.
            layout.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    if (NetWorkUtil.isWifiNetworkAvailable(mContext)) {
                        download(mContext, response);
                    } else {
                        download(mContext, response);
                    }

                }
            });

            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    // Back exits the app the same way as the cancel button, so the forced dialog
                    // cannot be dismissed without leaving.
                    if (arg1 == KeyEvent.KEYCODE_BACK) {
                        killmyProcess(mContext);
                    }
                    return false;
                }

            });
            // Together with the key listener, this leaves update and exit as the only ways out of
            // the forced dialog.
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            Window window = alert.getWindow();
            // The custom layout is set after show because AlertDialog builds its default content
            // when it is first shown, and that content would otherwise replace this layout.
            window.setContentView(layout);

        }
    }

    public void showUpdateHint(final Upgrade response) {
        if (alert == null)
            alert = new AlertDialog.Builder(mContext, R.style.add_dialog).create();
        if (!alert.isShowing()) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.pop_update_hint, null);
            TextView update_message = (TextView) layout.findViewById(R.id.update_message);
            update_message.setText(response.getUpdate_info());
            CheckBox checkbox = (CheckBox) layout.findViewById(R.id.checkbox);
            // The checkbox mirrors the stored ignore flag and writes every change straight back;
            // the receiver reads the same flag before posting optional upgrade events.
            checkbox.setChecked(LocalConfig.getInstance(mContext).isUpgradeHintIgnored());
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if (arg1) {
                        LocalConfig.getInstance(mContext).setUpgradeHintIgnored(true);
                    } else {
                        LocalConfig.getInstance(mContext).setUpgradeHintIgnored(false);
                    }

                }
            });
            layout.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    dismiss();
                }

            });
            layout.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    if (NetWorkUtil.isWifiNetworkAvailable(mContext)) {
                        download(mContext, response);
                    } else {
                        download(mContext, response);
                    }
                    // The optional dialog closes as soon as the download starts; the installer or
                    // the failure toast follows later from the download callback.
                    dismiss();
                }
            });

            alert.setCanceledOnTouchOutside(false);
            alert.show();
            Window window = alert.getWindow();
            window.setContentView(layout);
        }
    }

    private void dismiss() {
        if (alert != null) {
            // Setting the alert to null makes a later show call on this instance build a new
            // dialog.
            alert.dismiss();
            alert = null;
        }
    }

    private void killmyProcess(Context context) {
        // The activity is finished first; killProcess then ends this process through its own pid.
        if (context != null) {
            ((Activity) context).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    private void download(final Context mContext, Upgrade upgrade) {
        new DownloadThread(mContext, upgrade) {
            @Override
            protected void onPublish(long total, long downloaded) {
            }

            @Override
            protected void onDownloadOver(String path) {
                // An empty path counts as failure; a non-empty path passes only if
                // isSignedLikeThisApp accepts the archive.
                boolean verified = !TextUtils.isEmpty(path) && isSignedLikeThisApp(mContext, path);
                if (!verified && !TextUtils.isEmpty(path)) {
                    // A file that fails the check is removed rather than left on storage.
                    new File(path).delete();
                }
                if (verified) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK starts the installer in its own task, and the file Uri with the
                    // package MIME type routes the intent to the system package installer.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(path)),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                } else {
                    if (mContext != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (mContext != null) {
                                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Returns true only when the archive at path declares this app's package name and carries
     * exactly the same set of signing certificates as the installed app. Because sets are
     * compared, order does not matter: installed {A} against archive {A} passes, while archive {A,
     * B} or {B} fails. Missing archive info, an empty signature array or any exception all return
     * false.
     */
    private static boolean isSignedLikeThisApp(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            return false;
        }
    }

}
