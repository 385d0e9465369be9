/*
 * Shows a confirm/cancel dialog that downloads an APK through ServiceManager, reports progress on
 * its buttons and in a single status-bar notification, and then asks the system to install the
 * file. startDownload fills the target APK from the URL and the status stored in DownloadDao, then
 * confirmOnClick registers a broadcast receiver and starts, resumes or re-adds the task. From then
 * on DownloadReceiver drives the state: progress, connecting, finished or failed broadcasts update
 * the buttons, the notification and the APK status. Taps on the progress button go to
 * upadateOnClick, which branches on that status. Most fields are static, so the static
 * installFailRetry and the receiver share them, and each new dialog overwrites them.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cc.solrelor.downloader.db.DownloadDao;
import cc.solrelor.downloader.service.ServiceManager;
import cc.solrelor.downloader.utils.APK;
import cc.solrelor.downloader.utils.StorageUtils;

import com.qualemex.wuzetian.R;

import java.io.File;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

/**
 * The APK status codes used here are 0 (start with addTask), 1 (running, a tap pauses it), 2
 * (finished, a tap installs), 3 (paused or failed, a tap resumes) and 5 (only checked in
 * confirmOnClick, where an existing file is installed).
 */
public class PlayVideoDiaolog extends Dialog
{

    private View mView;
    private TextView mUpadateContent;
    /**
     * Static so that installFailRetry and DownloadReceiver can reach it; a later dialog replaces
     * the reference with its own button.
     */
    private static Button mUpadating;
    private Button mComfirm;
    private Button mCancel;
    private static Button mInstallFailRetry;
    /**
     * Set by every constructor call, so all static helpers use the context of the most recently
     * built dialog.
     */
    private static Context mContext;
    /**
     * Created by initData; it is null until startDownload has run, and every click handler except
     * Cancel and Back reads it without a check.
     */
    private static APK targetApk;
    private static NotificationManager manager;
    private static Notification notification;
    /**
     * Built once by the first broadcast that finds it null and then kept for the life of the
     * process, so the notification icon, ticker and content intent are set up only on that first
     * pass.
     */
    private static RemoteViews contentView;
    private static final String TAG = "UpadateGame";
    private TextView mDialogTitle;
    //下载的URL
    private String url = "";
    private String iconurl = "";
    private String videoApkName = "";

    private static DownloadReceiver mReceiver;
    /**
     * Per-instance guard that pairs registerDownloadReceiver with unregisteDownloadReceiver, so
     * the shared receiver is not registered twice or unregistered when it was never registered.
     */
    private boolean registeredReceiver = false;
    private DownloadDao mDao;
    private static ServiceManager mServiceManager;
    //MIME安装类型
    public static final String InstallType = "application/vnd.android.package-archive";


    private VideoDialogListener mVideoDialogListener;

    /**
     * Only stores the context and listener; the views, notification and service manager are built
     * later in onCreate.
     */
    public PlayVideoDiaolog(Context context, int theme, VideoDialogListener l)
    {
        super(context, theme);
        mContext = context;
        mVideoDialogListener = l;
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);


        // The manager and notification are static, so a broadcast arriving for an older dialog
        // uses the objects built here by the newest one.
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification(R.drawable.icon, mContext.getResources().getText(R.string.downloadConnecting), System.currentTimeMillis());

        // ServiceManager is created per dialog and disconnected again in the dismiss listener.
        mServiceManager = new ServiceManager(mContext);
        mDao = new DownloadDao(mContext);

        setCanceledOnTouchOutside(false);//不可能通过点击Dialog以外的区域，来取消Dialog

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because setContentView attaches it to the dialog window further
        // down.
        mView = inflater.inflate(R.layout.common_dialog, null); //放置在Dialog中的视图

        mUpadateContent = (TextView) mView.findViewById(R.id.upadategame_content_text);
        mUpadateContent.setText(mContext.getResources().getText(R.string.mVideoDialogContent));

