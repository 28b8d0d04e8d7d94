package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.ui.circle.FeedIssueAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntryTeamInfoAct;
import com.cydaren.makerstar.ui.entrepreneurship.SignUpSecondAct;
import com.cydaren.makerstar.ui.event.CreateCampaginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.List;

@SuppressWarnings("ALL")
public class ImageGridAdapter extends ArrayAdapter<String> implements
        View.OnClickListener {
    /**
     * w is the side length in pixels of each square cell, and img_w is the side of the image
     * inside it after padding is subtracted.
     */
    private int w;
    private int img_w;

    private LayoutInflater mInflater;
    private List<String> mList;
    private Context mContext;
    /**
     * Filled with a bitmap each time a load completes, keyed by position. Deletion shifts the
     * entries down so they stay aligned with mList.
     */
    private SparseArray<Bitmap> imageArray;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Passed back unchanged, along with the removed URI, to the host's deleteImage. Only the index
     * constructor sets it; the other constructors leave it at 0.
     */
    private int mIndex;
    private boolean hideDel;

    @SuppressWarnings("deprecation")
    public ImageGridAdapter(Context context, int textViewResourceId,
                            List<String> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        int gap = mContext.getResources().getDimensionPixelSize(
                R.dimen.image_gap);
        int screenW = ViewHelper.getScreenWidth((Activity) context);
        // Five gaps across a row leave room for four equal cells. With a 1080-pixel screen and a
        // 20-pixel gap, w is (1080 - 100) / 4 = 245. If dip2px(5) returns 15, img_w is 245 - 30 =
        // 215.
        w = (screenW - gap * 5) / 4;
        img_w = w - AppUtil.dip2px(context, 5) * 2;
        mList = objects;
        imageArray = new SparseArray<Bitmap>();
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
        // Only this constructor sets a failure image; the other constructors build their options
        // without one.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.img_def).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(bitmapConfig).build();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param context
     * @param textViewResourceId
     * @param objects
     * @param index              删除图片时传给页面的索引
     */
    public ImageGridAdapter(Context context, int textViewResourceId,
                            List<String> objects, int index) {
        super(context, textViewResourceId, objects);
        mContext = context;
        int gap = mContext.getResources().getDimensionPixelSize(
                R.dimen.image_gap);
        int screenW = ViewHelper.getScreenWidth((Activity) context);
        w = (screenW - gap * 5) / 4;
        img_w = w - AppUtil.dip2px(context, 5) * 2;
        mList = objects;
        imageArray = new SparseArray<Bitmap>();
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(bitmapConfig).build();
        mInflater = LayoutInflater.from(context);
        mIndex = index;
    }

    /**
     * 每行4张图片，可以隐藏删除按钮
     *
     * @param context
     * @param textViewResourceId
     * @param objects
     * @param hideDelBtn
     */
    public ImageGridAdapter(Context context, int textViewResourceId,
                            List<String> objects, boolean hideDelBtn) {
        super(context, textViewResourceId, objects);
        hideDel = hideDelBtn;
        mContext = context;
        int gap = mContext.getResources().getDimensionPixelSize(
                R.dimen.image_gap);
        int screenW = ViewHelper.getScreenWidth((Activity) context);
        w = (screenW - gap * 5) / 4;
        img_w = w - AppUtil.dip2px(context, 5) * 2;
        mList = objects;
        imageArray = new SparseArray<Bitmap>();
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(bitmapConfig).build();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 每行imgNum张图片，可以隐藏删除按钮
     *
     * @param context
     * @param textViewResourceId
     * @param objects
     * @param hideDelBtn
     * @param imgNum             每行图片数
     */
    public ImageGridAdapter(Context context, int textViewResourceId,
                            List<String> objects, boolean hideDelBtn, int imgNum) {
        super(context, textViewResourceId, objects);
        hideDel = hideDelBtn;
        mContext = context;
        int gap = mContext.getResources().getDimensionPixelSize(
                R.dimen.image_gap);
        int screenW = ViewHelper.getScreenWidth((Activity) context);
        // Uses the same formula with imgNum columns, so imgNum must be non-zero. Only one 5dp
        // padding is subtracted here. With the numbers above and imgNum 3, w is (1080 - 100) / 3 =
        // 326 and img_w is 311.
        w = (screenW - gap * 5) / imgNum;
        img_w = w - AppUtil.dip2px(context, 5);
        mList = objects;
        imageArray = new SparseArray<Bitmap>();
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(bitmapConfig).build();
        mInflater = LayoutInflater.from(context);
    }

    // 辅助信息类，存储辅助数据
    private static class ViewHolder {
        // 关联到所有的子控件
        ImageView grid_img;
        ImageView del_img;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new cell gets fixed w-by-w layout params and a holder stored in its tag. A reused cell
        // takes its holder back from the tag, so the lookups run only once per cell.
        if (convertView == null) {
            vh = new ViewHolder();
            // 从布局文件获取实例
            convertView = mInflater.inflate(R.layout.image_grid_item, parent, false);
            // 新建一个布局对象，宽高都是w
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, w);
            // 将设置好的布局参数应用到当前条目的布局
            convertView.setLayoutParams(lp);
            vh.grid_img = (ImageView) convertView.findViewById(R.id.grid_img);
            vh.del_img = (ImageView) convertView.findViewById(R.id.del_img);
            // 设置辅助数据
            convertView.setTag(vh);
        } else { // 否则取出之前存放到辅助数据中的实例
            vh = (ViewHolder) convertView.getTag();
        }

        String sourceUri = mList.get(position);
        vh.del_img.setVisibility(TextUtils.equals("drawable://2130837771", sourceUri) ? View.GONE : View.VISIBLE);
        LogUtil.e("IMAGEADAPTER", "position==========" + mList.get(position));
        if (TextUtils.equals("drawable://2130837771", sourceUri)) {//隐藏最后一个图片显示张添加图片
            vh.del_img.setVisibility(View.GONE);
        } else {
            vh.del_img.setVisibility(hideDel ? View.GONE : View.VISIBLE);
        }
        // Centred in the w-sized cell, the image view is forced to img_w on each side, leaving an
        // even margin around it.
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(img_w, img_w, Gravity.CENTER);
        vh.grid_img.setLayoutParams(llp);
        String arrStr = mList.get(position);
        if (StringUtil.isNotEmpty(arrStr)) {
            //如果是新添加的本地图片，图片绝对路径包含/Android/data/,否则是后端返回的图片地址
            //如果是本地图片需要加 file://
            if (arrStr.contains("/Android/data/") || arrStr.contains("drawable://")) {
                LogUtil.e("adapter", "=======contains====");
                //图片是本地图片
                if (!arrStr.contains("file://") && !arrStr.contains("drawable://")) {
                    arrStr = "file://" + arrStr + "";
                }


                imageLoader.displayImage(arrStr, vh.grid_img,
                        imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {

                                // position is the final parameter of getView, captured when this
                                // cell was bound, so the bitmap is stored under the list index
                                // this cell was showing.
                                imageArray.put(position, loadedImage);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }
                        });

            } else {
                LogUtil.e("adapter", arrStr + "=======if====");
                imageLoader.displayImage(Config.IMG_URL_PRE + arrStr, vh.grid_img,
                        imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {

                                imageArray.put(position, loadedImage);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }
                        });

            }
        }

        // The delete button carries its position in its tag, because one onClick serves every cell
        // and needs to know which entry to remove.
        vh.del_img.setTag(position);
        vh.del_img.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.del_img:
                // Returns before any dialog is created whenever AppUtil.isFastClick reports true.
                if (AppUtil.isFastClick()) {
                    return;
                }
                final int index = (Integer) v.getTag();
                ConfirmDialog dialog = new ConfirmDialog(mContext, new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onConfirm() {
                        // Shifting the cached bitmaps down by one from the removed index keeps
                        // each bitmap paired with the entry that moves into its slot. The last
                        // slot receives whatever is stored one past the end, which is null when
                        // nothing is stored there.
                        for (int i = index; i < mList.size(); i++) {
                            imageArray.put(i, imageArray.get(i + 1));
                        }
                        notifyDataSetChanged();
                        // remove returns the URI that was taken out, and that URI is what the host
                        // receives below.
                        String imgUrl = mList.remove(index);
                        if (mList.isEmpty()) {
                            LogUtil.i("ImageGridAdapter", "list is null");
                            mList.add("drawable://2130837771");
                            notifyDataSetChanged();
                        } else if (!TextUtils.equals(mList.get(mList.size() - 1), "drawable://2130837771")) {
                            mList.add("drawable://2130837771");
                        }

                        // The host is identified by its concrete type. Each matching check calls
                        // deleteImage with the removed URI, and the last two checks also pass
                        // mIndex.
                        if (mContext instanceof CreateCampaginAct) {
                            //gridview删除对应的图片
                            ((CreateCampaginAct) mContext).deleteImage(imgUrl);
                        }
                        if (mContext instanceof FeedIssueAct) {
                            //gridview删除对应的图片
                            ((FeedIssueAct) mContext).deleteImage(imgUrl);
                        }
                        if (mContext instanceof SignUpSecondAct) {
                            //gridview删除对应的图片
                            ((EntryTeamInfoAct) mContext).deleteImage(imgUrl, mIndex);
                        }
                        if (mContext instanceof EntryTeamInfoAct) {
                            //gridview删除对应的图片
                            ((EntryTeamInfoAct) mContext).deleteImage(imgUrl, mIndex);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The message text is set after show is called, on the dialog that is already
                // displayed.
                dialog.show();
                dialog.setContentText("确定要删除吗");

                break;
        }
    }
}
