/*
 * Lets the user pick up to count images and returns their paths. The grid shows Image wrappers
 * built from a list of paths. selected holds the chosen paths separately from the grid, so
 * setImages can rebuild the grid for any folder and restore each tick from selected. Grid taps add
 * or remove paths within the count limit, and updateDone refreshes the done button's label and the
 * preview button after each change.
 */
package com.cydaren.makerstar.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.imagechooser.ChooseImageDialog;
import com.cydaren.makerstar.imagechooser.FileTraversal;
import com.cydaren.makerstar.imagechooser.Image;
import com.cydaren.makerstar.imagechooser.ImgsAdapter;
import com.cydaren.makerstar.imagechooser.Util;
import com.cydaren.makerstar.imagechooser.ViewImageAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 相册多选：先列出全部图片，底部可按目录切换、预览已选的；"完成"把选中图片的路径以 String[]
 * "imgs" 交回。extra count 为最多可选张数
 */
public class ImageChooseAct extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.image_grid)
    private GridView image_grid;
    @ViewInject(id = R.id.tv_folder)
    private TextView tv_folder;
    @ViewInject(id = R.id.tv_preview)
    private TextView tv_preview;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private Util util;
    private List<FileTraversal> folders;
    private List<Image> mList = new ArrayList<>();
    private ImgsAdapter mAdapter;
    /** 选中的路径，跨目录保留，按选择的先后 */
    private List<String> selected = new ArrayList<>();
    /**
     * Upper limit for selected.size(), taken from the count extra, or 9 when the extra is absent.
     */
    private int count;
    /** 当前目录在 folders 中的位置，-1 为全部图片 */
    private int folderIndex = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_choose);
    }

    @Override
    protected void initData() {
        count = getIntent().getIntExtra("count", 9);
        initLeftIv();
        initTextTitle("选择图片");
        util = new Util(this);
        // Folders are loaded once; showImages and the folder dialog both index into this same
        // list.
        folders = util.localImgFileList();
        mAdapter = new ImgsAdapter(this, R.layout.item_image_choose, mList);
        image_grid.setAdapter(mAdapter);
        // The screen opens on all images rather than on a folder, which matches folderIndex
        // starting at -1.
        setImages(util.listAllImages());
        tv_folder.setText("所有图片");
        updateDone();
    }

    @Override
    protected void initEvent() {
        tv_folder.setOnClickListener(this);
        tv_preview.setOnClickListener(this);
        image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = mList.get(position);
                // Deselecting is always allowed, even when the limit has been reached.
                if (image.isSelect()) {
                    image.setSelect(false);
                    // Removing by path also drops the path from the returned order; selecting it
                    // again puts it at the end.
                    selected.remove(image.getPath());
                } else {
                    // Example: with count 9 and nine paths chosen, a tap on a tenth image shows
                    // the limit toast and changes nothing.
                    if (selected.size() >= count) {
                        ToastUtil.show(ImageChooseAct.this, "最多选择" + count + "张图片");
                        return;
                    }
                    image.setSelect(true);
                    selected.add(image.getPath());
                }
                mAdapter.notifyDataSetChanged();
                updateDone();
            }
        });
    }

    /**
     * New Image objects are built on each call, so selection state lives only in selected and is
     * copied in here.
     */
    private void setImages(List<String> paths) {
        mList.clear();
        for (String path : paths) {
            Image image = new Image(path);
            image.setSelect(selected.contains(path));
            mList.add(image);
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top so a new folder does not open at the old scroll position.
        image_grid.setSelection(0);
        list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 目录对话框选中第 position 个目录
     */
    public void showImages(int position) {
        // A position out of range is ignored, leaving the current folder and folderIndex
        // unchanged.
        if (position < 0 || position >= folders.size()) {
            return;
        }
        folderIndex = position;
        FileTraversal folder = folders.get(position);
        tv_folder.setText(folder.getFilename());
        setImages(folder.getFilecontent());
    }

    private void updateDone() {
        // The right button is registered again on each call so its label shows the current count,
        // for example "完成(3/9)" after three picks.
        initRightTwo(0, "完成(" + selected.size() + "/" + count + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is never returned; the user gets a toast and stays on this
                // screen.
                if (selected.isEmpty()) {
                    ToastUtil.show(ImageChooseAct.this, "请选择图片");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("imgs", selected.toArray(new String[selected.size()]));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        tv_preview.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps on either button are dropped before the switch.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_folder:
                if (folders.isEmpty()) {
                    ToastUtil.show(this, "相册里没有图片");
                } else {
                    // The dialog receives the folder list and folderIndex, where -1 means all
                    // images are shown.
                    new ChooseImageDialog(this, folders, folderIndex).show();
                }
                break;
            case R.id.tv_preview:
                if (!selected.isEmpty()) {
                    Intent in = new Intent(this, ViewImageAct.class);
                    in.putExtra("imgs", selected.toArray(new String[selected.size()]));
                    startActivity(in);
                }
                break;
            default:
                break;
        }
    }
}
