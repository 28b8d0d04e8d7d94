/*
 * Activity that sets the image browser layout as its content. A nested Handler, bound to a Looper
 * chosen by its creator, routes INITIAL_PICTURE_LIST messages to initImgPathList.
 */
package com.cydaren.makerstar.jiguang;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

import net.tsz.afinal.annotation.view.ViewInject;

public class BrowserViewPagerActivity extends BaseA {
    @ViewInject(id = R.id.img_browser_viewpager)
    ImgBrowserViewPager mViewPager;

    private static final int INITIAL_PICTURE_LIST = 8192;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_browser);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    private void initImgPathList() {

    }

    /**
     * handleMessage runs on the thread of the Looper given to the constructor; message codes other
     * than INITIAL_PICTURE_LIST fall through the switch untouched.
     */
    private class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INITIAL_PICTURE_LIST:
                    initImgPathList();
                    break;
            }
        }
    }
}
