/*
 * Checks a server for a newer app build and, once the user confirms, downloads the package and
 * launches the system installer. checkUpdate sends a GET request, compares the returned version
 * code with the installed one, and stores the download URL and dialog text in fields. doUpdate
 * then posts to updateHandler, whose callbacks build and show UpdateConfirmDialog. Confirming
 * starts a worker thread that streams the package into a temp file, renames it to the final name
 * and reports progress and outcome back through the handler. The worker and UI thread share the
 * canceled, downloading and downloadComplete flags, and doUpdate does nothing until a check has
 * found a newer version.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.SettingAct;
import com.cydaren.makerstar.widget.CommonProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * Built by appending a path to Config.REQ_URL_REQ; checkUpdate queries it with GET.
	 */
	public static final String UPDATE_CHECKURL = Config.REQ_URL_REQ + "/app/appManager/getDownLoadInfo_V101";
	
	/**
	 * Message codes posted to updateHandler, so each callback runs on the handler's thread rather
	 * than on the download thread.
	 */
	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	/**
	 * The download is written under the temp name and renamed only on success, so a file with the
	 * final name means a finished download.
	 */
	private static final String FILE_NAME = "makerstar.apk";
	private static final String TEMP_FILE_NAME = "makerstar.temp";
	private static final String MIME_TYPE = "application/vnd.android.package-archive";
	private static final String FILE_PATH = "apk";
	private static boolean is_update = false;
	
	private String savefolder = null;
	private String newVersionName;
	private String appName;
	private String dialogContent;
	private String dialogTitle;
	private String mDownloadUrl;
	private boolean hasNewVersion;
	private boolean mShowToast;
	/**
	 * Set by the worker after a successful download, which ends its read loop; later confirm
	 * clicks then install instead of downloading again.
	 */
	private boolean downloadComplete;
	private Context mContext;
	private boolean force_update;
	/**
	 * Set on the UI thread by cancelDownload and read by the worker after each chunk.
	 */
	private boolean canceled;
	/**
	 * True from the first progress message until an error, completion or cancel message arrives;
	 * while true, confirm clicks are ignored.
	 */
	public boolean downloading;

	private NotificationManager mNfManager;
	private Notification mNotification;

	private RemoteViews mRemoteViews;
	private CommonProgressDialog progressDialog;
	private UpdateConfirmDialog updateConfirmDialog;

	public UpdateManager(Context context) {
		mContext = context;
		canceled = false;
		mNfManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getDir returns the app-private "apk" directory, creating it if needed.
		savefolder = context.getDir(FILE_PATH, Context.MODE_PRIVATE).getPath();
		progressDialog = new CommonProgressDialog(mContext);
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so UpdateManager
	 * must be created on a thread that has one, normally the main thread.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_CHECKCOMPLETED:
				appUpdateCallback.checkUpdateCompleted(hasNewVersion);
				break;

			case UPDATE_DOWNLOADING:
				downloading = true;
				// The dismiss listener is removed first so that hiding the progress dialog here
				// does not cancel the download or finish the activity.
				progressDialog.setOnDismissListener(null);
				progressDialog.dismiss();
				appUpdateCallback.downloadProgressChanged(msg.arg1);
				break;

			case UPDATE_DOWNLOAD_ERROR:
				downloading = false;
				// msg.obj carries the failure text put in by the worker.
				appUpdateCallback.downloadCompleted(false, msg.obj.toString());
				break;

			case UPDATE_DOWNLOAD_COMPLETED:
				downloading = false;
				appUpdateCallback.downloadCompleted(true, "");
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				downloading = false;
				appUpdateCallback.downloadCanceled();

			default:
				break;
			}
		};
	};

	public String getNewVersionName() {
		return newVersionName;
	}

	public boolean hasNewVersion() {
		return hasNewVersion;
	}

	public interface CheckVersionListener {
		void hasNewVersion();

		void noNewVersion();
	}

	/**
	 * Clears hasNewVersion before the request; the response is parsed in onBusinessSuccess. If
	 * listener is null, only the version fields are updated and no dialog text or download is
	 * prepared.
	 */
	public void checkUpdate(final CheckVersionListener listener,
			boolean download) {
		hasNewVersion = false;
		CommonHttp.HttpResultHandlerImpl resultHandler = new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(final JSONObject resp, Bundle extras) {
				newVersionName = resp.optString("versionName");
				mDownloadUrl = resp.optString("downLoadUrl");

				int oldVersionCode = AppUtil.getVersionCode(mContext);
				final int newVersionCode = resp.optInt("versionCode");
				// For example, installed code 12 and response 13 gives true; a response of 12, or
				// a missing field read as 0, gives false.
				hasNewVersion = newVersionCode > oldVersionCode;
				// Any package left from an earlier run is deleted on every check, so
				// downloadPackage's existing-file shortcut cannot install an older build.
				File oldFile = new File(savefolder,FILE_NAME );
				if (oldFile.exists()) {
					oldFile.delete();
				}
				if (listener != null) {
					if (hasNewVersion) {
						LogUtil.i(TAG, "有新版本");
						appName = mContext.getString(R.string.app_name)
								+ newVersionName;
						dialogContent = resp.optString("updateRmarks");
						final int forceUpdate = resp.optInt("forceUpdate");
						resp.optInt("impVersion");
						// Only the value 1 forces the update; any other value, including a missing
						// field, leaves it optional.
						force_update = (forceUpdate == 1);

						if (force_update) {
							String format = mContext.getResources().getString(
									R.string.makerstar_update_title);
							String title = String
									.format(format,
											appName);
							dialogTitle = title;
							
						} else {
							dialogTitle = appName
									+ mContext.getResources().getString(
											R.string.makerstar_update);
						}
						listener.hasNewVersion();
						// With download true, doUpdate runs at once and posts the message that
						// shows the confirm dialog.
						if (download) {
							doUpdate();
						}
					} else {
						listener.noNewVersion();
					}
				}
			}
		};
		new CommonHttp(mContext, resultHandler)
				.configMethod(CommonHttp.Method.GET).showDialog(false).showToast(false).sendRequest(UPDATE_CHECKURL);
	}
	
	public void doUpdate() {
		if (hasNewVersion) {
			Message msg = updateHandler.obtainMessage(UPDATE_CHECKCOMPLETED);
			msg.sendToTarget();
		}
	}

