/*
 * Shows every supporting service of a space in a grid. The services come from the launching
 * intent's "supList" extra and are bound through SpaceService.ViewAdapter with the
 * item_scr4_space_service row layout.
 */
package com.cydaren.makerstar.ui.space;

import android.widget.GridView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.SpaceService;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 空间的全部配套服务：空间详情只排得下4个，这里显示它传来的整个 supList
 */
public class SupportListAct extends BaseA {

    @ViewInject(id = R.id.gv_support)
    private GridView gv_support;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_support_list);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_space_support_title));
        // The extra is read as a Serializable and cast unchecked, so its elements are assumed to
        // be SpaceService.
        List<SpaceService> supList = (List<SpaceService>) getIntent().getSerializableExtra("supList");
        // A missing extra falls back to an empty list, so the adapter never gets null and the grid
        // just stays empty.
        if (supList == null) {
            supList = new ArrayList<SpaceService>();
        }
        gv_support.setAdapter(new SpaceService.ViewAdapter(this, R.layout.item_scr4_space_service, supList));
    }

    @Override
    protected void initEvent() {
    }
}
