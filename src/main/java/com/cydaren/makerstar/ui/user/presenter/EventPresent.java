package com.cydaren.makerstar.ui.user.presenter;

import android.content.Context;

import com.cydaren.makerstar.ui.user.contract.EventContract;
import com.cydaren.makerstar.ui.user.eventBean.EventOrderInfo;
import com.cydaren.makerstar.ui.user.interactor.EventInteractor;

/**
 * Presenter of the event order screen: the interactor sends the requests and the answers go to
 * the view.
 */
public class EventPresent implements EventContract.Presenter {
    private EventContract.View mView;
    private EventContract.Interactor mInteractor;

    public EventPresent(EventContract.View view) {
        this.mView = view;
        this.mInteractor = new EventInteractor();
    }

    /**
     * 加载订单详情
     */
    @Override
    public void fillData(Context ctx, String id) {
        mInteractor.update(ctx, id, new EventContract.Interactor.CallBack() {
            @Override
            public void success(EventOrderInfo maker) {
                mView.fillData(maker);
            }

            @Override
            public void fail() {
                mView.fail();
            }
        });
    }

    /**
     * Cancels the sign-up; on success the view goes back to the list, on failure it reloads the
     * order.
     */
    @Override
    public void cancle(Context ctx, String id) {
        mInteractor.cancle(ctx, id, new EventContract.Interactor.Cancle() {
            @Override
            public void success() {
                mView.goToList();
            }

            @Override
            public void fail() {
                mView.refresh();
            }
        });
    }
}
