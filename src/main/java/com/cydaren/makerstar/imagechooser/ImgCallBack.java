/*
 * Callback that receives a decoded bitmap together with the ImageView it belongs to.
 */
package com.cydaren.makerstar.imagechooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView iamgeView,Bitmap bitmap) ;
}
