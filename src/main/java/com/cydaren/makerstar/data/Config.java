/*
 * Holds the server addresses the app builds its request, image, home and health URLs from.
 * initConfig fills the five mutable static URL fields from the constants, picking the LAN or WAN
 * set by RUN_MODE. setConfig can later replace only the request and image prefixes. The fields
 * stay null until initConfig or setConfig runs, so initConfig has to be called before anything
 * reads them.
 */
package com.cydaren.makerstar.data;

import com.cydaren.makerstar.util.LogUtil;

/**

 配置接口请求的IP地址
 1. initConfig

 2. setConfig : 设置IP
 */
public class Config {

    // define run mode
    public enum RunMode{
        LAN,    // local area network
        WAN     // public network
    };

    public static final String LAN_REQ = "test.workspace.example";
    public static final String WAN_REQ = "appserver.workspace.example";  // no http or https, added in initConfig
    public static final String LAN_IMG = "img-test.workspace.example";
    public static final String WAN_IMG = "resources.workspace.example";  // no http or https
    public static final String LAN_HOME = "http://test.homeservice.example/fjuser/";
    public static final String WAN_HOME = "https://owner.homeservice.example/fjuser/";
    public static final String LAN_HOME_BASE = "http://test.homeservice.example";
    public static final String WAN_HOME_BASE = "http://api.homeservice.example";

    /**
     * RUN_MODE is final and set to WAN, so initConfig always takes its else branch.
     */
    public static final RunMode RUN_MODE = RunMode.WAN;


    // init
    public static String REQ_URL_REQ = null;
    public static String IMG_URL_PRE = null;
    public static String HOME_URL_PRE = null;
    public static String HOME_URL_BASE = null;
    public static String HEALTH_URL_REQ = null;

    static {
        LogUtil.i("Config", "static block area:");
    }

    // init config
    // load config according to run mode
    public static void initConfig(){
        if(RUN_MODE == RunMode.LAN){
            REQ_URL_REQ = "http://" +LAN_REQ + "/makerstar_appserver";
            IMG_URL_PRE = "http://" + LAN_IMG;
            HOME_URL_PRE = LAN_HOME;
            HOME_URL_BASE = LAN_HOME_BASE;
            HEALTH_URL_REQ = "http://" +LAN_REQ;
        }else{
            // In WAN mode, service requests go over https while image URLs are built with http.
            REQ_URL_REQ = "https://" + WAN_REQ + "/makerstar_appserver";
            IMG_URL_PRE = "http://" + WAN_IMG;
            HOME_URL_PRE = WAN_HOME;
            HOME_URL_BASE = WAN_HOME_BASE;
            // The health URL uses a literal host instead of one of the constants above.
            HEALTH_URL_REQ = "http://" +"manage.workspace.example";
        }
    }

    // set config
    public static void setConfig(String reqIP, String img_IP){
        // setConfig uses https for requests and http for images whatever RUN_MODE is.
        // HOME_URL_PRE, HOME_URL_BASE and HEALTH_URL_REQ keep whatever initConfig set, or null if
        // it never ran.
        REQ_URL_REQ = "https://" + reqIP + "/makerstar_appserver";
        IMG_URL_PRE = "http://" + img_IP;
    }
}
