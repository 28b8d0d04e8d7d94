package com.cydaren.makerstar.util.animation;

/**
 * 动画执行器
 *
 */

public interface OnAnimationListener {


    /**
     * 开始之前
     */
    void onAnimationPrepare();


    /**
     * 开始
     */
    void onAnimationStart();



    /**
     * 结束
     */
    void onAnimationEnd();


}
