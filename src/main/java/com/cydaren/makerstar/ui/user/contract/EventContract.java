/*
 * Declares the view, presenter and interactor roles for an event order screen. The presenter loads
 * or cancels an order by id, and the interactor runs those requests and reports back through its
 * CallBack or Cancle callbacks.
 */
package com.cydaren.makerstar.ui.user.contract;

import android.content.Context;

import com.cydaren.makerstar.ui.user.eventBean.EventOrderInfo;

public interface EventContract {
    interface View {
        /**
         * 数据获取失败
         */
        void fail();

        void fillData(EventOrderInfo orderInfo);

        void refresh();

        void goToList();
    }

    interface Presenter {
        void fillData(Context ctx, String id);

        void cancle(Context ctx, String id);
    }

    interface Interactor {

        interface Cancle {
            void success();

            void fail();
        }

        interface CallBack {
            void success(EventOrderInfo maker);

            void fail();
        }

        void update(Context ctx, String id, CallBack Callback);

        void cancle(Context ctx, String id, Cancle Callback);

    }
}
