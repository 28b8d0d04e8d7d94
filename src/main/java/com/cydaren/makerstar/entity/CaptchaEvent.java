/*
 * Adds a single public captchaKey String to BaseEvent, read and written directly.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * Description:验证码对象
 */
public class CaptchaEvent extends BaseEvent {

    private static final long serialVersionUID = -3732926555780732789L;
    public String captchaKey;

}
