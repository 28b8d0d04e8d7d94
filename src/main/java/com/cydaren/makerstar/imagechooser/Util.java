package com.cydaren.makerstar.imagechooser;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local picture helper: scans the gallery through MediaStore and decodes pictures at a bounded
 * size.
 */
public class Util {
    private Activity mActivity;

    public Util(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Paths of all images in the gallery, newest first. Files that no longer exist are left out.
     */
    public List<String> listAllImages() {
        List<String> list = new ArrayList<String>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            String path = cursor.getString(index);
            if (path != null && new File(path).exists()) {
                list.add(path);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * The local pictures grouped by folder. Folders keep the order of their newest image; each
     * holds at least one path.
     */
    public List<FileTraversal> localImgFileList() {
        Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
        for (String path : listAllImages()) {
            File parent = new File(path).getParentFile();
            String key = parent == null ? "" : parent.getAbsolutePath();
            FileTraversal folder = folders.get(key);
            if (folder == null) {
                folder = new FileTraversal();
                folder.setFilename(parent == null ? "" : parent.getName());
                folders.put(key, folder);
            }
            folder.getFilecontent().add(path);
        }
        return new ArrayList<FileTraversal>(folders.values());
    }

    /**
     * Decodes the picture at uri, sampled down by powers of two until it fits in width x height.
     */
    public Bitmap getPathBitmap(Uri uri, int width, int height) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        close(in);
        int sample = 1;
        while (width > 0 && height > 0
                && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = mActivity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        close(in);
        return bitmap;
    }

    private void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