        mDialogTitle = (TextView) mView.findViewById(R.id.upadategame_title_text);
        mDialogTitle.setText(mContext.getResources().getText(R.string.mVideoDialogTitle));

        mComfirm = (Button) mView.findViewById(R.id.upadategame_comfirm_btn);
        mComfirm.setVisibility(View.VISIBLE);
        mComfirm.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if (mVideoDialogListener != null)
                {
                    mVideoDialogListener.onOkBtnClick();
                }
            }
        });


        mCancel = (Button) mView.findViewById(R.id.upadategame_cancel_btn);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if (mVideoDialogListener != null)
                {
                    mVideoDialogListener.onCancelBtnClick();
                }

                // The listener runs before the dismiss, so it still sees the dialog as showing;
                // the dismiss then triggers the cleanup in the dismiss listener.
                PlayVideoDiaolog.this.dismiss();
            }
        });


        mUpadating = (Button) mView.findViewById(R.id.upadategame_upadating_btn);
        mUpadating.setEnabled(true);
        // Kept hidden until confirmOnClick swaps it in for the confirm and cancel buttons.
        mUpadating.setVisibility(View.GONE);
        mUpadating.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                upadateOnClick();
            }
        });


        mInstallFailRetry = (Button) mView.findViewById(R.id.upadategame_installfailretry_btn);
        mInstallFailRetry.setEnabled(true);
        // Shown only after a finished-download broadcast, so a retry cannot start before a file
        // exists.
        mInstallFailRetry.setVisibility(View.GONE);
        mInstallFailRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                installFailRetry();
            }
        });
        setContentView(mView);

        // Every path that closes the dialog, including clearAllNotifications just before an
        // install, ends here, which disconnects the service and stops progress broadcasts reaching
        // this dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (mServiceManager != null)
                {
                    mServiceManager.disConnectService();
                }
                unregisteDownloadReceiver();

            }
        });

    }

    /**
     * 键盘事件监听
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent)
    {
        // The result of the superclass call is ignored and this method always returns false.
        super.onKeyDown(pKeyCode, pKeyEvent);
        Log.d(TAG, "onKeyDown") ;
        switch (pKeyCode)
        {

            // Back closes the dialog only when no APK is set or its status is 0; for any other
            // status it is ignored so a running or finished download keeps its dialog.
            case KeyEvent.KEYCODE_BACK:
                //只有没有APK或者APK还未开始下载时，才可以按返回键关闭
                if (targetApk == null)
                {
                    this.dismiss();
                } else if (targetApk.getStatus() == 0)
                {
                    this.dismiss();
                }

                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * 初始化要下载的APK信息
     */
    private void initData() throws MalformedURLException
    {
        Log.d(TAG, "initData");
        // A fresh APK object replaces any earlier one, so all handlers now refer to this URL.
        targetApk = new APK();
        targetApk.setIcon(0);
        targetApk.setName("yingshidaquan");
        targetApk.setPackageName("");
        targetApk.setUrl(url);
        // The stored status for the URL decides which branch confirmOnClick and upadateOnClick
        // take, so a download left over from earlier resumes rather than restarting.
        int status = mDao.initStatusByUrl(url);
        targetApk.setStatus(status);
    }

    /**
     * 确认后开始真正下载
     */
    public void confirmOnClick()
    {
        //开始下载，注册广播
        registerDownloadReceiver();
        // Registration happens first so broadcasts sent as soon as the task starts are not missed.
        Log.d(TAG, "confirmOnClick");

        mUpadating.setEnabled(true);

        // Status 0 starts a new task; the progress button is made unclickable until a broadcast
        // re-enables it.
        if (targetApk.getStatus() == 0)
        {
            mServiceManager.addTask(targetApk.getUrl());//开始下载
            mUpadating.setClickable(false);

        } else if (targetApk.getStatus() == 3)
        {//继传
            // Status 3 resumes the existing task.
            mServiceManager.continueTask(targetApk.getUrl());
            targetApk.setStatus(1);
        } else if (targetApk.getStatus() == 5)
        {

            try
            {
                // Status 5 checks whether the downloaded file is already on disk: if so it
                // installs at once, otherwise it re-adds the task.
                File destinyFile = StorageUtils.getDownloadFile(mContext, targetApk.getUrl());
                if (destinyFile.exists())
                {
                    mUpadating.setEnabled(true);
                    mUpadating.setClickable(true);
                    mUpadating.setText(R.string.installNow);

                    // This also dismisses the dialog, which unregisters the receiver before the
                    // installer is launched.
                    clearAllNotifications();

                    StorageUtils.installAPK(mContext, targetApk.getUrl());//安装APK

                } else
                {
                    // The file is missing, so the download is queued again.
                    mServiceManager.reAddTask(targetApk.getUrl());
                    targetApk.setStatus(1);
                    mUpadating.setClickable(false);
                }
            } catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
        }

        //其余按钮不可操作
        mComfirm.setVisibility(View.GONE);
        // All branches converge here, so the dialog always switches to the single progress button
        // and the APK ends in status 1; a later tap on that button therefore pauses the task.
        mCancel.setVisibility(View.GONE);
        mUpadating.setVisibility(View.VISIBLE);
        //标记为下载中
        targetApk.setStatus(1);
    }

    /**
     * 进度条的状态，当前进度条的状态是下载/ 暂停/完成/或者是继传
     */
    public void upadateOnClick()
    {
        Log.d(TAG, "upadateOnClick");
        // The same status branches as confirmOnClick, plus pause for status 1 and install for
        // status 2; status 5 falls through and does nothing.
        if (targetApk.getStatus() == 0)
        {
            mServiceManager.addTask(targetApk.getUrl());//开始下载
            mUpadating.setClickable(false);

        } else if (targetApk.getStatus() == 3)
        {//继传
            mServiceManager.continueTask(targetApk.getUrl());
            targetApk.setStatus(1);
        } else if (targetApk.getStatus() == 1)
        {//暂停
            // Pausing moves status to 3, so the next tap takes the resume branch.
            mServiceManager.pauseTask(targetApk.getUrl());
            targetApk.setStatus(3);
        } else if (targetApk.getStatus() == 2)
        {
            // Status 2 is set only by a finished-download broadcast; the file is checked again
            // because it may have been removed since.
            mUpadating.setEnabled(true);
            mUpadating.setClickable(true);
            try
            {
                File destinyFile = StorageUtils.getDownloadFile(mContext, targetApk.getUrl());
                if (destinyFile.exists())
                {
                    // autoInstallAPK repeats the file-exists check before installing.
                    autoInstallAPK();    //判断完成以后自动安装APK
                } else
                {
                    mServiceManager.reAddTask(targetApk.getUrl());
                    mUpadating.setClickable(false);
                }
            } catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载完成后，进行APK自安装
     */
    public void autoInstallAPK()
    {
        Log.d(TAG, "autoInstallAPK");

        // The button is made clickable first; the missing-file branch turns that off again while
        // the task is re-queued.
        mUpadating.setEnabled(true);
        mUpadating.setClickable(true);

        try
        {
            // For example, a finished broadcast calls this; if the file is present the
            // notification is cleared, the dialog is dismissed and the install starts, otherwise
            // the task is queued again.
            File destinyFile = StorageUtils.getDownloadFile(mContext, targetApk.getUrl());
            if (destinyFile.exists())
            {
                clearAllNotifications();
                StorageUtils.installAPK(mContext, targetApk.getUrl());//安装APK
            } else
            {
                // The task is re-added but the status is left unchanged, so it stays 2 until the
                // next broadcast changes it.
                mServiceManager.reAddTask(targetApk.getUrl());
                mUpadating.setClickable(false);
            }
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 安装失败后，重试下载APK
     */
    public static void installFailRetry()
    {
        // Static because it only uses the static fields; it depends on startDownload having set
        // targetApk and on onCreate having set the buttons and service manager.
        try
        {
            //先删除文件
            File destinyFile = StorageUtils.getDownloadFile(mContext, targetApk.getUrl());
            if (destinyFile.exists())
            {
                // The old file is removed so the re-added task writes a fresh copy instead of
                // finding an existing one.
                StorageUtils.delete(destinyFile);
            } else
            {
                // With no file present the user is told, but the task is still re-added below.
                Toast.makeText(mContext, mContext.getResources().getText(R.string.mUpadatingFileNoExist), Toast.LENGTH_SHORT).show();
            }
            //再重新添加
            mServiceManager.reAddTask(targetApk.getUrl());
            // Progress broadcasts re-enable the button while downloading, and the retry button
            // stays hidden until the next finished broadcast shows it again.
            mUpadating.setClickable(false);
            mInstallFailRetry.setVisibility(View.GONE);
            mInstallFailRetry.setClickable(false);
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 广播注册
     * 接收广播接收器
     */
    private void registerDownloadReceiver()
    {
        // The receiver object is static and reused across dialogs; only the registration state is
        // per dialog.
        if (!registeredReceiver)
        {
            if (mReceiver == null)
            {
                mReceiver = new DownloadReceiver();
            }
            // Only this action is accepted, matching the check at the start of onReceive.
            IntentFilter filter = new IntentFilter();
            filter.addAction("cc.solrelor.downloader.receiver");
            // Only senders signed as this app hold the permission, so others can't fake progress.
            mContext.registerReceiver(mReceiver, filter, mContext.getPackageName() + ".permission.DOWNLOAD", null);
            // Set after a successful register call so unregisteDownloadReceiver only unregisters
            // what this dialog registered.
            registeredReceiver = true;
        }
    }

    /**
     * 关闭广播
     */
    private void unregisteDownloadReceiver()
    {
        // Skipped when nothing was registered, for example when the dialog is dismissed before a
        // download started.
        if (registeredReceiver)
        {
            mContext.unregisterReceiver(mReceiver);
            registeredReceiver = false;
        }
    }


    /**
     * Must be called after onCreate, because confirmOnClick uses the buttons and service manager
     * created there.
     */
    public void startDownload(String downloadURL, String icon, String apkName)
    {

        url = downloadURL;
        iconurl = icon;
        videoApkName = apkName;
        // The icon URL and name are stored, but initData sets a fixed name and icon 0, and
        // videoApkName is used only in the finished notification text.
        prepareDowload();
        confirmOnClick();
    }

    /**
     * 初始化下载信息
     */
    private void prepareDowload()
    {
        // A MalformedURLException is only printed; targetApk is created before the DAO call in
        // initData, so it is normally set even then.
        try
        {
            initData();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 清除所有通知并关闭对话框
     */
    public void clearAllNotifications()
    {
        // Cancels every notification this app has posted, not only the download one with ID 0.
        if (manager != null)
        {
            manager.cancelAll();
        }
        // Dismissing here runs the dismiss listener, so callers that go on to install do so with
        // the receiver already unregistered.
        PlayVideoDiaolog.this.dismiss();
    }

    /**
     * Inner, non-static class, but everything it touches is a static field, so it acts on
     * whichever dialog last set them.
     */
    public class DownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Receives only the action registered in registerDownloadReceiver, and only while this
            // dialog is registered.
            if (intent != null && intent.getAction().equals("cc.solrelor.downloader.receiver"))
            {//当前APK的URL
                // The URL must match the current APK; broadcasts for other downloads are ignored.
                String iUrl = intent.getStringExtra("url");
                //当前的URL与传送过来的URL一致，才具体处理
                if (iUrl.equals(targetApk.getUrl()))
                {
                    //获取即时广播
                    int type = intent.getIntExtra("type", -1);
                    // The types handled are 0 progress, 1 finished, 5 connecting and 6 failed; any
                    // other value, including the default -1, falls through.
                    switch (type)
                    {
                        case 0:    //下载中
                            //获取传送过来的进度值
                            String process = intent.getStringExtra("process_progress");
                            mUpadating.setClickable(false);
                            // The progress arrives as a decimal string, e.g. "42" becomes 42,
                            // which feeds both the button text and the notification bar out of
                            // 100.
                            int progress = Integer.parseInt(process); //先将其字符型转成int 型
                            mUpadating.setEnabled(true);
                            // The button label is a format resource filled with the integer
                            // progress.
                            String progressText = String.format((String) mContext.getResources().getText(R.string.upadategame_upadating_btn), progress);
                            mUpadating.setText(progressText);

                            // Only the first progress broadcast builds the notification layout and
                            // content intent; later ones just update the shared views.
                            if (contentView == null)
                            {
                                contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notify_view);
                                contentView.setProgressBar(R.id.pb, 100, 0, false);
                                notification.icon = R.drawable.icon;
                                notification.tickerText = mContext.getResources().getText(R.string.notificationTicker);
                                // Set so the user's clear-all action does not remove the download
                                // notification.
                                notification.flags |= Notification.FLAG_NO_CLEAR;
                                contentView.setViewVisibility(R.id.pb, View.VISIBLE);
                                notification.contentView = contentView;

                                Intent notificationIntent = new Intent(mContext, QsmyActivity.class);

                                notificationIntent.setAction(Intent.ACTION_MAIN);
                                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                                // Request code 0 with FLAG_UPDATE_CURRENT, so every branch reuses
                                // one pending intent that opens QsmyActivity as a launcher start.
                                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                notification.contentIntent = contentIntent;
                                // ID 0 is used throughout, so each notify replaces the same
                                // status-bar entry.
                                manager.notify(0, notification);
                            }
                            // Shows the bar again in case a failure or finished broadcast hid it
                            // earlier.
                            contentView.setViewVisibility(R.id.pb, View.VISIBLE);
                            contentView.setTextViewText(R.id.tv, String.format((String) mContext.getResources().getText(R.string.upadategame_upadating_btn), progress));
                            contentView.setProgressBar(R.id.pb, 100, progress, false);
                            // Clears defaults and all flags, dropping the sound, lights and
                            // alert-once set by a finished or failed broadcast, then sets no-clear
                            // again so progress updates stay silent.
                            notification.defaults &= 0;
                            notification.flags &= 0;
                            notification.flags |= Notification.FLAG_NO_CLEAR;
                            notification.contentView = contentView;
                            manager.notify(0, notification);

                            break;
                        case 1:    //下载完成
                            // The bar is drawn full at 100 but then hidden, since the text line
                            // takes its place.
                            progress = 100;
                            mUpadating.setEnabled(true);
                            mUpadating.setClickable(true);
                            mUpadating.setText(mContext.getResources().getText(R.string.installNow));
                            // Status 2 makes a later tap on the progress button take the install
                            // branch of upadateOnClick.
                            targetApk.setStatus(2);
                            // Both branches give the same final notification; the first also
                            // builds the layout and content intent when no progress broadcast came
                            // before.
                            if (contentView == null)
                            {
                                contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notify_view);
                                contentView.setProgressBar(R.id.pb, 100, 0, false);
                                notification.icon = R.drawable.icon;
                                notification.tickerText = mContext.getResources().getText(R.string.notificationTitle);
                                // Unlike progress updates, completion uses all default alerts;
                                // FLAG_ONLY_ALERT_ONCE keeps repeated notify calls from alerting
                                // again.
                                notification.defaults = Notification.DEFAULT_ALL;
                                notification.flags |= Notification.FLAG_NO_CLEAR;
                                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                contentView.setTextViewText(R.id.tv, String.format((String) mContext.getResources().getText(R.string.mVideoDialogDowloadFinishContent), videoApkName));
                                contentView.setProgressBar(R.id.pb, 100, progress, false);
                                contentView.setViewVisibility(R.id.pb, View.GONE);
                                notification.contentView = contentView;

                                Intent notificationIntent = new Intent(mContext, QsmyActivity.class);
                                notificationIntent.setAction(Intent.ACTION_MAIN);
                                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                notification.contentIntent = contentIntent;
                                manager.notify(0, notification);
                            } else if (contentView != null)
                            {

                                contentView.setTextViewText(R.id.tv, String.format((String) mContext.getResources().getText(R.string.mVideoDialogDowloadFinishContent), videoApkName));
                                contentView.setProgressBar(R.id.pb, 100, progress, false);
                                contentView.setViewVisibility(R.id.pb, View.GONE);
                                notification.contentView = contentView;
                                notification.defaults = Notification.DEFAULT_ALL;
                                notification.flags |= Notification.FLAG_NO_CLEAR;
                                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                manager.notify(0, notification);
                            }

                            // The retry button lets the user delete the file and download it again
                            // if the install does not go through.
                            mInstallFailRetry.setVisibility(View.VISIBLE);
                            mInstallFailRetry.setEnabled(true);
                            mInstallFailRetry.setClickable(true);
                            mInstallFailRetry.setText(mContext.getResources().getText(R.string.mUpadatingDeleteRetry));
                            //下载完成后安装
                            autoInstallAPK();
                            break;
                        case 6:    //下载失败
                            // The error text is optional; when it is empty or absent no toast is
                            // shown.
                            String errorMsg = intent.getStringExtra("error_info");
                            mUpadating.setEnabled(true);
                            mUpadating.setClickable(true);
                            mUpadating.setText(mContext.getResources().getText(R.string.downloadFailRetry));

                            if (!TextUtils.isEmpty(errorMsg))
                            {
                                // The value "100" is shown as the file-exists message; any other
                                // text is shown as it was sent.
                                if (errorMsg.trim().equals("100"))
                                {
                                    Toast.makeText(mContext, mContext.getResources().getText(R.string.mUpadatingFileExist), Toast.LENGTH_SHORT).show();
                                } else
                                {
                                    System.out.println(errorMsg);
                                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            //将状态设置成暂停状态
                            if (targetApk.getUrl().equals(iUrl))
                            {
                                // Status 3 makes the next tap on the progress button resume the
                                // task.
                                targetApk.setStatus(3);
                            }
                            // 初始化下载状态的通知
                            if (contentView == null)
                            {
                                contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notify_view);
                                contentView.setProgressBar(R.id.pb, 100, 0, false);
                                notification.icon = R.drawable.icon;
                                notification.tickerText = mContext.getResources().getText(R.string.notificationTicker);
                                notification.flags |= Notification.FLAG_NO_CLEAR;
                                contentView.setViewVisibility(R.id.pb, View.GONE);
                                notification.contentView = contentView;

                                Intent notificationIntent = new Intent(mContext, QsmyActivity.class);

                                notificationIntent.setAction(Intent.ACTION_MAIN);
                                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                notification.contentIntent = contentIntent;
                                manager.notify(0, notification);
                            }

                            // Unlike progress, a failure alerts with all defaults, once, and hides
                            // the bar in favour of an error line.
                            notification.defaults = Notification.DEFAULT_ALL;
                            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                            contentView.setViewVisibility(R.id.pb, View.GONE);
                            contentView.setTextViewText(R.id.tv, mContext.getResources().getText(R.string.downloadingException));
                            notification.contentView = contentView;
                            manager.notify(0, notification);

                            break;
                        // Connecting only updates the button and marks the APK running; the
                        // notification is left unchanged.
                        case 5:    //连接中
                            mUpadating.setClickable(false);
                            mUpadating.setText(mContext.getResources().getText(R.string.downloadConnecting));
                            // Status 1 means a tap now pauses the task.
                            targetApk.setStatus(1);
                            break;

                    }
                }
            }
        }
    }

}
