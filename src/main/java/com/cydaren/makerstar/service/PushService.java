/*
 * Push service subclass that the JPush SDK runs, adding no behaviour.
 */
package com.cydaren.makerstar.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
