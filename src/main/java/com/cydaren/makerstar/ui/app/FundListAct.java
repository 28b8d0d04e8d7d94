/*
 * Shows the coin ledger on the points page by taking the second saved point entry instead of
 * matching a type, falling back to type "fund" and the scr1_fund string when that entry is absent.
 */
package com.cydaren.makerstar.ui.app;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.Point;

import java.util.List;

/**
 * 我的金币：个人中心金币一栏（用户积分列表的第二项）的收支记录，页面同 IntegralListAct
 */
public class FundListAct extends IntegralListAct {

    @Override
    protected Point choosePoint(List<Point> list) {
        // 个人中心把第二项作为金币显示，这里取同一项
        if (list != null && list.size() > 1) {
            return list.get(1);
        }
        return null;
    }

    @Override
    protected String defaultType() {
        return "fund";
    }

    @Override
    protected String defaultName() {
        return getResources().getString(R.string.scr1_fund);
    }
}
