/*
 * Uploads local image files to Qiniu cloud storage, one at a time or as an ordered chain. Each
 * upload runs on a new thread, builds a unique object key and signs its own upload token locally
 * with HMAC-SHA1. It reports back through UploadListener. uploadMutliFiles chains uploads by
 * calling uploadFile again from each success callback, using the instance fields index and urls as
 * shared progress state. It joins the returned paths into one comma-separated string.
 */
package com.cydaren.makerstar.util;

import android.os.Handler;
import android.util.Log;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;

import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************/
/***************************************************************/
/************************** 七牛工具类**************************/
/***************************************************************/
/***************************************************************/
public class QiNiuUtil {
 	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";
	private static String AccessKey = "YOUR_QINIU_ACCESS_KEY";// 填写Bucket空间的认证密钥Access
																					// Key
	private static String SecretKey = "YOUR_QINIU_SECRET_KEY";// 填写Bucket空间的认证密钥SecretKey
	/**
	 * Sent as the token's scope, so every upload goes to this bucket.
	 */
	private static String BucketName = "makerstar";// 填写您的空间名称Bucket Name
	public UploadManager uploadManager;
	/**
	 * Position in the current multi-file list, reset by uploadMutliFiles and advanced on each
	 * success; one chain per instance at a time.
	 */
	public int index = 0;

	public static String TAG = "QiNiu";

	/**
	 * Collects each returned path plus a trailing comma during a multi-file upload.
	 */
	public String urls ;

	public  QiNiuUtil(){
		Configuration config = new Configuration.Builder()
				.zone(Zone.zone2).build();
		uploadManager = new UploadManager(config);
	}
	/**
	 * 上传七牛
	 *
	 * @param filePath
	 */
	public   void uploadFile(final String filePath,final UploadListener uploadListener) {
		// A null path starts nothing and fires neither callback.
		if(filePath!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(uploadManager==null){
						Configuration config = new Configuration.Builder()
								.zone(Zone.zone2).build();
						uploadManager = new UploadManager(config);
					}
					//查询计算得到key，生成新的图片名称
					String uploadKey = MD5Util.MD5(RequestParamsUtil.getTimeStamp()) +RequestParamsUtil.getImei();
					String key = "userfiles/" + uploadKey + ".jpg";
					uploadManager.put(filePath, key, getToken(), new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) {
							// info.error中包含了错误信息，可打印调试
							if (info.isOK()) {
								print(res.toString());
								String url = "";
								try {
									// If the reply has no "key", url stays empty and the listener
									// receives just "/".
									url = res.getString("key");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								uploadListener.onUploadSuccess("/"+url);
							} else {
								print(info.error);
								uploadListener.onUploadFail(new Error("上传失败"+info.error));
							}
						}
					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {
								public void progress(String key, double percent) {
								}
							}, null));
				}
			}).start();
		}
	}
	/**
	 * Uploads the list in order: each success starts the next file, and the first failure ends the
	 * chain. An empty or null list fires no callback at all.
	 */
	public   void uploadMutliFiles(final List<String> filesUrls,final UploadMutliListener uploadMutliListener){
			urls = "";
			index = 0;
		if (filesUrls!=null &&filesUrls.size()>0) {
			final String filePath1 = filesUrls.get(index);
			uploadFile(filePath1, new UploadListener() {
				@Override
				public void onUploadSuccess(String url) {
					Log.d(TAG,"第"+(index+1)+"张:" + url + "\t上传成功!");
					index++;
					urls += url;
					urls+=",";
					if(index<filesUrls.size()){
						final UploadListener o = this;
					     // The Handler binds to the Looper of the thread running this callback and
					     // starts the next upload 1000 ms later.
					     new Handler().postDelayed(new Runnable(){

							@Override
                            public void run() {
								uploadFile(filesUrls.get(index), o);
                            }},1000);
					}else {
						// Drops the trailing comma, so "/a,/b," becomes "/a,/b".
						Log.d(TAG,"所有图片上传完成： url为"+urls.substring(0, urls.length() - 1));
						uploadMutliListener.onUploadMutliSuccess(urls.substring(0, urls.length() - 1));
					}
				}

				@Override
				public void onUploadFail(Error err) {
					// index still points at the file that failed, so the log names it.
					print("第"+(index+1)+"张上传失败!"+filesUrls.get(index));
					uploadMutliListener.onUploadMutliFail(err);
				}
			});
		}
	}

    public static void print(String s) {
        Log.d("qiniu", s);
    }

	/**
	 * 密钥
	 * @return
	 */
	public static String getToken() {
		JSONObject json = new JSONObject();
		// 自定义签名过期时间(秒)，这里设置为1小时.
		long deadline = System.currentTimeMillis() / 1000 + 3600;
		try {
			json.put("deadline", deadline);
			json.put("scope", BucketName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

  		String encodedPutPolicy = UrlSafeBase64.encodeToString(json.toString()
				.getBytes());
		// If signing throws, this empty array is encoded and the token still returns.
		byte[] sign = new byte[0];
		try {
			sign = HmacSHA1Encrypt(encodedPutPolicy, SecretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String encodedSign = UrlSafeBase64.encodeToString(sign);
		String uploadToken = AccessKey + ":" + encodedSign + ":"
				+ encodedPutPolicy;
		return uploadToken;
	}

	/**
	 * Both the key and the text are turned into bytes as UTF-8 before the MAC runs, and the raw
	 * 20-byte HMAC-SHA1 result is returned.
	 */
	public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey)
			throws Exception {
		byte[] data = encryptKey.getBytes(ENCODING);
		// 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
		SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);

		// 生成一个指定 Mac 算法 的 Mac 对象
		Mac mac = Mac.getInstance(MAC_NAME);

		// 用给定密钥初始化 Mac 对象
		mac.init(secretKey);

		byte[] text = encryptText.getBytes(ENCODING);
		// 完成 Mac 操作
		return mac.doFinal(text);
	}


	public interface UploadListener{
		public	void onUploadSuccess(String url);
		public	void	onUploadFail(Error err	);
	}

	public   interface  UploadMutliListener{
		public	void onUploadMutliSuccess(String urls);
		public	void onUploadMutliFail(Error err);
	}


}
