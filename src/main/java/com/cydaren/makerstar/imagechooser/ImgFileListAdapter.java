/*
 * Adapter for the folder list, where each row is a string map keyed by the three constants.
 * convert fills the name, count and cover thumbnail, and shows a selection marker only on the row
 * whose position equals the index given at construction.
 */
package com.cydaren.makerstar.imagechooser;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class ImgFileListAdapter extends CommonAdapter<HashMap<String, String>> {
    /**
     * Map keys shared with the code that builds the row maps; both sides must use these same
     * constants.
     */
    public static final String FILE_COUNT = "filecount";
    public static final String IMG_PATH = "imgpath";
    public static final String FILE_NAME = "filename";
    private DisplayImageOptions dio;
    private int index;

    @Override
    public void convert(ViewHolder holder, HashMap<String, String> t) {
        ImageView photo_imgview = holder.getView(R.id.filephoto_imgview);
        TextView filecount_textview = holder.getView(R.id.filecount_textview);
        TextView filename_textView = holder.getView(R.id.filename_textview);
        ImageView img_dir_sel= holder.getView(R.id.image_dir_sel);
        filename_textView.setText(t.get(FILE_NAME));
        filecount_textview.setText(t.get(FILE_COUNT));
        ImageLoader.getInstance().displayImage("file://"+t.get(IMG_PATH), photo_imgview, dio);
        if(index==holder.getPosition()){
            img_dir_sel.setVisibility(View.VISIBLE);
        }else{
            // Rows are recycled, so the marker must be hidden explicitly or a reused view would
            // keep it from an earlier position.
            img_dir_sel.setVisibility(View.GONE);
        }
    }
	public ImgFileListAdapter(Context context, int layoutId, List<HashMap<String, String>> data, int index) {
		super(context, layoutId, data);
		this.index = index;
		// Thumbnails are cached in memory and on disk, with one default drawable while loading, on
		// failure and for an empty URI.
		dio = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.img_default01).showImageOnLoading(R.drawable.img_default01).showImageForEmptyUri(R.drawable.img_default01).build();
	}
}
