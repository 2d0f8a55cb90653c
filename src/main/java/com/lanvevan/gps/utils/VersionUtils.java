/*
 * Offers an app update and installs it once downloaded. downloadNewVersion shows a VersionDialog
 * listing mDetails. When its listener reports type 1, the completion receiver is registered and a
 * Wi-Fi-only DownloadManager request for mUrlString is queued into the public Downloads directory
 * under a timestamped file name. The returned id is kept in mDownloadId. When the system
 * broadcasts a finished download whose id matches, the receiver unregisters itself and checks the
 * row's status; on success it launches the package installer for mPath. The externally set
 * isCancle flag stops both the dialog and the install step.
 */
package com.lanvevan.gps.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.lanvevan.gps.R;
import com.lanvevan.gps.views.dialog.VersionDialog;

import java.io.File;
import java.util.List;

public class VersionUtils {

    private Context mContext;

    private DownLoadCompleteReceiver receiver;
    /**
     * Id returned by DownloadManager.enqueue, zero until a download is queued; each completion
     * broadcast is compared against it so that other downloads are ignored.
     */
    private long mDownloadId;

    private String mUrlString;
    private List<String> mDetails;
    /**
     * File name relative to the public Downloads directory; it is written when the request is
     * queued and read again by installApk to rebuild the same path.
     */
    private String mPath;

    /**
     * Checked before the dialog is shown and again before installing; setting it does not stop a
     * download that is already queued.
     */
    private boolean isCancle = false;

    public VersionUtils(Context mContext, String urlString, List<String> mDetails) {
        this.mContext = mContext;
        this.mUrlString = urlString;
        this.mDetails = mDetails;
        this.receiver = new DownLoadCompleteReceiver();
    }

    public void downloadNewVersion() {
        // A null context leaves nothing to show the dialog on, and a cancelled instance shows
        // nothing at all.
        if (mContext == null || isCancle) {
            return;
        }
        VersionDialog dialog = new VersionDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.update_title))
                .setRightBtnText(mContext.getString(R.string.update_now))
                .setContent(mDetails);
        dialog.setmDialogLisTener(new VersionDialog.CustomDialogLisTener() {
            @Override
            public void onClick(int type) {
                // The receiver is registered only here, so it listens only from queuing until the
                // matching completion unregisters it.
                if (type == 1) {
                    //注册广播接收器，监听下载
                    mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrlString));
                    //设置仅仅wifi环境下下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                    //下载过程中在通知栏显示
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    //设置通知栏标题
                    request.setTitle(mContext.getString(R.string.it_app_name));
                    request.setDescription("downloading...");
                    //设置是否允许在漫游状态下下载
                    request.setAllowedOverRoaming(false);
                    // The millisecond clock is prefixed to the name, so each queued download
                    // writes a new file instead of reusing an earlier one.
                    mPath = System.currentTimeMillis() + "myApp.apk";
                    // 设置下载的路径
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mPath);

                    DownloadManager downManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    //将下载请求加入下载队列，返回该任务的id
                    mDownloadId = downManager.enqueue(request);

                }
            }
        });
        dialog.showDialog();
    }

    private class DownLoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Falls back to -1 when the broadcast carries no id extra.
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //只处理本次发起的下载任务
                if (mDownloadId == completeDownloadId) {
                    //注销监听器
                    mContext.unregisterReceiver(receiver);
                    //执行安装
                    Cursor cursor = ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE))
                            .query(new DownloadManager.Query().setFilterById(mDownloadId));
                    // moveToFirst is false when the download row no longer exists, so nothing is
                    // installed; any status other than successful also skips the install. The
                    // cursor is closed in either case.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            == DownloadManager.STATUS_SUCCESSFUL) {
                        installApk();
                    }
                    cursor.close();
                }
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            }
        }
    }

    private void installApk() {
        if (isCancle) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag is required because mContext may be a non-Activity context, from which
        // an activity can only be started into a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Rebuilds the file from the same Downloads directory and mPath that the request used, and
        // tags it with the APK MIME type so the system hands it to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mPath)), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    public boolean isCancle() {
        return isCancle;
    }

    public void setCancle(boolean cancle) {
        isCancle = cancle;
    }
}
