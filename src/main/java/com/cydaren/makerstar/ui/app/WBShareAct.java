/*
 * Receives the result of a Weibo share. initData registers the app with the Weibo share SDK and
 * passes the launching intent to handleWeiboResponse, which calls back onResponse.
 */
package com.cydaren.makerstar.ui.app;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WBShareAct extends BaseA implements IWeiboHandler.Response{
 
	protected void initView() {
	}
 
	protected void initData() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}
 
	protected void initEvent() {
	}
 
	private IWeiboShareAPI mWeiboShareAPI;
 
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:// 成功
			ToastUtil.show(this, R.string.share_success);
			ShareUtils.handleShareResult(this);
			break;
		case 1:// 取消
			LogUtil.i(TAG, "取消分享");
			break;
		case 2:// 失败
			LogUtil.i(TAG, "分享失败" + "Error Message: " + baseResp.errMsg);
			break;
		}
		finish();
	}
 
}
