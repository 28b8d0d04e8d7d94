package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.ui.main.ImageChooseAct;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 测试页：图片九宫格的选图与删除（FeedImageGridAdapter 删除后回调 deleteImage）
 */
public class TestAct extends BaseA {

    /** 添加图片按钮的占位项 */
    private static final String ADD_ICON = "drawable://2130837771";
    /**
     * Request code checked in onActivityResult to recognise the picker's result.
     */
    private static final int ADD_IMG_CODE = 10086;
    private static final int MAX_COUNT = 9;

    @ViewInject(id = R.id.image_root)
    private GridView image_root;
    @ViewInject(id = R.id.tv_count)
    private TextView tv_count;

    /**
     * Grid entries shown by mAdapter; it starts with only the placeholder.
     */
    private List<String> mList;
    /** 已选图片的本地路径 */
    private List<String> mPaths = new ArrayList<>();
    private FeedImageGridAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test_image);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_test_title));
        mList = new ArrayList<>();
        mList.add(ADD_ICON);
        mAdapter = new FeedImageGridAdapter(this, R.layout.image_grid_item, mList, false, 3);
        image_root.setAdapter(mAdapter);
        showCount();
    }

    @Override
    protected void initEvent() {
        image_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder reacts to taps; image cells are left to the adapter.
                if (TextUtils.equals(mList.get(position), ADD_ICON)) {
                    Intent intent = new Intent(TestAct.this, ImageChooseAct.class);
                    // Asks the picker only for the free slots, so with 4 picked it may return up
                    // to 5.
                    intent.putExtra("count", MAX_COUNT - mPaths.size());
                    startActivityForResult(intent, ADD_IMG_CODE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ADD_IMG_CODE && data != null) {
            String[] imgs = data.getStringArrayExtra("imgs");
            if (imgs != null) {
                // The placeholder is removed first so new images land before it and it can be
                // re-added at the end.
                mList.remove(ADD_ICON);
                // Stops at MAX_COUNT even if the picker returns more: with 7 picked and 5
                // returned, only 2 are added and the placeholder is not re-added.
                for (int i = 0; i < imgs.length && mPaths.size() < MAX_COUNT; i++) {
                    mPaths.add(imgs[i]);
                    mList.add("file://" + imgs[i]);
                }
                if (mPaths.size() < MAX_COUNT) {
                    mList.add(ADD_ICON);
                }
                mAdapter.notifyDataSetChanged();
                showCount();
            }
        }
    }

    /**
     * 网格里删掉一张后由适配器回调
     *
     * @param key 图片的url
     */
    public void deleteImage(String key) {
        if (key != null && key.startsWith("file://")) {
            mPaths.remove(key.substring("file://".length()));
        }
        showCount();
    }

    private void showCount() {
        // Fills the counter string with the picked count and MAX_COUNT.
        tv_count.setText(String.format(getResources().getString(R.string.scr2_test_count), mPaths.size(), MAX_COUNT));
    }
}
