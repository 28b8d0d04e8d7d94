/*
 * Shows a list of image URLs in a full-window pager, one page per URL, with a counter such as
 * "2/5". The constructor clamps the start index, moves the pager there and draws the counter; from
 * then on the page-change listener keeps the counter in step. Each page is an ImageView made when
 * the pager needs it and filled by Glide. It is removed again when it leaves the pager's range,
 * and tapping any page closes the dialog.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;

/**
 * Full-screen viewer for a set of image URLs, opened at the tapped one. Swipe to move between
 * them; a tap on an image closes the viewer.
 */
public class ImageScrollDialog extends Dialog {

    private Context mContext;
    private String[] mUrls;
    private TextView image_index_tv;

    public ImageScrollDialog(Context context, String[] urls, int position) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        // A null list is treated as empty, so the counter and the adapter always have an array to
        // read.
        this.mUrls = urls == null ? new String[0] : urls;
        setContentView(R.layout.dialog_image_scroll);
        // After the content is set, the window is stretched to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ViewPager image_vp = (ViewPager) findViewById(R.id.image_vp);
        image_index_tv = (TextView) findViewById(R.id.image_index_tv);
        image_vp.setAdapter(new ImagePagerAdapter());
        image_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        // An out-of-range start (e.g. a stale grid position) falls back to the nearest image.
        int start = Math.max(0, Math.min(position, mUrls.length - 1));
        // showIndex is also called directly, so the counter is right before any swipe. Example:
        // position 7 with 5 URLs gives start 4 and "5/5". With an empty list start is 0, so the
        // text reads "1/0" but stays hidden.
        image_vp.setCurrentItem(start, false);
        showIndex(start);
    }

    /**
     * "2/5"; hidden for a single image.
     */
    private void showIndex(int index) {
        image_index_tv.setVisibility(mUrls.length > 1 ? View.VISIBLE : View.GONE);
        image_index_tv.setText((index + 1) + "/" + mUrls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the ImageView itself, which is what instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A failed load shows the default picture instead.
            Glide.with(mContext).load(mUrls[position]).error(R.drawable.img_default01).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
