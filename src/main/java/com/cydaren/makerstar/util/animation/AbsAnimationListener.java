package com.cydaren.makerstar.util.animation;

/**
 * 非侵入式抽象动画执行器
 *
 */
public abstract class AbsAnimationListener implements OnAnimationListener {


    /**
     * 开始之前
     */
    @Override
    public void onAnimationPrepare() {
        // 默认为空实现
    }


    /**
     * 开始
     */
    @Override
    public void onAnimationStart() {
        // 默认为空实现
    }


    /**
     * 结束
     */
    @Override
    public void onAnimationEnd() {
        // 默认为空实现
    }
}
