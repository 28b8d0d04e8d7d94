/*
 * Dialog anchored to the bottom of the screen that lists image folders so one can be picked.
 * onCreate styles the window and turns each FileTraversal into a string map holding its image
 * count, first image path and folder name. It hands those maps, with the current index, to
 * ImgFileListAdapter. A row tap, unless AppUtil.isFastClick returns true, passes the row position
 * to an ImageChooseAct host through showImages and closes the dialog, so row positions line up
 * with indices in the list given to the constructor.
 */
package com.cydaren.makerstar.imagechooser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.ui.main.ImageChooseAct;
import com.cydaren.makerstar.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseImageDialog extends Dialog {
    /**
     * Folders to show, in row order; a clicked position indexes this same order.
     */
    private List<FileTraversal> mList;
    /**
     * Position of the folder currently in use; it is forwarded to the adapter, which marks only
     * that row.
     */
    private int index;
    private Context context;

    public ChooseImageDialog(Context context, List<FileTraversal> mList, int index) {
        super(context);
        this.mList = mList;
        this.index = index;
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_image);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        // Multiplying before dividing keeps precision in int arithmetic: a stored height of 1920
        // gives 1920*3/4 = 1440.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, App.getInstance().appData.getHeight() * 3 / 4);// 高度设置为屏幕的3/4
        setCanceledOnTouchOutside(true);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);// 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
            //把选中目标的第一张图片的路径、该目录下的总图片数、目录名称 存储到数据listdata中
            List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < mList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(ImgFileListAdapter.FILE_COUNT,
                        String.valueOf(mList.get(i).getFilecontent().size()));
                // get(0) needs every folder to hold at least one image; an empty content list
                // throws IndexOutOfBoundsException here.
                map.put(ImgFileListAdapter.IMG_PATH, mList.get(i).getFilecontent().get(0));
                map.put(ImgFileListAdapter.FILE_NAME, mList.get(i).getFilename());
                listdata.add(map);
            }
            //设置界面显示
            ListView dialog_image_list = (ListView) findViewById(R.id.dialog_image_list);
            ImgFileListAdapter adapter = new ImgFileListAdapter(getContext(),
                    R.layout.img_list_item, listdata, index);
            dialog_image_list.setAdapter(adapter);
            //设置点击事件
            dialog_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	if(!AppUtil.isFastClick()){
                		// Only an ImageChooseAct host is told the position; with any other context
                		// the dialog just closes.
                		if(context instanceof ImageChooseAct){
                			((ImageChooseAct)context).showImages(position);
                		}
                        dismiss();
                	}                    
                }
            });

    }
}