/**
 * Runs on a new thread, reading the response in 512-byte chunks into the temp file.
 */
private void downloadPackage() {

				new Thread() {

					@Override
					public void run() {
						LogUtil.e(TAG, "1111======");
						URL url;
						InputStream is = null;
						FileOutputStream fos = null;
						try {
							url = new URL(mDownloadUrl);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							// Reads time out after one minute: 1 × 60 × 1000 ms.
							conn.setReadTimeout(1 * 60 * 1000);
							conn.setDoInput(true);
							conn.connect();
							// getContentLength returns -1 when the server sends no length.
							int length = conn.getContentLength();
							LogUtil.i(TAG, "file size is " + length);
							is = conn.getInputStream();
							File apkFile = new File(savefolder, FILE_NAME);
							File tempFile = new File(savefolder, TEMP_FILE_NAME);
							// If a finished package already exists, the download is skipped and
							// completion is reported after one second; the opened stream is still
							// closed in finally.
							if (apkFile.exists()) {
								LogUtil.e(TAG, "1111=========");
								updateHandler.sendEmptyMessageDelayed(
										UPDATE_DOWNLOAD_COMPLETED, 1000);
								return;
							} else {
								if (tempFile.exists()) {
									tempFile.delete();
								}
								tempFile.createNewFile();
								ViewHelper.chmodPermission(tempFile.getAbsolutePath());
							}
							fos = new FileOutputStream(tempFile);
							int count = 0;
							byte[] buf = new byte[512];
							int times = 0, numread;
							do {
								numread = is.read(buf);
								// End of stream counts as success when every byte arrived or the
								// length was unknown, e.g. length 1000 with count 1000 succeeds,
								// while count 900 reports an error.
								if (numread <= 0) {
									if (count == length || length < 0) {
										Message msg = updateHandler
												.obtainMessage(UPDATE_DOWNLOADING);
										msg.arg1 = 100;
										msg.sendToTarget();
										updateHandler.sendEmptyMessageDelayed(
												UPDATE_DOWNLOAD_COMPLETED, 1000);
										LogUtil.i(TAG, "numread " + numread
												+ " success");

										// Completion is posted with a 1000 ms delay while the
										// rename runs straight away, so the install intent is
										// built after the file has had time to get its final name.
										tempFile.renameTo(apkFile);

										downloadComplete = true;
										LogUtil.i(TAG, "download complete");
									} else {
										LogUtil.i(TAG, "download error, downloaded size is "
												+ count);
										updateHandler.sendMessage(updateHandler.obtainMessage(
												UPDATE_DOWNLOAD_ERROR, mContext.getResources()
														.getString(R.string.makerstar_update_download_fail)));
									}
									break;
								}
								count += numread;
								fos.write(buf, 0, numread);
								// Percentage of bytes read, e.g. 51200 of 102400 gives 50.
								int mProgress = (int) ((count / (float) length) * 100);

								// Progress is posted only about once per 512 chunks (512 × 512
								// bytes, about 256 KB), which keeps handler traffic low; the first
								// such message also hides the progress dialog.
								if (times >= 512) {
									Message msg = updateHandler
											.obtainMessage(UPDATE_DOWNLOADING);
									msg.arg1 = mProgress;
									msg.sendToTarget();
									times = 0;
								}
								times++;
								// Cancel is checked after each chunk is written, so a cancelled
								// run leaves a partial temp file, which the next download deletes.
								if (canceled) {
									break;
								}
							} while (!downloadComplete); // 点击取消就停止下载.
							if (canceled) {
								updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
							}

						} catch (MalformedURLException e) {
							e.printStackTrace();
							updateHandler.sendMessage(updateHandler.obtainMessage(
									UPDATE_DOWNLOAD_ERROR, mContext.getResources()
											.getString(R.string.makerstar_update_download_fail)));
						} catch (IOException e) {
							e.printStackTrace();
							updateHandler.sendMessage(updateHandler.obtainMessage(
									UPDATE_DOWNLOAD_ERROR, mContext.getResources()
											.getString(R.string.makerstar_update_download_fail)));
						} finally {
							// Runs on every exit path, including the early return for an existing
							// package.
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									LogUtil.w(TAG, e.getMessage(), e);
								}
							}
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									LogUtil.w(TAG, e.getMessage(), e);
								}
							}
						}

					}
				}.start();

	}

	/**
	 * Only sets the flag; the worker stops after its current chunk.
	 */
	public void cancelDownload() {
		canceled = true;
	}

	/**
	 * The NEW_TASK flag lets the installer start even when mContext is not an Activity.
	 */
	private Intent getInstallIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File toFile = new File(savefolder, FILE_NAME);
		intent.setDataAndType(Uri.fromFile(toFile), MIME_TYPE);
		LogUtil.i(TAG, "安装apk:" + toFile.getAbsolutePath());
		return intent;
	}

	

	/**
	 * Invoked from updateHandler, so dialog and toast work happens on the handler's thread.
	 */
	private UpdateCallback appUpdateCallback = new UpdateCallback() {
		@Override
		public void downloadProgressChanged(final int progress) {
			if (updateConfirmDialog != null) {
				updateConfirmDialog.refreshProgress(progress);
			}
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate) {
			if (hasUpdate) {
				
				updateConfirmDialog = new UpdateConfirmDialog(mContext,
						new UpdateConfirmDialog.OnConfirmListener() {

							@Override
							public void onConfirm() {
								
								
								if (force_update) {
									LogUtil.i(TAG, "强制更新APP");
								}
								// Confirm handles three states: already downloaded starts the
								// installer, downloading ignores the click, otherwise canceled is
								// reset and a fresh download starts behind the progress dialog.
								if (downloadComplete) {
									mContext.startActivity(getInstallIntent());
								} else if(downloading){
									LogUtil.i(TAG, "正在下载");
								}else{
									canceled = false;
									progressDialog.show();
									progressDialog.setCanceledOnTouchOutside(false);
									// Dismissing the progress dialog cancels the download and, for
									// a forced update in MainAct, closes it; the listener is
									// removed at the first progress message, so this applies only
									// before then.
									progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											cancelDownload();
											if(force_update&&(mContext instanceof MainAct)){
												((MainAct)mContext).finish();
											}
										}
									});
									downloadPackage();
								}

							}

							@Override
							public void onCancel() {
								LogUtil.i(TAG, "user cancel update");
								cancelDownload();
								if (force_update&&(mContext instanceof MainAct)) {
									((MainAct) mContext).finish();
								}

							}

						}, force_update);


				// The dialog is shown only when App.IS_UPDATE is true and the context is a MainAct
				// that is not finishing or a SettingAct; clearing the flag keeps it from showing
				// again until the flag is set once more.
				if (mContext instanceof MainAct) {
					if (mContext instanceof Activity && !((MainAct) mContext).isFinishing()) {
						if(App.IS_UPDATE) {
							updateConfirmDialog.show();
							// Title and text are set after show because the dialog's views are
							// looked up in onCreate, which first runs during show.
							updateConfirmDialog.setTitle(dialogTitle);
							updateConfirmDialog.setContentText(dialogContent);
							App.IS_UPDATE = false;
						}
					}
				}
				if (mContext instanceof SettingAct) {
					if (App.IS_UPDATE) {
						updateConfirmDialog.show();
						updateConfirmDialog.setTitle(dialogTitle);
						updateConfirmDialog.setContentText(dialogContent);
						App.IS_UPDATE = false;
					}
				}


			} else if (mShowToast) {
				ToastUtil.show(mContext, R.string.makerstar_update_new_version);
			}

		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if (sucess) {
				LogUtil.i(TAG, "download complete and set pending intent.");
				// Removes the notification with id 0 before launching the installer.
				mNfManager.cancel(0);
				mContext.startActivity(getInstallIntent());
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ToastUtil.show(mContext, R.string.makerstar_update_download_fail);
				mNfManager.cancel(0);
			}
		}

		@Override
		public void downloadCanceled() {
			LogUtil.i(TAG, "用户取消下载");
		}
	};
	
	/**
	 * Confirm dialog that also shows download progress on its confirm button through a
	 * ClipDrawable background.
	 */
	static class UpdateConfirmDialog extends Dialog implements
			View.OnClickListener {
		private Context mContext;
		private OnConfirmListener mListener;
		public interface OnConfirmListener {
			void onConfirm();

			void onCancel();
		}

		private TextView dialog_confirm_text;
		private ImageView iv_upgrade_progress;
		private TextView tv_upgrade_ok;
		private boolean force_update;
		private Resources res;

		public UpdateConfirmDialog(Context context, OnConfirmListener listener,
				boolean force_update) {
			super(context);
			this.mContext = context;
			this.mListener = listener;
			this.force_update = force_update;
			res = mContext.getResources();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_update_confirm);
			Window window = getWindow();
			window.setBackgroundDrawableResource(R.color.transparent);
			// Sized from the stored screen size, e.g. 1080 × 1920 gives 864 × 1248.
			int w = (int) (App.getInstance().appData.getWidth() * 0.8);
			int h = (int) (App.getInstance().appData.getHeight() * 0.65);
			window.setLayout(w,h);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER_VERTICAL;
			this.setCanceledOnTouchOutside(false);
			dialog_confirm_text = (TextView) findViewById(R.id.dialog_confirm_text);
			findViewById(R.id.iv_upgrade_close).setOnClickListener(this);
			findViewById(R.id.fr_upgrade_ok).setOnClickListener(this);
			// For a forced update the back key cannot close the dialog.
			if (force_update) {
				setCancelable(false);
			}
			iv_upgrade_progress = (ImageView) findViewById(R.id.iv_upgrade_progress);
			tv_upgrade_ok = (TextView) findViewById(R.id.tv_upgrade_ok);
			ClipDrawable clipDrawable = (ClipDrawable) iv_upgrade_progress.getBackground();
			// 10000 is the highest ClipDrawable level, so the whole background shows before any
			// progress arrives.
			clipDrawable.setLevel(10000);

		}

		/**
		 * 刷新进度
		 */
		public void refreshProgress(int progress) {
			final ClipDrawable clipDrawable = (ClipDrawable) iv_upgrade_progress
					.getBackground();
			// Maps 0–100 percent onto levels 0–10000, e.g. 45 becomes 4500.
			clipDrawable.setLevel(progress * 100);
			tv_upgrade_ok.setText(progress + "%");
			if (progress < 100) {
				tv_upgrade_ok.setTextColor(res.getColor(R.color.text_666));
			} else {
				tv_upgrade_ok.setTextColor(res.getColor(R.color.white));
			}
		}

		/**
		 * Ignores the title, so the dialogTitle built in checkUpdate is never shown.
		 */
		@Override
		public void setTitle(CharSequence title) {
			// 不显示title
		}

		public void setContentText(CharSequence title) {
			dialog_confirm_text.setText(title);
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.iv_upgrade_close:
				// The close action runs only when AppUtil.isFastClick returns false, and it
				// dismisses before notifying the listener.
				if (!AppUtil.isFastClick()) {
					this.dismiss();
					if (mListener != null) {
						mListener.onCancel();
					}
				}
				break;

			case R.id.fr_upgrade_ok:
				if (!AppUtil.isLongClick()) {
					LogUtil.e(TAG,"checkUpdate=================");
					if (mListener != null) {
						mListener.onConfirm();
					}
					if (force_update) {
					}
				}
				break;
			}
		}
	}

	/**
	 * Outcomes that updateHandler delivers, implemented by appUpdateCallback.
	 */
	private interface UpdateCallback {

		// 进度变化回调
		public void downloadProgressChanged(int progress);

		// 下载完成回调
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		// 下载取消回调
		public void downloadCanceled();

		// 版本检测完成回调
		public void checkUpdateCompleted(Boolean hasUpdate);
	}

}
