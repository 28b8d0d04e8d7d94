/*
 * Holds the app's fixed values as public static fields of one class with no methods: small integer
 * codes, key strings, full server request URLs, server response codes, message-type codes and an
 * empty nested annotation. Most URL fields are built by appending a path that starts with a slash
 * to Config.REQ_URL_REQ. IS_STAY_BY_PHONE uses Config.HOME_URL_BASE and UP_HEALTH_STATUS uses
 * Config.HEALTH_URL_REQ instead, while AGREEMENT_URL and PRIVACY_URL are complete literals. Every
 * field is final except the two emoticon click codes, so apart from those two nothing here changes
 * once the class is initialized. Callers read the fields directly, and no call order is involved.
 */
package com.cydaren.makerstar.data;

/**
 * 常量定义
 *
 */
public class Constant {
    /**
     * Declared without final, so any code can reassign it at run time and it is not a constant
     * expression. It cannot serve as a case label in a switch, and a comparison against it sees
     * whatever value was last stored. Its value 1 is also the value of NONE, so an int of 1 alone
     * doesn't say which set it came from.
     */
    public static int EMOTICON_CLICK_TEXT = 1;
    /**
     * Likewise not final. Its value 2 matches BOTTOM, and it differs from EMOTICON_CLICK_TEXT only
     * as long as neither field is reassigned.
     */
    public static int EMOTICON_CLICK_BIGIMAGE = 2;
    public static final String LOCAL_FILE_PREFIX = "file://";
    /**
     * NONE, BOTTOM and TRANSPARENT take the values 1, 2 and 3. As final ints with literal values
     * they are compile-time constants: they can be used as switch labels and are copied into the
     * classes that read them, so a changed value only reaches those callers once they are
     * recompiled too.
     */
    public static final int NONE = 1;
    public static final int BOTTOM = 2;
    public static final int TRANSPARENT = 3;
    /**
     * PHOTO_SELECT, PHOTO_CROP and TAKE_PHOTO are 11, 12 and 13. They are distinct from each other
     * and from LOGIN_REQ_CODE (33), so one switch over a returned code can branch on each without
     * two cases sharing a value. Any new code added to this group should stay distinct as well.
     */
    public static final int PHOTO_SELECT = 11;
    public static final int PHOTO_CROP = 12;
    public static final int TAKE_PHOTO = 13;
    /**
     * Set to 6. A check written as length() < PWD_MIN_LENGTH would reject a 5-character entry and
     * accept a 6-character one.
     */
    public static final int PWD_MIN_LENGTH = 6;
    /**
     * IMG_MAX, IMG_MAX2 and IMG_MAX3 are three separate limits of 1, 9 and 3. Each caller picks
     * one by name, so changing one value affects only the code that reads that field.
     */
    public static final int IMG_MAX = 1;
    public static final int IMG_MAX2 = 9;
    public static final int IMG_MAX3 = 3;
    public static final String ADD_IMG_URL = "drawable://2130837771";
    public static final String ADD_IMG_URL2 = "drawable://2130837772";
    /**
     * Key strings for stored data. Each value in this group differs from every other key string in
     * the class, and matching is case-sensitive, so more_data_FAST and an all-lowercase spelling
     * would name different entries. Two fields sharing a value would read and write the same
     * entry. As final String literals, they are compile-time constants copied into the classes
     * that read them.
     */
    public static final String MORE_DATA = "more_data";
    public static final String MORE_DATA_KEY = "more_data_key";
    public static final String MORE_DATA_CACHE = "more_data_cache";
    public static final String MORE_DATA_FAST = "more_data_FAST";
    public static final String BOMB_DATA = "bomb_data";
    public static final String NEW_YEAR_DATA = "new_year_data";
    public static final String NEW_YEAR_SHAKE = "new_year_shake";
    public static final String NEW_YEAR_THEME = "new_year_theme";
    public static final String DOOR_DATA = "door_data";
    public static final String SCAN_DOOR_DATA = "scan_door_data";
    public static final String SCAN_DOOR_VALUE = "scan_door_value";
    /**
     * The string actually used is door_kay, as written. Any lookup must use this exact literal,
     * and changing it would make reads miss entries written under the current spelling.
     */
    public static final String DOOR_KEY = "door_kay";
    /**
     * more_data_key_login begins with the value of MORE_DATA_KEY, and MORE_DATA_LOGIN's
     * more_data_login begins with MORE_DATA's value. Code that matched keys by prefix instead of
     * by equality would treat each pair as one, so compare whole strings.
     */
    public static final String MORE_DATA_KEY_LOGIN = "more_data_key_login";
    public static final String MORE_DATA_LOGIN = "more_data_login";
    public static final String STATUS_DATA = "status_data";
    /**
     * status_data_time likewise extends status_data. The two stay separate keys only under exact
     * matching.
     */
    public static final String STATUS_DATA_TIME = "status_data_time";
    public static final String IS_AIR_GUIDE_DATA = "is_air_guide_data";
    public static final String IS_AIR_GUIDE_VALUE = "is_air_guide_value";
    public static final String YINDAO_YEAR_VALUE = "yin_dao_year_value";
    public static final String VISITOR_INVITATION_GUIDANCE_DATA = "visitor_invitation_guidance_data";
    public static final String VISITOR_INVITATION_GUIDANCE_VALUE = "visitor_invitation_guidance_value";
    /**
     * 33 lies outside the 11 to 13 range of the photo codes, so it can share a result switch with
     * them without a collision.
     */
    public static final int LOGIN_REQ_CODE = 33;
    /**
     * Every Config.REQ_URL_REQ entry is the base followed by a path that begins with a slash. With
     * a base B the result here is B/member/memberAccount/acct, and a base that already ended in a
     * slash would produce a double slash. These fields are final and are built once, so if the
     * base could be changed later, fields already built would not pick up the change.
     */
    public static final String REQ_LOGIN = Config.REQ_URL_REQ + "/member/memberAccount/acct";
    public static final String REQ_REGIST = Config.REQ_URL_REQ	+ "/member/memberAccount/regist";
    public static final String REQ_WRITE_OFF = Config.REQ_URL_REQ + "/member/memberAccount/writeOff";
    /**
     * REQ_PWD, REQ_RESET_PWD, REQ_RESET_PWD_2 and FIND_PWD target four distinct paths under
     * /member/memberAccount: pwd, resetpwd, resetpwd_V101 and resetpwd_V102. The path, not the
     * field name, decides which variant a caller reaches. RESET_PWD further down is a separate
     * /memberwallet path despite its similar name.
     */
    public static final String REQ_PWD = Config.REQ_URL_REQ + "/member/memberAccount/pwd";
    public static final String REQ_RESET_PWD = Config.REQ_URL_REQ	+ "/member/memberAccount/resetpwd";
    public static final String REQ_RESET_PWD_2 = Config.REQ_URL_REQ + "/member/memberAccount/resetpwd_V101";
    public static final String FIND_PWD = Config.REQ_URL_REQ + "/member/memberAccount/resetpwd_V102";
    public static final String REQ_BASE_INFO = Config.REQ_URL_REQ + "/member/memberAccount/baseInfo";
    /**
     * Version suffixes are written in several forms across this class: V2 here, _V101 and _V102
     * elsewhere, lowercase _v05 and _v101, and a lodging_v101 in the middle of a path. A suffix
     * must therefore be copied exactly, because a changed case or underscore gives a different
     * path.
     */
    public static final String REQ_CENTER_INFO = Config.REQ_URL_REQ + "/member/memberAccount/centerInfoV2";
    public static final String CHECK_NAME_HAS_CHANGED = Config.REQ_URL_REQ + "/member/memberAccount/checkNameHasChanged";
    public static final String REQ_CTYPE = Config.REQ_URL_REQ + "/member/memberAccount/qualificationType";
    /**
     * REQ_CTYPE and REQ_ALL_CTYPE differ in their last segment, qualificationType versus
     * allQualificationType, so switching between them changes the request target and not just a
     * parameter.
     */
    public static final String REQ_ALL_CTYPE = Config.REQ_URL_REQ + "/member/memberAccount/allQualificationType";
    public static final String REQ_T_PICS_ADD = Config.REQ_URL_REQ + "/member/memberAccount/addQualificationPics";
    public static final String REQ_T_PICS_MODIFY = Config.REQ_URL_REQ + "/member/memberAccount/modifyQualificationPics";
    /**
     * REQ_HOME, INDEX_V103 and HOME_INDEX are the index_V102, index_V103 and index_V106 variants
     * of one path. HOME_INDEX has no version in its name but points to V106, so go by the path
     * when choosing among them.
     */
    public static final String REQ_HOME = Config.REQ_URL_REQ + "/mobile/cms/index_V102";
    public static final String INDEX_V103 = Config.REQ_URL_REQ + "/mobile/cms/index_V103";
    public static final String HOME_INDEX = Config.REQ_URL_REQ + "/mobile/cms/index_V106";
    public static final String REQ_USER_CREDIT = Config.REQ_URL_REQ + "/member/memberAccount/creditRating";
    /**
     * CANCEL_RESERVATION and REQ_RESERVATION hold equal strings, so both names reach the same URL.
     * Editing one does not update the other.
     */
    public static final String CANCEL_RESERVATION = Config.REQ_URL_REQ + "/member/memberAccount/reservation";
    public static final String REQ_RESERVATION = Config.REQ_URL_REQ + "/member/memberAccount/reservation";
    /**
     * RQE_ORDER points to orderV101, a versioned path with no underscore before the V.
     */
    public static final String RQE_ORDER = Config.REQ_URL_REQ + "/member/memberAccount/orderV101";
    public static final String REQ_MY_VISIT_LIST = Config.REQ_URL_REQ + "/visitor/invitation/record";
    public static final String ORDER_DETAIL = Config.REQ_URL_REQ + "/member/memberAccount/orderDetail_V103";
    /**
     * GET_PAY_ID_BY_ORDER and GET_PAY_ID sit under different prefixes, /member/memberAccount and
     * /common. They are separate endpoints, not two versions of one.
     */
    public static final String GET_PAY_ID_BY_ORDER = Config.REQ_URL_REQ + "/member/memberAccount/getPayIdByOrder";
    public static final String GET_PAY_ID = Config.REQ_URL_REQ + "/common/getPayId";
    public static final String ORDER_PAY = Config.REQ_URL_REQ + "/member/memberAccount/orderPay";
    public static final String CANCEL_ORDER = Config.REQ_URL_REQ + "/member/memberAccount/cancelOrder";
    /**
     * Three fields end in orderRefund under different prefixes: this one under
     * /member/memberAccount, RETRY_REFUND under /common and RESOURCE_ORDER_REFUND under
     * /enterprise/order. Matching on the last path segment alone would confuse them.
     */
    public static final String ORDER_REFUND = Config.REQ_URL_REQ + "/member/memberAccount/orderRefund"; //非接口退款
    /**
     * CANCELCAMPAGIN is /activity/campaign/cancel. It is separate from CAMPAIGN_ORDER_CANCEL,
     * which lives under /activityOrder.
     */
    public static final String CANCELCAMPAGIN = Config.REQ_URL_REQ + "/activity/campaign/cancel";
    public static final String REQ_MENU = Config.REQ_URL_REQ + "/main/amenu";
    /**
     * From here on, two path families appear: /office/space and /space/lodging. Field names don't
     * reliably show which family a field uses (APARTMENT, RESERVATION and SPACE_SUBMIT_ORDER all
     * go to /space/lodging), so check the path before reusing a field.
     */
    public static final String SPACES = Config.REQ_URL_REQ + "/office/space/getSpaces";
    public static final String SPACES_DETAIL = Config.REQ_URL_REQ + "/office/space/detail_V104";
    public static final String APARTMENT = Config.REQ_URL_REQ + "/space/lodging/index";
    public static final String APARTMENT_DETAIL = Config.REQ_URL_REQ + "/space/lodging/detail";
    public static final String APARTMENT_SPECIFIC_DETAIL = Config.REQ_URL_REQ + "/space/lodging/typeDetail";
    public static final String SPACE_SPECIFIC_DETAIL = Config.REQ_URL_REQ + "/office/space/typedetail_V101";
    /**
     * RESERVATION targets /space/lodging/reservation, while SPACE_RESERVATION targets
     * /office/space/reservationOrder_V101. RESERVATION_V2 further down uses
     * /space/lodging_v101/reservation, a third URL.
     */
    public static final String RESERVATION = Config.REQ_URL_REQ	+ "/space/lodging/reservation";
    public static final String SPACE_RESERVATION = Config.REQ_URL_REQ	+ "/office/space/reservationOrder_V101";
    public static final String GET_CITY = Config.REQ_URL_REQ	+ "/system/common/getCity_V101";
    /**
     * HOUSETYPE and HOUSETYPE03 are housetypeV102 and housetypeV103. A two-digit suffix in a name,
     * as here and in OFFICE_ADD_ORDER04 and GETSEATINFO04, matches the last two digits of the path
     * version.
     */
    public static final String HOUSETYPE = Config.REQ_URL_REQ + "/office/space/housetypeV102";
    public static final String HOUSETYPE03 = Config.REQ_URL_REQ	+ "/office/space/housetypeV103";
    /**
     * Three addOrder versions of /office/space live in separate fields: OFFICE_ADD_ORDER uses
     * V102, ADD_LONG_ORDER uses V103 and OFFICE_ADD_ORDER04 uses V104.
     */
    public static final String OFFICE_ADD_ORDER = Config.REQ_URL_REQ + "/office/space/addOrder_V102";
    public static final String OFFICE_ADD_ORDER04 = Config.REQ_URL_REQ + "/office/space/addOrder_V104";
    /**
     * SUBMIT_ORDER is the /office/space submitOrder, whereas SPACE_SUBMIT_ORDER is the
     * /space/lodging one.
     */
    public static final String SUBMIT_ORDER = Config.REQ_URL_REQ	+ "/office/space/submitOrder";
    public static final String CREATEORDERDETAIL = Config.REQ_URL_REQ + "/office/space/createOrderDetail";
    public static final String GET_DETAIL = Config.REQ_URL_REQ + "/office/space/getDetail";
    /**
     * CREATEORDER (/office/space/createOrder) and CREATE_ORDER (/common/createOrder) differ in
     * name by a single underscore yet point to different paths. A one-character slip changes the
     * endpoint without any compile error.
     */
    public static final String CREATEORDER = Config.REQ_URL_REQ + "/office/space/createOrder";
    public static final String ONEORDER = Config.REQ_URL_REQ + "/space/lodging/oneOrder";
    /**
     * ADD_ORDER is the /space/lodging addOrder and is unrelated to the /office/space addOrder
     * versions above.
     */
    public static final String ADD_ORDER = Config.REQ_URL_REQ	+ "/space/lodging/addOrder";
    public static final String MAKE_ORDER = Config.REQ_URL_REQ	+ "/space/lodging/makeOrder";
    public static final String SPACE_SUBMIT_ORDER = Config.REQ_URL_REQ	+ "/space/lodging/submitOrder";
    /**
     * Captcha paths are spread across prefixes: GET_CAPTCHA here, VALIDATE_CAPTCHA under
     * /crowdsourcing and CHECK_CAPTCHA under /member/memberAccount.
     */
    public static final String GET_CAPTCHA = Config.REQ_URL_REQ	+ "/member/memberAccount/getCaptcha_V102";
    /**
     * NOTICE_TYPE and NOTICE_TYPE_LIST are URLs, while NOTICE further down is the message-type
     * code 2. NOTICE_LIST and NOTICE_DETAIL use a third prefix, /announcement.
     */
    public static final String NOTICE_TYPE = Config.REQ_URL_REQ	+ "/system/notice/getFirmNoticeType";
    public static final String NOTICE_TYPE_LIST = Config.REQ_URL_REQ + "/system/notice/getNoticeList_V102";
    public static final String APPMESSAGEDETAIL = Config.REQ_URL_REQ + "/view/appMessage/appMessageDetail";
    public static final String GETSEATINFO = Config.REQ_URL_REQ + "/office/onlineSeat/getSeatInfo";
    /**
     * GETSEATINFO and GETSEATINFO04 are the unversioned and V104 getSeatInfo paths of
     * /office/onlineSeat. APARTMENTHOUSEINFO uses the same getSeatInfo name under
     * /lodging/onlineSeat.
     */
    public static final String GETSEATINFO04 = Config.REQ_URL_REQ + "/office/onlineSeat/getSeatInfoV104";
    /**
     * HOUSEINFO and LODGINGHOUSEINFO share the getHouseInfoByFloorId name but differ in both
     * prefix and version: V103 under /office and V101 under /lodging.
     */
    public static final String HOUSEINFO = Config.REQ_URL_REQ + "/office/onlineSeat/getHouseInfoByFloorId_V103";
    public static final String LODGINGHOUSEINFO = Config.REQ_URL_REQ + "/lodging/onlineSeat/getHouseInfoByFloorId_V101";
    public static final String APARTMENTHOUSEINFO = Config.REQ_URL_REQ + "/lodging/onlineSeat/getSeatInfo";
    /**
     * The suffix here is a lowercase _v05, unlike the uppercase _V form used by most entries.
     */
    public static final String EVENT_LIST_V05 = Config.REQ_URL_REQ	+ "/activity/campaign/list_v05";
    public static final String ACTIVITYORDERLIST = Config.REQ_URL_REQ + "/mobile/cms/activityOrderList";
    public static final String EVENT_TYPE_LIST = Config.REQ_URL_REQ + "/activity/campaign/typeList";
    public static final String ADD_PROJECT = Config.REQ_URL_REQ + "/member/memberAccount/addProject";
    public static final String ALL_PROJECTS = Config.REQ_URL_REQ + "/member/memberAccount/allProjects";
    public static final String GET_PROJECT_STAGE = Config.REQ_URL_REQ + "/member/memberAccount/getProjetcStage";
    public static final String DISTANCEPARAMS = Config.REQ_URL_REQ + "/system/common/getDistanceParams";
    /**
     * AGREEMENT is relative to Config.REQ_URL_REQ and so follows that base. AGREEMENT_URL near the
     * end is a complete literal that does not.
     */
    public static final String AGREEMENT = Config.REQ_URL_REQ   + "/member/memberAccount/agreement";
    public static final String SUBSIDY_POLICY = Config.REQ_URL_REQ   + "/member/memberAccount/subsidyPolicy";
    public static final String PROJECT_DETAIL = Config.REQ_URL_REQ + "/member/memberAccount/oneProjectInfo";
    /**
     * COMMENT, COMMENTLIST and PRAISE address campaign detail paths. The guestshow equivalents are
     * the MAKERS_ fields, and the announcement ones are A_COMMENT_LIST and SUBMIT_COMMENT, so the
     * prefix, not the word comment, decides the target.
     */
    public static final String COMMENT = Config.REQ_URL_REQ	+ "/activity/campaign/detail/comment";
    //活动详情
    public static final String COMPAIGN_DETAIL = Config.REQ_URL_REQ	+ "/activity/campaign/getDetail_V301";
    public static final String COMMENTLIST = Config.REQ_URL_REQ	+ "/activity/campaign/detail/commentList";
    public static final String PRAISE = Config.REQ_URL_REQ	+ "/activity/campaign/detail/praise_V101";
    public static final String REGISTRATION = Config.REQ_URL_REQ	+ "/activity/campaign/detail/registration_V301";
    public static final String CREATECAMPAIGN = Config.REQ_URL_REQ + "/activity/campaign/createCampaign";
    public static final String MY_CAMPAIGN = Config.REQ_URL_REQ + "/activity/campaign/myCampaign";
    /**
     * These three activity-order entries use the /activityOrder prefix, separate from the
     * /activity/campaign paths above and from ACTIVITYORDERLIST under /mobile/cms.
     */
    public static final String CAMPAIGN_ORDER_LIST = Config.REQ_URL_REQ + "/activityOrder/getActivitiesOrderList";
    public static final String CAMPAIGN_ORDER_DETAIL = Config.REQ_URL_REQ + "/activityOrder/getActivitiesOrderDetail";
    public static final String CAMPAIGN_ORDER_CANCEL = Config.REQ_URL_REQ + "/activityOrder/cancelActivitiesOrder";
    public static final String TUTORLIST = Config.REQ_URL_REQ	+ "/tutor/list";
    public static final String TUTORDIRECTION = Config.REQ_URL_REQ	+ "/tutor/detail/direction";
    public static final String TUTORASK = Config.REQ_URL_REQ	+ "/tutor/detail/ask";
    public static final String QUESTION = Config.REQ_URL_REQ + "/tutor/detail/question";//提问
    /**
     * QUESTION and QUESTION_V101 are two paths; the versioned one appends _V101 to the same
     * segment.
     */
    public static final String QUESTION_V101 = Config.REQ_URL_REQ + "/tutor/detail/question_V101";//提问
    public static final String BRIEF = Config.REQ_URL_REQ	+ "/tutor/detail/brief";	//简介
    public static final String FACILITATOR = Config.REQ_URL_REQ	+ "/crowdsourcing/facilitator";	//是否有服务商
    public static final String FACILITADETAIL = Config.REQ_URL_REQ	+ "/enterpriseinfo/enterpriseDetail";	//服务商详情
    public static final String PERSONAL = Config.REQ_URL_REQ	+ "/enterpriseinfo/enterpriseDetailInfo";	//个人详情
    public static final String RESOURCE_DETAIL = Config.REQ_URL_REQ	+ "/enterpriseinfo/enterpriseDetailInfoNew";	//详情
    /**
     * FACILITADETAIL, PERSONAL, RESOURCE_DETAIL and the ENTERPRISE_DETAIL_V103, V104 and V108
     * entries form one family under /enterpriseinfo. The version is fixed in each field, so moving
     * to another version means choosing another field.
     */
    public static final String ENTERPRISE_DETAIL_V103 = Config.REQ_URL_REQ	+ "/enterpriseinfo/enterpriseDetail_V103";	//详情
    public static final String ENTERPRISE_DETAIL_V104 = Config.REQ_URL_REQ	+ "/enterpriseinfo/enterpriseDetail_V104";	//详情
    public static final String ENTERPRISE_DETAIL_V108 = Config.REQ_URL_REQ	+ "/enterpriseinfo/enterpriseDetail_V108";	//详情
    public static final String CREATE_ORDER = Config.REQ_URL_REQ	+ "/common/createOrder";	//创建接口订单
    /**
     * SHORT_RENT_ORDER builds its URL under /office/shortrentorder. SHORT_WALLET_PAY,
     * QUERY_MYORDER_LIST, SHORT_ORDER_DETAIL and GET_RENT_LOCATION_DETAIL below use the same
     * prefix.
     */
    public static final String SHORT_RENT_ORDER = Config.REQ_URL_REQ	+ "/office/shortrentorder/createOrder";	//创建短租订单
    public static final String FACILITAPAY = Config.REQ_URL_REQ	+ "/enterprise/memberTransfer";	//新增服务商入驻
    /**
     * FACILITAPAY, FACILITAPAY_V101 and FACILITAPAY_V102 are memberTransfer, memberTransfer_V101
     * and memberTransfer_V102.
     */
    public static final String FACILITAPAY_V101 = Config.REQ_URL_REQ + "/enterprise/memberTransfer_V101";	//新增服务商入驻
    public static final String FACILITAPAY_V102 = Config.REQ_URL_REQ + "/enterprise/memberTransfer_V102";	//新增服务商入驻
    public static final String MY_DEMEND_DISTANCE = Config.REQ_URL_REQ	+ "/crowdsourcing/myDemendDistance";	//当前地址与服务商距离
    public static final String DEMENDDISTANCE = Config.REQ_URL_REQ	+ "/crowdsourcing/demendDistance";	//已找到服务商详情
    public static final String PUBLISHDEMAND = Config.REQ_URL_REQ	+ "/crowdsourcing/publishDemand";	//发布项目
    /**
     * PUBLISHDEMANDV2 appends V2, with no underscore, to the same segment as PUBLISHDEMAND.
     */
    public static final String PUBLISHDEMANDV2 = Config.REQ_URL_REQ	+ "/crowdsourcing/publishDemandV2";	//发布项目
    public static final String VALIDATE_CAPTCHA = Config.REQ_URL_REQ + "/crowdsourcing/validate_captcha";	//验证码校验
    /**
     * DEMAND, DEMAND_V101 and DEMAND_V102 are demand, demand_v101 and demand_v102, with a
     * lowercase v in the versioned paths.
     */
    public static final String DEMAND = Config.REQ_URL_REQ	+ "/crowdsourcing/demand";	//我的发布
    public static final String BRAND = Config.REQ_URL_REQ + "/crowdsourcing/brand";	//品牌列表
    public static final String DEMAND_REGISTERED = Config.REQ_URL_REQ + "/crowdsourcing/registered";	//生成订单
    public static final String BRAND_DETAIL = Config.REQ_URL_REQ + "/crowdsourcing/brandDetail";	//项目品牌详情
    public static final String MY_PUBLISH_DEMAND = Config.REQ_URL_REQ + "/crowdsourcing/myPublishDemand";	//我发布的项目列表
    public static final String MY_ACCEPT_DEMAND = Config.REQ_URL_REQ + "/crowdsourcing/myAccept";	//我接取的项目列表
    /**
     * MY_DEMAND_DETAIL and MY_ACCEPT_DETAIL nest detailV101 under myPublishDemand and
     * myAcceptDemand, while the list paths above end in myPublishDemand and myAccept.
     */
    public static final String MY_DEMAND_DETAIL = Config.REQ_URL_REQ + "/crowdsourcing/myPublishDemand/detailV101";	//我发布的项目详情
    public static final String MY_ACCEPT_DETAIL = Config.REQ_URL_REQ + "/crowdsourcing/myAcceptDemand/detailV101";	//我接取的项目详情
    //我发布的项目公用地方
    public static final String MY_DEMAND_COMMON = Config.REQ_URL_REQ + "/crowdsourcing/myPublishDemand/common";
    public static final String PERSONAL_AUTH = Config.REQ_URL_REQ + "/member/memberAccount/personalAuth";	//我的认证
    public static final String ENTERPRISE_AUTH = Config.REQ_URL_REQ + "/member/memberAccount/enterpriseAuth";	//企业认证
    /**
     * MAKERS_LIST and MAKERS_DETAIL carry _V103. The detail sub-paths below use their own
     * suffixes, praise_V102 and collection_V102, or none at all.
     */
    public static final String MAKERS_LIST = Config.REQ_URL_REQ + "/guestshow/list_V103";			//创客列表
    public static final String MAKERS_DETAIL = Config.REQ_URL_REQ + "/guestshow/detail_V103";		//创客详情
    public static final String MAKERS_PRODUCT_DETAIL = Config.REQ_URL_REQ + "/guestshow/detail/productDetail";
    public static final String MAKERS_TEAM = Config.REQ_URL_REQ + "/guestshow/detail/team";
    public static final String MAKERS_DYNAMIC = Config.REQ_URL_REQ + "/guestshow/detail/dynamic";
    public static final String MAKERS_PRISE = Config.REQ_URL_REQ + "/guestshow/detail/praise_V102";
    public static final String MAKERS_COMMENTLIST = Config.REQ_URL_REQ + "/guestshow/detail/commentList";
    public static final String MAKERS_COMMENT = Config.REQ_URL_REQ + "/guestshow/detail/comment";
    public static final String MAKERS_COLLECT = Config.REQ_URL_REQ + "/guestshow/detail/collection_V102";
    /**
     * NEWSCATEGORYTOPLIST (newsCategoryList) and NEWSCATEGORY (newsCategory) differ only by the
     * List ending of the last segment.
     */
    public static final String NEWSCATEGORYTOPLIST = Config.REQ_URL_REQ + "/mobile/cms/newsCategoryList";
    public static final String NEWSCATEGORY = Config.REQ_URL_REQ + "/mobile/cms/newsCategory";
    public static final String EVENT_CONTENT_URL = Config.REQ_URL_REQ + "/mobile/cms/activityContentCms";
    public static final String CATEGORYLIST = Config.REQ_URL_REQ + "/home/encyclopedia/categorylist";		//知识管理分类
    public static final String CATEGORYDETAIL = Config.REQ_URL_REQ + "/home/encyclopedia/categoryDetail";	//知识管理目录列表
    /**
     * ENTRYDETAIL uses the short /f/entry/fw path rather than the /home/encyclopedia prefix of the
     * two entries above it.
     */
    public static final String ENTRYDETAIL = Config.REQ_URL_REQ + "/f/entry/fw";	//文档目录文章详情
    public static final String SEARCH = Config.REQ_URL_REQ + "/mobile/cms/indexSearch";	//搜索
    public static final String SHARE_URL = Config.REQ_URL_REQ + "/member/memberAccount/shareUrl";	//分享连接
    public static final String REQ_SHARE = Config.REQ_URL_REQ + "/member/memberAccount/sharePoint";	//分享
    /**
     * REQ_MSG_COUNT and GET_CIRCLE_FEED_TOTAL_COUNT carry the same inline note but point to
     * different prefixes, /mobile/cms and /circlefeed.
     */
    public static final String REQ_MSG_COUNT = Config.REQ_URL_REQ + "/mobile/cms/indexTabCount_V101";	//新消息
    public static final String GET_CIRCLE_FEED_TOTAL_COUNT = Config.REQ_URL_REQ + "/circlefeed/getCircleFeedTotalCount";	//新消息
    public static final String SEL_REAL_APPROVE = Config.REQ_URL_REQ + "/member/memberAccount/selRealApprove";	//实名认证状态
    /**
     * LEADER_LIST and LEADER_DETAIL are the unversioned leader paths. LIST_V201 and
     * GET_DETAIL_V201 further down are their _V201 forms.
     */
    public static final String LEADER_LIST = Config.REQ_URL_REQ + "/leader/list"; //楼宇风采
    public static final String LEADER_DETAIL = Config.REQ_URL_REQ + "/leader/getDetail"; //楼宇风采
    public static final String PERSON_LIST = Config.REQ_URL_REQ + "/investment/personList"; //投资人列表
    public static final String ORGANIZATION_LIST = Config.REQ_URL_REQ + "/investment/organizationList"; //投资机构列表
    public static final String FAVORITE = Config.REQ_URL_REQ + "/member/favouries/favorite"; //我的收藏
    public static final String FAVORITEPOST = Config.REQ_URL_REQ + "/member/favouries/favoritePost"; //提交收藏
    /**
     * UPLOAD_EXCEPTION and APP_EXCEPTION post to different paths: /app/appManager/saveException
     * and /common/saveAppInterfaceException.
     */
    public static final String UPLOAD_EXCEPTION = Config.REQ_URL_REQ + "/app/appManager/saveException"; //上傳異常
    public static final String APP_EXCEPTION = Config.REQ_URL_REQ + "/common/saveAppInterfaceException"; //上傳异常
    public static final String SAVE_FAIL_LOG = Config.REQ_URL_REQ + "/entranceManage/saveFailLog"; //保存开门失败日志
    public static final String APP_FEEDBACK = Config.REQ_URL_REQ + "/feedback/submitReBack"; //意见反馈
    public static final String NOTICE_LIST = Config.REQ_URL_REQ + "/announcement/noticeList"; //公告
    public static final String NOTICE_DETAIL = Config.REQ_URL_REQ + "/announcement/noticeDetail_V101"; //公告详情
    public static final String A_COMMENT_LIST = Config.REQ_URL_REQ + "/announcement/commentList"; //评论列表
    public static final String SUBMIT_COMMENT = Config.REQ_URL_REQ + "/announcement/submitComment"; //提交评论
    /**
     * MEETING_LIST uses getMeetings_V103, while GET_MEETINGS further down uses getMeetings_V106.
     * In the same way, MEETING_SUBMIT is submitReserve_V101 and SUBMIT_RESERVE is
     * submitReserve_V105.
     */
    public static final String MEETING_LIST = Config.REQ_URL_REQ + "/office/meeting/getMeetings_V103"; //会议室列表
    public static final String MEETING_ORDER_LIST = Config.REQ_URL_REQ + "/office/meeting/getMemberReserves_V102"; //会议室订单列表
    public static final String RETRY_REFUND = Config.REQ_URL_REQ + "/common/orderRefund"; //重复退款
    public static final String MEETING_ENTER = Config.REQ_URL_REQ + "/office/meeting/onEntry"; //开门（进门）通知会议室接口
    public static final String MEETING_EXIT = Config.REQ_URL_REQ + "/office/meeting/onExit"; //开门（出门）通知会议室接口
    public static final String MEETING_CANCEL = Config.REQ_URL_REQ + "/office/meeting/cancelReserves"; //取消会议室订单
    public static final String MEETING_STATUS_DAY = Config.REQ_URL_REQ + "/office/meeting/getOneMeetingInfo"; //会议室某天的使用状态
    public static final String MEETING_SUBMIT = Config.REQ_URL_REQ + "/office/meeting/submitReserve_V101"; //会议室提交订单
    /**
     * The /entranceManage prefix is shared by the entries here and by SAVE_FAIL_LOG, OPEN_DOOR_QR,
     * GET_ALL_DEVICE, GET_QR_AUTH_DATA, OPERATION_FOR_ENTRANCE_GUARD_20 and AUTHORITY_REMIND.
     */
    public static final String DOOR_AUTH_LIST = Config.REQ_URL_REQ + "/entranceManage/getAuthDeviceList"; //我的开门权限管理
    public static final String WIFI_OPEN_DOOR = Config.REQ_URL_REQ + "/entranceManage/opendoor"; //WIFI开门接口
    public static final String UPLOAD_BLE_UNLOCK = Config.REQ_URL_REQ + "/entranceManage/submitEntranceRecord"; //蓝牙开门上传
    public static final String DEMAND_V101 = Config.REQ_URL_REQ + "/crowdsourcing/demand_v101";  //项目列表
    public static final String DEMAND_V102 = Config.REQ_URL_REQ + "/crowdsourcing/demand_v102";  //项目列表
    /**
     * CROWDSOURCE_LIST_V101 points to the unversioned getList despite the V101 in its name,
     * whereas CROWDSOURCE_DETAIL_V101 does use detail_V101.
     */
    public static final String CROWDSOURCE_LIST_V101 = Config.REQ_URL_REQ + "/crowdsourcereward/getList";  //悬赏列表
    public static final String CROWDSOURCE_DETAIL_V101 = Config.REQ_URL_REQ + "/crowdsourcereward/detail_V101";  //悬赏详情
    public static final String ANSWER_DETAIL = Config.REQ_URL_REQ + "/crowdsourcereward/answerDetail";  //回答详情
    public static final String REPLY = Config.REQ_URL_REQ + "/crowdsourcereward/reply";  //发布悬赏和评论
    public static final String PUBLIC_INFO = Config.REQ_URL_REQ + "/crowdsourcereward/publicInfo_V101";  //填写公开资料
    /**
     * DETAIL_V102 nests under /crowdsourcing/demand, so its URL is DEMAND's URL followed by
     * /detailV102.
     */
    public static final String DETAIL_V102 = Config.REQ_URL_REQ + "/crowdsourcing/demand/detailV102"; //项目详情
    public static final String GET_ALL_ONE_ITEM_AND_STATUS = Config.REQ_URL_REQ + "/crowdsourcing/getAllOneItemAndStatus"; //获取一级分类和状态
    public static final String LIST_V201 = Config.REQ_URL_REQ + "/leader/list_V201"; //楼宇风采
    public static final String GET_DETAIL_V201 = Config.REQ_URL_REQ + "/leader/getDetail_V201"; //楼宇风采
    /**
     * Five getOneItem variants, one unversioned and four suffixed _V101 to _V104, hold distinct
     * URLs under /enterpriseinfo. GET_ONE_ITEM_V is the _V101 one.
     */
    public static final String GET_ONE_ITEM = Config.REQ_URL_REQ + "/enterpriseinfo/getOneItem"; //企业行业
    public static final String GET_ONE_ITEM_V = Config.REQ_URL_REQ + "/enterpriseinfo/getOneItem_V101"; //企业行业
    public static final String GET_ONE_ITEM_V102 = Config.REQ_URL_REQ + "/enterpriseinfo/getOneItem_V102"; //企业行业
    public static final String GET_ONE_ITEM_V103 = Config.REQ_URL_REQ + "/enterpriseinfo/getOneItem_V103"; //企业行业
    public static final String GET_ONE_ITEM_V104 = Config.REQ_URL_REQ + "/enterpriseinfo/getOneItem_V104"; //企业行业
    /**
     * GET_PAGE_LIST, GET_PAGE_LIST_2 and GET_PAGE_LIST_V103 are getPageList, getPageListTwo and
     * getPageList_V103. The _2 in the name maps to Two in the path, not to a version.
     */
    public static final String GET_PAGE_LIST = Config.REQ_URL_REQ + "/enterpriseinfo/getPageList"; //企业行业列表
    public static final String GET_PAGE_LIST_2 = Config.REQ_URL_REQ + "/enterpriseinfo/getPageListTwo"; //企业行业二级目录
    public static final String GET_PAGE_LIST_V103 = Config.REQ_URL_REQ + "/enterpriseinfo/getPageList_V103"; //企业行业列表
    public static final String GET_SERVICE_LIST = Config.REQ_URL_REQ + "/crowdsourcing/getCroItems"; //获取服务列表
    /**
     * OPEN_DOOR_QR is opendoorByQrMac. OPERATION_FOR_ENTRANCE_GUARD_20 later on is
     * openDoorByQrV2Mac, a separate path with different capitalisation.
     */
    public static final String OPEN_DOOR_QR = Config.REQ_URL_REQ + "/entranceManage/opendoorByQrMac"; //二维码开门
    public static final String SCAN_CODE = Config.REQ_URL_REQ + "/activity/scanCode"; //扫码进入群组
    public static final String PUBLISH_PROJECT = Config.REQ_URL_REQ + "/makershowProject/addProject"; //发布作品
    public static final String ADD_LONG_ORDER = Config.REQ_URL_REQ + "/office/space/addOrder_V103"; //长租办公订单信息，添加成员卡
    /**
     * PUBLISH_PROJECT and PROJECT_ITEM share /makershowProject. PUBLISH_PROJECT ends in
     * addProject, just like ADD_PROJECT under /member/memberAccount, yet the two URLs differ.
     */
    public static final String PROJECT_ITEM = Config.REQ_URL_REQ + "/makershowProject/list"; //项目显示
    public static final String GROUP_TYPE_LIST = Config.REQ_URL_REQ + "/circlegroup/typelist"; //圈子分类
    public static final String GROUP_GROUP_LIST = Config.REQ_URL_REQ + "/circlegroup/grouplist"; //圈子列表
    public static final String GROUP_GROUP_DETAIL = Config.REQ_URL_REQ + "/circlegroup/detail"; //圈子详情
    public static final String GROUP_GROUP_JOIN = Config.REQ_URL_REQ + "/circlegroup/join"; //加入圈子
    /**
     * GROUP_MY_GROUP (mygroup_V102) and MY_GROUP_LIST (mygrouplist) are separate circlegroup
     * paths, even though both segments begin with mygroup.
     */
    public static final String GROUP_MY_GROUP = Config.REQ_URL_REQ + "/circlegroup/mygroup_V102"; //我的圈子
    public static final String MY_GROUP_LIST = Config.REQ_URL_REQ + "/circlegroup/mygrouplist"; //我的圈子列表
    public static final String GROUP_PUBLISH = Config.REQ_URL_REQ + "/circlefeed/publish"; //圈子发布
    /**
     * GROUP_PUBLISH and GROUP_PUBLISH_V3 are publish and publish_v3. FEED_REPLY and FEED_REPLY_V2
     * follow the same pattern with reply and reply_v2.
     */
    public static final String GROUP_PUBLISH_V3 = Config.REQ_URL_REQ + "/circlefeed/publish_v3"; //圈子发布
    public static final String WHISTLEBLOWING = Config.REQ_URL_REQ + "/circlefeed/whistleblowing"; //消息举报
    /**
     * Several /circlefeed paths carry _V102 (list, detail, likeMy, replyMy) while others such as
     * like, setTop and delFeed have none, so versions can't be inferred across the group.
     */
    public static final String FEED_NEWS_LIST = Config.REQ_URL_REQ + "/circlefeed/list_V102"; //消息列表
    public static final String MY_CARD_LIST = Config.REQ_URL_REQ + "/member/meetRoomCard/myList"; //我的预约会议室卡
    public static final String FEED_LIKE = Config.REQ_URL_REQ + "/circlefeed/like"; //赞
    public static final String SET_TOP = Config.REQ_URL_REQ + "/circlefeed/setTop"; //置顶\取消置顶  
    public static final String FEED_DETAIL = Config.REQ_URL_REQ + "/circlefeed/detail_V102"; //消息详情
    public static final String FEED_REPLY = Config.REQ_URL_REQ + "/circlefeed/reply";//评论				
    public static final String FEED_REPLY_V2 = Config.REQ_URL_REQ + "/circlefeed/reply_v2";//评论
    public static final String DEL_FEED = Config.REQ_URL_REQ + "/circlefeed/delFeed";//删除消息
    public static final String DEL_FEED_REPLY = Config.REQ_URL_REQ + "/circlefeed/delFeedReply";//删除消息评论
    /**
     * GET_FIND_MSG_COUNT sits under /findCount, separate from GET_COUNT and
     * GET_CIRCLE_FEED_TOTAL_COUNT under /circlefeed.
     */
    public static final String GET_FIND_MSG_COUNT = Config.REQ_URL_REQ + "/findCount/getTotal_V101"; //未读数
    public static final String GROUP_INFO = Config.REQ_URL_REQ + "/circlegroup/groupInfo"; //圈子完整详情
    public static final String GROUP_LEAVE = Config.REQ_URL_REQ + "/circlegroup/leave"; //离开圈子
    public static final String GROUP_MEMBERS = Config.REQ_URL_REQ + "/circlegroup/groupMembers_V102"; //群组成员
    /**
     * /circlemember hosts the member info, feeds and album paths here and the attention paths
     * below. ATTENTION and CANCEL_ATTENTION further down are /enterprise/show paths, so
     * ATTENTION_MEMBER and ATTENTION are different URLs that end in the same segment.
     */
    public static final String CIRCLE_MEMBER_INFO = Config.REQ_URL_REQ + "/circlemember/memberInfo"; //成员信息
    public static final String CIRCLE_MEMBER_FEEDS = Config.REQ_URL_REQ + "/circlemember/memberFeeds_V102"; //成员动态
    public static final String CIRCLE_MEMBER_ALBUM = Config.REQ_URL_REQ + "/circlemember/memberAlbum"; //成员相册
    public static final String ATTENTION_MEMBER = Config.REQ_URL_REQ + "/circlemember/attention"; //关注成员
    public static final String REMOVE_ATTENTION = Config.REQ_URL_REQ + "/circlemember/removeAttention"; //取消关注
    public static final String MY_ATTENTION = Config.REQ_URL_REQ + "/circlemember/myAttention_V101"; //我关注的人
    public static final String ATTENTION_ME = Config.REQ_URL_REQ + "/circlemember/attentionMe"; //关注我的人
    public static final String INTEGRAL_HISTORY = Config.REQ_URL_REQ + "/memberPoints/history"; //成长历史
    public static final String GET_STATIC_DATA = Config.REQ_URL_REQ + "/appstaticrespub/getStaticData"; //获取支付方式和静态资源
    /**
     * GET_PAY_STATUS and GET_PAY_STATUS_2 use different segments and prefixes: getStatusByPayId
     * under /member/memberAccount and queryStatusByPayId under /common.
     */
    public static final String GET_PAY_STATUS = Config.REQ_URL_REQ + "/member/memberAccount/getStatusByPayId"; //获取支付状态
    public static final String GET_PAY_STATUS_2 = Config.REQ_URL_REQ + "/common/queryStatusByPayId"; //获取支付状态
    public static final String GET_POINT_RULE = Config.REQ_URL_REQ + "/appstaticrespub/getPointRule"; //获取成长值规则
    public static final String OFFICE_LOCATION = Config.REQ_URL_REQ + "/entranceGuest/getOfficeLocation"; //获取办公点位
    public static final String ADD_ENTERTRACE = Config.REQ_URL_REQ + "/entranceGuest/addEntranceGuest"; //邀请访客
    public static final String INVITATION_LIST = Config.REQ_URL_REQ + "/entranceGuest/invitorList"; //邀请列表
    public static final String CANCEL_GUEST = Config.REQ_URL_REQ + "/entranceGuest/cancelGuest"; //撤销访客
    public static final String PRODUCT_DETAIL = Config.REQ_URL_REQ + "/enterpriseinfo/enterpriseProductDetail"; //产品详情
    public static final String PRODUCT_DETAIL_V101 = Config.REQ_URL_REQ + "/enterpriseinfo/enterpriseProductDetail_V101"; //产品详情
    public static final String CHECK_HAS_DEPOSIT = Config.REQ_URL_REQ + "/memberwallet/checkHasDeposit_V101"; //查看是否有缴纳保证金
    /**
     * The /track entries are report, reportitem, reportAd and reportChannel, plus REPORT_LAST's
     * reportLast. Segment casing differs between reportitem and reportAd and must be kept as
     * written.
     */
    public static final String TRACK_REPORT = Config.REQ_URL_REQ + "/track/report"; //埋点统计
    public static final String TRACK_REPORT_ITEM = Config.REQ_URL_REQ + "/track/reportitem"; //埋点统计项目页
    public static final String TRACK_REPORT_AD = Config.REQ_URL_REQ + "/track/reportAd"; //埋点统计广告
    public static final String TRACK_REPORT_CHANNEL = Config.REQ_URL_REQ + "/track/reportChannel"; //代理渠道
    public static final String QUERY_OPEN_USER = Config.REQ_URL_REQ + "/member/thirdLogin/queryValidThirdLogin"; //查询三方登录帐号
    public static final String OPEN_REGIST = Config.REQ_URL_REQ + "/member/thirdLogin/registAndSave"; //三方注册接口
    public static final String BIND_OPEN_LIST = Config.REQ_URL_REQ + "/member/thirdLogin/thirdLoginList"; //我绑定的三方帐号列表
    public static final String UNBIND_OPEN_USER = Config.REQ_URL_REQ + "/member/thirdLogin/unBind"; //解除帐号绑定接口
    public static final String BIND_OPEN_USER = Config.REQ_URL_REQ + "/member/thirdLogin/centerBind"; //绑定帐号接口
    /**
     * LIKE_MY and REPLY_MY are _V102 paths, while AT_MY and GET_COUNT are unversioned.
     */
    public static final String LIKE_MY = Config.REQ_URL_REQ + "/circlefeed/likeMy_V102"; //赞-提醒
    public static final String REPLY_MY = Config.REQ_URL_REQ + "/circlefeed/replyMy_V102"; //回复-提醒
    public static final String AT_MY = Config.REQ_URL_REQ + "/circlefeed/atMy"; //@-提醒
    public static final String GET_COUNT = Config.REQ_URL_REQ + "/circlefeed/getCount"; //消息数量-提醒
    public static final String GET_ALL_TAGS = Config.REQ_URL_REQ + "/member/memberAccount/getAllTags"; //感兴趣tag
    public static final String SAVE_SELECT_TAGS = Config.REQ_URL_REQ + "/member/memberAccount/saveSelectTags"; //添加tag
    public static final String GET_EDUCATION = Config.REQ_URL_REQ + "/teamentered/getEducation"; //学历
    public static final String GET_PROJECT_PHASES = Config.REQ_URL_REQ + "/teamentered/getProjectPhases"; //项目阶段
    public static final String GET_PROJECT_DOMAINS = Config.REQ_URL_REQ + "/teamentered/getProjectDomains"; //项目领域
    public static final String GET_TRADE = Config.REQ_URL_REQ + "/teamentered/getTrade"; //个人行业
    public static final String EXIST_MEMBER = Config.REQ_URL_REQ + "/teamentered/existMember"; //是否入驻
    /**
     * APPLY points to applyv2, written in lowercase with no underscore.
     */
    public static final String APPLY = Config.REQ_URL_REQ + "/teamentered/applyv2"; //入驻提交申请
    /**
     * START_INDEX_V101 is getByLocation_V101 under /advertisement, the prefix that
     * POPUP_ADVERTISEMENT also uses.
     */
    public static final String START_INDEX_V101 = Config.REQ_URL_REQ + "/advertisement/getByLocation_V101"; //启动页
    public static final String POPUP_ADVERTISEMENT = Config.REQ_URL_REQ + "/advertisement/getPopupAdvertisement"; //弹窗广告
    public static final String QUERY_GIFT_PACKAGE = Config.REQ_URL_REQ + "/app/common/queryGiftPackage"; //团队卡礼包
    /**
     * APPLY_DETAIL (applyDetails) and INDEX_MYAPPLY (myApply) are distinct /teamentered paths.
     * INDEX below is a URL, unrelated to the INDEX1 to INDEX6 codes at the end.
     */
    public static final String APPLY_DETAIL = Config.REQ_URL_REQ + "/teamentered/applyDetails"; //入驻申请详情
    public static final String INDEX = Config.REQ_URL_REQ + "/teamentered/index"; //入驻创活节
    public static final String INDEX_NEWS = Config.REQ_URL_REQ + "/teamentered/getActivityNews"; //入驻创活节快讯
    public static final String INDEX_NEWS_DETAIL = Config.REQ_URL_REQ + "/teamentered/activityNewsDetails"; //入驻创活节快讯
    public static final String INDEX_APPLYPROJECTS = Config.REQ_URL_REQ + "/teamentered/getApplyProjects"; //入驻创活节项目
    public static final String INDEX_MYAPPLY = Config.REQ_URL_REQ + "/teamentered/myApply"; //入驻创活节我的申请
    public static final String MY_STAY_SPACE = Config.REQ_URL_REQ + "/member/center/getStayOrder"; //我的入驻订单
    /**
     * ENTERPRISE_SHOW_LIST uses list_V101. The other /enterprise/show paths in this run carry no
     * version.
     */
    public static final String ENTERPRISE_SHOW_LIST = Config.REQ_URL_REQ + "/enterprise/show/list_V101"; //企业秀列表
    public static final String SHOW_MY_ATTENTION = Config.REQ_URL_REQ + "/enterprise/show/myAttention"; //我关注的企业秀列表
    public static final String ENTERPRISE_SHOW_DETAIL = Config.REQ_URL_REQ + "/enterprise/show/detail"; //企业秀详情
    public static final String ENTERPRISE_DETAIL_MEMBER = Config.REQ_URL_REQ + "/enterprise/show/detailMembers"; //企业秀详情任务团队
    public static final String SUPPORT_FUND = Config.REQ_URL_REQ + "/enterprise/show/supportFund"; //提交用户支持资金记录
    public static final String ATTENTION = Config.REQ_URL_REQ + "/enterprise/show/attention"; //关注
    public static final String SUPPORT = Config.REQ_URL_REQ + "/enterprise/show/support"; //支持
    public static final String CANCEL_ATTENTION = Config.REQ_URL_REQ + "/enterprise/show/cancelAttention"; //取消关注
    public static final String RAND_IMPRESSIONS = Config.REQ_URL_REQ + "/enterprise/show/randImpressions"; //随机印象
    public static final String AUTHORITY_IMPRESSIONS = Config.REQ_URL_REQ + "/enterprise/show/authorityImpressions"; //权威印象
    public static final String SUPPORT_FUND_INFO = Config.REQ_URL_REQ + "/enterprise/show/getSupportFundInfo"; //用户支持资金信息
    public static final String ENT_SUPPORT_FUND_RECORDS = Config.REQ_URL_REQ + "/enterprise/show/entSupportFundRecords"; //企业支持记录
    public static final String SUPPORT_FUND_RECORDS = Config.REQ_URL_REQ + "/enterprise/show/supportFundRecords"; //用户支持记录
    public static final String CANCEL_SUPPORT = Config.REQ_URL_REQ + "/enterprise/show/cancelSupport"; //取消支持
    public static final String SUPPORT_IMPRESSION = Config.REQ_URL_REQ + "/enterprise/show/supportImpression"; //是否支持随机印象
    public static final String VOTE_LIST = Config.REQ_URL_REQ + "/teamentered/vote/list"; //获取投票列表
    public static final String VOTE_DETAIL = Config.REQ_URL_REQ + "/teamentered/vote/detail"; //获取投票详情
    public static final String VOTE_VOTE = Config.REQ_URL_REQ + "/teamentered/vote/vote"; //投票
    /**
     * REPAIR_SUBMIT_ORDER uses submitOrderV2. GET_LOCATION_LIST's string reappears unchanged in
     * GET_LOCATIONLIST further down.
     */
    public static final String GET_ITEM_LIST = Config.REQ_URL_REQ + "/workorder/getItemList"; //获取工单列表
    public static final String GET_FLOOR_LIST = Config.REQ_URL_REQ + "/workorder/getFloorList"; //根据点位ID获取楼层信息
    public static final String GET_LOCATION_LIST = Config.REQ_URL_REQ + "/workorder/getLocationList"; //获取点位信息
    /**
     * GET_CITY_LOCATION_LIST uses /office/meeting/getLocationListByCity, while
     * GET_LOCATION_LIST_BY_CITY later uses the /office/space one: same last segment, different
     * prefix.
     */
    public static final String GET_CITY_LOCATION_LIST = Config.REQ_URL_REQ + "/office/meeting/getLocationListByCity"; //获取点位信息
    public static final String REPAIR_SUBMIT_ORDER = Config.REQ_URL_REQ + "/workorder/submitOrderV2"; //提交报修订单
    /**
     * QUERY_MY_ORDER_LIST (/workorder) and QUERY_MYORDER_LIST (/office/shortrentorder) differ in
     * name by a single underscore. GET_AIR_ORDER_LIST is a third queryMyOrderList, under
     * /airconditionerorder.
     */
    public static final String QUERY_MY_ORDER_LIST = Config.REQ_URL_REQ + "/workorder/queryMyOrderList"; //获取个人报修订单列表
    public static final String TO_APPLY_JSP = Config.REQ_URL_REQ + "/activity/detail/toApplyJsp"; //活动报名跳转
    public static final String SIGN_MEMBER = Config.REQ_URL_REQ + "/activity/getSignMemberList"; //活动签到者列表
    public static final String MEMBER_LIST = Config.REQ_URL_REQ + "/activity/queryMemberListByActivityId"; //活动参与者列表
    public static final String LONG_CONNECT = Config.REQ_URL_REQ + "/activity/getConnThreadId"; //获取活动群组ID
    public static final String IS_REGISTER = Config.REQ_URL_REQ + "/activity/startupAppValidateIsRegisterHx"; //检查环信id是否已经注册
    /**
     * WORK_ORDER_DETAIL and WORK_ORDER_DETAIL_V1 are getOrderDetail and detail. The V1 in the name
     * is not a path version.
     */
    public static final String WORK_ORDER_DETAIL = Config.REQ_URL_REQ + "/workorder/getOrderDetail"; //工单进度详情
    public static final String WORK_ORDER_DETAIL_V1 = Config.REQ_URL_REQ + "/workorder/detail"; //工单进度详情
    public static final String MAIN_LINE_TASK = Config.REQ_URL_REQ + "/member/membertask/getMainlineTask"; //主线任务
    public static final String TODAY_TASK = Config.REQ_URL_REQ + "/member/membertask/getTodayTask"; //每日任务
    public static final String MEDAL = Config.REQ_URL_REQ + "/member/memberdecoration/getDecorationList"; //勋章
    /**
     * MAIN_LIST_V4 points to information/list_V103, while MAIN_LIST_V105 and MAIN_LIST_V106 near
     * the end are list_V105 and list_V106. The V4 in this name does not match its path version.
     */
    public static final String MAIN_LIST_V4 =  Config.REQ_URL_REQ + "/information/list_V103"; //主页全部action
    public static final String MAIN_COUNT_V4 = Config.REQ_URL_REQ + "/information/number"; //主页Count
    public static final String SPACE_SHOW = Config.REQ_URL_REQ + "/office/space/getOfficeDynamicsInfo_V101"; //空间秀空间动态
    public static final String SPACE_SHOW_CMS = Config.REQ_URL_REQ + "/office/space/getOfficeCmsInfo"; //空间秀空间详情
    public static final String CONFIG_URL = Config.REQ_URL_REQ + "/office/space/getLongOrderSearchUrl"; //获取长租办公搜索地址
    public static final String SUBMIT_APPOINTMENT = Config.REQ_URL_REQ + "/office/appointmentvisit/submitAppointment"; //提交看房预约
    /**
     * GET_LOCATIONLIST holds the same string as GET_LOCATION_LIST above. GET_LOCATIONLIST_V101 is
     * a different path under /app/common, not a newer version of /workorder/getLocationList.
     */
    public static final String GET_LOCATIONLIST = Config.REQ_URL_REQ + "/workorder/getLocationList"; //首页我要搜索
    public static final String GET_LOCATIONLIST_V101 = Config.REQ_URL_REQ + "/app/common/getLocationList"; //首页我要搜索
    public static final String SHAREAPPTASKGETPOINT = Config.REQ_URL_REQ + "/member/membertask/shareAppTaskGetPoint"; //首页分享成功后调用
    public static final String GET_ALL_DEVICE = Config.REQ_URL_REQ + "/entranceManage/getAllDeviceV2"; //获取全部门禁设备
    public static final String GET_MEETINGS = Config.REQ_URL_REQ + "/office/meeting/getMeetings_V106"; //获取会议室列表
    public static final String RESERVE_DETAIL = Config.REQ_URL_REQ + "/office/meeting/getReserveDetail"; //根据主订单ID获取会议预订信息集合及详情
    public static final String MEET_FUND = Config.REQ_URL_REQ + "/office/meeting/getMemberMeetFund"; //根据主订单ID获取用户可用资金
    /**
     * RESERVE_ID and GET_OBJ_ID_BY_PAY_ID both have segments ending in ByPayId, but under
     * /office/meeting and /common respectively.
     */
    public static final String RESERVE_ID = Config.REQ_URL_REQ + "/office/meeting/getReserveIdByPayId"; //根据PayId获取会议预约ID
    public static final String SUBMIT_RESERVE = Config.REQ_URL_REQ + "/office/meeting/submitReserve_V105"; //提交会议预约订单
    public static final String BAG_PREMISSION = Config.REQ_URL_REQ + "/office/meeting/checkHasEntWalletPermission"; //当前用户在当前所在位置是否有企业钱包付款权限
    /**
     * The lodging entries in this run carry their version inside the prefix, /space/lodging_v101,
     * instead of at the end. GET_HOUSE_TYPE_BY_LODGING_ID2 adds a _V101 suffix on top of that.
     */
    public static final String GET_LODGING_DETAIL = Config.REQ_URL_REQ + "/space/lodging_v101/getLodgingDetail"; //根据孵化中心获取详情
    public static final String GET_HOUSE_TYPE_DETAIL = Config.REQ_URL_REQ + "/space/lodging_v101/getHouseTypeDetail"; //根据户型ID获取详情
    public static final String RESERVATION_V2 = Config.REQ_URL_REQ + "/space/lodging_v101/reservation"; //提交预约
    public static final String GET_LODGING_ORDER_BILL_LIST = Config.REQ_URL_REQ + "/space/lodging_v101/getLodgingOrderBillList"; //查询孵化订单列表
    public static final String BILL_DETAIL = Config.REQ_URL_REQ + "/space/lodging_v101/billDetail"; //查询订单详情
    /**
     * ENTER_PRISE_WALLET_PAY, WALLET_PAY and ENTERPRISE_WALLET_PAY all end in enterpriseWalletPay,
     * under /space/lodging_v101, /memberwallet and /enterprise/wallet. The first and last names
     * differ by a single underscore.
     */
    public static final String ENTER_PRISE_WALLET_PAY = Config.REQ_URL_REQ + "/space/lodging_v101/enterpriseWalletPay"; //孵化企业钱包支付
    public static final String GET_HOUSE_TYPE_BY_LODGING_ID = Config.REQ_URL_REQ + "/space/lodging_v101/getHouseTypeByLodgingId"; //获取户型列表
    public static final String GET_HOUSE_TYPE_BY_LODGING_ID2 = Config.REQ_URL_REQ + "/space/lodging_v101/getHouseTypeByLodgingId_V101"; //获取户型列表
    public static final String GET_DEPOSIT_DETAIL = Config.REQ_URL_REQ + "/space/lodging_v101/getDepositDetail"; //获取保证金详情
    public static final String GET_RECRUIT_LIST = Config.REQ_URL_REQ + "/enterprise/recruit/list"; //获取招聘列表
    public static final String GET_RECRUIT_DETAIL = Config.REQ_URL_REQ + "/enterprise/recruit/detail"; //获取招聘详情
    public static final String GET_IS_OPEN_RAFFLE = Config.REQ_URL_REQ + "/raffle/getIsOpenRaffle"; //是否开启抽奖功能
    public static final String MY_WALLET = Config.REQ_URL_REQ + "/memberwallet/myWallet"; //我的钱包详情接口
    public static final String MY_BILL = Config.REQ_URL_REQ + "/memberwallet/getWalletList_V102"; //查询个人账单
    public static final String WALLET_PAY = Config.REQ_URL_REQ + "/memberwallet/enterpriseWalletPay"; //个人钱包支付接口
    public static final String REFUNDDEPOSIT = Config.REQ_URL_REQ + "/memberwallet/refundDeposit_V101"; //退款申请(保证金)
    public static final String MEMBERCARDSERVICE = Config.REQ_URL_REQ + "/membercardservice/getList"; //查询该用户的会员卡权益列表
    public static final String CARD_DETAIL = Config.REQ_URL_REQ + "/membercardservice/detail_V101"; //查询权益卡详情(地址，规则，权益)
    public static final String GET_MEMBER_WALLET = Config.REQ_URL_REQ + "/memberwallet/getMemberWallet"; //会员卡页面中查询用户mobile支付密码以及查询钱包余额
    public static final String SHORT_WALLET_PAY = Config.REQ_URL_REQ + "/office/shortrentorder/walletPay"; //短租企业钱包购买
    public static final String GET_ORDER_STATUS = Config.REQ_URL_REQ + "/common/getOrderStatus"; //查询订单状态
    public static final String GET_THEME = Config.REQ_URL_REQ + "/appThemeManage/getTheme"; //查询主题
    /**
     * Among the /crowdsourcereward paths, only WALLET_PUBCROWDSOURCE, CROWDSOURCE_DETAIL_V101 and
     * PUBLIC_INFO carry _V101. REWARD_LIKE's segment like also ends FEED_LIKE's /circlefeed URL.
     */
    public static final String WALLET_PUBCROWDSOURCE = Config.REQ_URL_REQ + "/crowdsourcereward/walletPubCrowdsource_V101"; //发布求助
    public static final String PAY_REWARD_SEE_ANSWER = Config.REQ_URL_REQ + "/crowdsourcereward/payRewardSeeAnswer"; //打赏查看答案
    public static final String MEMBER_CROWDSOURCE_REWARD = Config.REQ_URL_REQ + "/crowdsourcereward/pageMemberCrowdsourceReward"; //我的求助回复记录
    public static final String REWARD_LIKE = Config.REQ_URL_REQ + "/crowdsourcereward/like"; //点赞
    public static final String DISTRIBUTE_REWARD = Config.REQ_URL_REQ + "/crowdsourcereward/distributeReward"; //发布分配信息
    public static final String GET_REWARD_ALLOCATION_LIST = Config.REQ_URL_REQ + "/crowdsourcereward/getRewardAllocationList"; //获取问答分配列表
    public static final String GET_OBJ_ID_BY_PAY_ID = Config.REQ_URL_REQ + "/common/getObjIdByPayId"; //根据payId获取预约信息
    public static final String TIP_OFFS = Config.REQ_URL_REQ + "/crowdsourcereward/tip_offs"; //举报回复或者追问
    public static final String VALIDATE_SET_PAY_PWD = Config.REQ_URL_REQ + "/memberwallet/validateSetPayPwd"; //校验是否设置过支付密码
    public static final String REJOIN_GROUP_CHAT = Config.REQ_URL_REQ + "/activity/rejoinGroupChat"; //重新加入群组
    public static final String SET_PAY_PWD = Config.REQ_URL_REQ + "/memberwallet/setPayPwd"; //设置支付密码
    public static final String UPDATE_PAY_PWD = Config.REQ_URL_REQ + "/memberwallet/updatePayPwd"; //修改支付密码
    public static final String RESET_PWD = Config.REQ_URL_REQ + "/memberwallet/resetPwd"; //重置支付密码
    public static final String VALIDATE_PWD = Config.REQ_URL_REQ + "/memberwallet/validatePwd"; //验证支付密码
    public static final String CHECK_CAPTCHA = Config.REQ_URL_REQ + "/member/memberAccount/checkCaptcha"; //校验验证码
    /**
     * WITHDRAW_DEPOSIT_APPLY is a _V102 path, while the other withdraw entries and
     * GET_WITHDRAW_RULES are unversioned.
     */
    public static final String WITHDRAW_DEPOSIT_APPLY = Config.REQ_URL_REQ + "/memberwallet/withdrawDepositApply_V102"; //提交提现申请
    public static final String CHECK_SUSPENSE_WITHDRAW = Config.REQ_URL_REQ + "/memberwallet/checkSuspenseWithdraw"; //提现资金是否充足
    public static final String GET_WITHDRAW_APPLY_LIST = Config.REQ_URL_REQ + "/memberwallet/getWithdrawApplyList"; //查询提现申请列表
    /**
     * Ends in ?version_type=, so the caller appends the parameter value. With a value v the
     * request becomes the base plus /appversion/index?version_type=v; used as is, the parameter is
     * sent empty.
     */
    public static final String APP_VERSION = Config.REQ_URL_REQ + "/appversion/index?version_type="; //app版本更新
    public static final String GET_DOWNLOAD_INFO = Config.REQ_URL_REQ + "/app/appManager/getDownLoadInfo_V101"; //下载信息接口
    public static final String SUBMIT_SERVICE_RESERVE = Config.REQ_URL_REQ + "/enterprise/reserve/submitReserve"; //提交服务预约
    /**
     * PRODUCT_CREATE_ORDER (createOrder_V104 under /enterprise/order) is yet another createOrder,
     * besides CREATEORDER, CREATE_ORDER and SHORT_RENT_ORDER.
     */
    public static final String PRODUCT_CREATE_ORDER = Config.REQ_URL_REQ + "/enterprise/order/createOrder_V104"; //创建产品订单
    public static final String MY_RESERVE_LIST = Config.REQ_URL_REQ + "/enterprise/reserve/getMyReserveList"; //获取我的预约列表
    public static final String MY_PRODUCT_ORDER = Config.REQ_URL_REQ + "/enterprise/order/queryPageMyProductOrder_V102"; //我的产品订单
    public static final String MY_PRODUCT_ORDER_DETAIL = Config.REQ_URL_REQ + "/enterprise/order/orderDetail"; //产品订单订单详情
    /**
     * PRODUCT_CANCEL_ORDER is cancelOrder_V101 under /enterprise/order. CANCEL_ORDER,
     * AIR_CANCEL_ORDER and MEETING_CANCEL are other cancel paths under other prefixes.
     */
    public static final String PRODUCT_CANCEL_ORDER = Config.REQ_URL_REQ + "/enterprise/order/cancelOrder_V101"; //取消产品订单
    public static final String CONFIRM_GOODS_RECEIPT = Config.REQ_URL_REQ + "/enterprise/order/confirmGoodsReceipt"; //确认收货
    public static final String ORDER_SUBMIT_COMMENT = Config.REQ_URL_REQ + "/enterpriseinfo/comment/submitComment"; //订单评价提交评价
    /**
     * PRODUCT_DETAIL, PRODUCT_DETAIL_V101 and PRODUCT_DETAIL_V102 are the three
     * enterpriseProductDetail variants. PRODUCT_SHOW_DETAIL (productShowDetail) is a separate
     * path.
     */
    public static final String PRODUCT_DETAIL_V102 = Config.REQ_URL_REQ + "/enterpriseinfo/enterpriseProductDetail_V102"; //商品详情
    /**
     * COMMUNITY_MANAGER and GET_COMMUNITY_MANAGER are queryCommunityManager and
     * getCommunityManager, both under /information.
     */
    public static final String COMMUNITY_MANAGER = Config.REQ_URL_REQ + "/information/queryCommunityManager"; //查询社区管理员电话
    public static final String GET_COMMUNITY_MANAGER = Config.REQ_URL_REQ + "/information/getCommunityManager"; //APP端从配置中获取社区管理员电话
    public static final String MOBILE_OFFICE_LIST = Config.REQ_URL_REQ + "/enterpriseinfo/pageMobileOfficeList"; //获取微办公列表
    public static final String POINTS_DEDUCTION_RULE = Config.REQ_URL_REQ + "/enterprise/order/pointsDeductionRule"; //计算积分可抵扣金额
    /**
     * QUERY_ORDER_LIST, QUERY_BILL_LIST and ORDER_BILL_DETAIL use /office/rentorder, while
     * BILL_DETAIL uses /space/lodging_v101. Both detail paths end in billDetail.
     */
    public static final String QUERY_ORDER_LIST = Config.REQ_URL_REQ + "/office/rentorder/queryOrderList"; //长租办公订单列表
    public static final String QUERY_BILL_LIST = Config.REQ_URL_REQ + "/office/rentorder/queryBillList"; //长租办公账单列表
    public static final String ORDER_BILL_DETAIL = Config.REQ_URL_REQ + "/office/rentorder/billDetail"; //长租办公账单详情
    public static final String GET_INDUSTRYS = Config.REQ_URL_REQ + "/enterprise/show/getIndustrys_V101"; //获取行业类型
    public static final String AGENT_LIST = Config.REQ_URL_REQ + "/enterprise/channel/agentList"; //经纪人列表
    public static final String SHOW_DETAIL = Config.REQ_URL_REQ + "/enterprise/channel/showDetail"; //展示详情
    public static final String GET_RENT_LOCATION_DETAIL = Config.REQ_URL_REQ + "/office/shortrentorder/getRentLocationDetail"; //获取短租详情
    public static final String GET_LIST = Config.REQ_URL_REQ + "/enterprise/channel/getList"; //渠道列表
    public static final String QUERY_MYORDER_LIST = Config.REQ_URL_REQ + "/office/shortrentorder/queryMyOrderList"; //短租订单列表
    public static final String SHORT_ORDER_DETAIL = Config.REQ_URL_REQ + "/office/shortrentorder/detail"; //短租订单详情
    public static final String SHORT_CONFIG = Config.REQ_URL_REQ + "/information/getDefaultShortcutsConfig"; //默认快捷方式配置
    public static final String REPORT_LAST = Config.REQ_URL_REQ + "/track/reportLast"; //埋点统计
    /**
     * WRITE_OFF_ORDER (/enterprise/order/writeOffOrder) shares no path with REQ_WRITE_OFF
     * (/member/memberAccount/writeOff).
     */
    public static final String WRITE_OFF_ORDER = Config.REQ_URL_REQ + "/enterprise/order/writeOffOrder"; //资源核销
    public static final String RESOURCE_ORDER_REFUND = Config.REQ_URL_REQ + "/enterprise/order/orderRefund"; //全部退款（完全退款）
    /**
     * GET_CURRENT_VERSION and GET_SENSITIVEWORD_LIST share /common/sensitiveword. The
     * SENSITIVEWORD, SENSITIVEWORD_DATA and SENSITIVEWORD_VERSION strings near the end are plain
     * keys, not URLs.
     */
    public static final String GET_CURRENT_VERSION = Config.REQ_URL_REQ + "/common/sensitiveword/getCurrentVersion"; //获取在线敏感词库版本
    public static final String GET_SENSITIVEWORD_LIST = Config.REQ_URL_REQ + "/common/sensitiveword/getSensitivewordList"; //下载在线敏感词库
    /**
     * GET_BOOKING_DATA and GET_BOOKING_DATA_V104 are getBookingData_V101 and getBookingData_V104,
     * so the unsuffixed name already points to V101.
     */
    public static final String GET_BOOKING_DATA = Config.REQ_URL_REQ + "/airconditionerorder/getBookingData_V101"; //空调预约所有数据查询
    public static final String GET_BOOKING_DATA_V104 = Config.REQ_URL_REQ + "/airconditionerorder/getBookingData_V104"; //空调预约所有数据查询
    public static final String AIR_SUBMIT_RESERVE = Config.REQ_URL_REQ + "/airconditionerorder/submitReserve_V101"; //提交预约空调订单
    public static final String GET_AIR_ORDER_LIST = Config.REQ_URL_REQ + "/airconditionerorder/queryMyOrderList"; //空调订单列表
    public static final String GET_AIR_ORDER_DETAIL = Config.REQ_URL_REQ + "/airconditionerorder/orderDetail"; //获取空调订单详情
    public static final String AIR_CANCEL_ORDER = Config.REQ_URL_REQ + "/airconditionerorder/cancelOrder_V101"; //取消空调订单
    public static final String GET_CURRENT_AIR_ORDER_LIST = Config.REQ_URL_REQ + "/airconditionerorder/getCurrentAirOrderList_V104"; //获取当前生效订单
    /**
     * AIR_REMOTE_CONTROL, GET_FLOOR_AIR_LIST and GET_AIR_STATUS use /airconditioner, whereas the
     * order entries use /airconditionerorder. Because the second begins with the first as text, a
     * prefix test for /airconditioner would match both groups.
     */
    public static final String AIR_REMOTE_CONTROL= Config.REQ_URL_REQ + "/airconditioner/control"; //空调远程控制
    public static final String AIR_CHECK_HAS_ORDER= Config.REQ_URL_REQ + "/airconditionerorder/checkHasOrder"; //进入空调控制调用接口验证是否有预约空调卡或有效的预约空调订单
    public static final String IS_MANAGER_PERMISSION= Config.REQ_URL_REQ + "/member/permission/get"; //获取用户角色权限
    public static final String VALID_IF_RESERVE= Config.REQ_URL_REQ + "/airconditionerorder/validIfReserve_V101"; //验证是否可预订
    public static final String GET_APP_SHORTCUTS_INITIATE_MODE= Config.REQ_URL_REQ + "/app/common/getAppShortcutsInitiateMode"; //快捷方式启动方式
    public static final String MAIN_LIST_V105 =  Config.REQ_URL_REQ + "/information/list_V105"; //首页资讯列表接口V105
    public static final String MAIN_LIST_V106 =  Config.REQ_URL_REQ + "/information/list_V106"; //首页资讯列表接口V106
    /**
     * SITE_GET_CITYS is getCitys under /office/space, a different path from GET_CITY (getCity_V101
     * under /system/common).
     */
    public static final String SITE_GET_CITYS =  Config.REQ_URL_REQ + "/office/space/getCitys"; //获取城市列表
    public static final String GET_LOCATION_LIST_BY_CITY =  Config.REQ_URL_REQ + "/office/space/getLocationListByCity"; //根据城市获取点位列表
    public static final String GET_FEEDBACK_LIST =  Config.REQ_URL_REQ + "/feedback/getMyFeedBackList"; //获取用户反馈列表
    public static final String QUERY_MEMBER_SETTLED_LOCATION =  Config.REQ_URL_REQ + "/app/common/queryMemberSettledLocation"; //查询某位置是否入驻
    public static final String QUERY_APPOINTMENT_VISIT_LIST =  Config.REQ_URL_REQ + "/office/appointmentvisit/queryAppointmentVisitList"; //预约看房列表
    /**
     * GET_SERVICES and FIND_SERVICES are getServices_V101 and findServices_V101 under
     * /information. GET_APP_SERVICES is getAppServices under /enterprise/appservice.
     */
    public static final String GET_SERVICES =  Config.REQ_URL_REQ + "/information/getServices_V101"; //全部服务
    public static final String AT_MEMBER_LIST =  Config.REQ_URL_REQ + "/circlefeed/atMemberList"; //@筛选页面的人员列表显示
    public static final String CHECK_POST_INFO =  Config.REQ_URL_REQ + "/member/memberAccount/checkPostInfo"; //校验是否填写了岗位信息
    public static final String SAVE_POST_INFO =  Config.REQ_URL_REQ + "/member/memberAccount/savePostInfo"; //保存岗位信息
    public static final String GET_MEMBER_BANK =  Config.REQ_URL_REQ + "/memberwallet/getMemberBank"; //获取银行卡信息
    public static final String SAVE_MEMBER_BANK =  Config.REQ_URL_REQ + "/memberwallet/saveMemberBank"; //保存银行卡信息
    public static final String GET_TN =  Config.REQ_URL_REQ + "/unionPayWapConsume/getTn"; //获取银联流水
    public static final String GET_WITHDRAW_RULES =  Config.REQ_URL_REQ + "/memberwallet/getWithdrawRules"; //获取提现规则
    public static final String VALIDATE_HAS_FRIEND_RECOMMEND =  Config.REQ_URL_REQ + "/app/common/validateHasFriendRecommend"; //验证是否有好友推荐协议
   
    /**
     * /circlemember also hosts the friend and batch attention paths here, as well as
     * MEMBER_SETTLE_INFO and REQUEST_ATTENTION further down.
     */
    public static final String FRIEND_RECOMMEND = Config.REQ_URL_REQ + "/circlemember/friendRecommend"; //好友推荐-图谱列表
    public static final String BATCH_ATTENTION = Config.REQ_URL_REQ + "/circlemember/batchAttention"; //批量关注
    public static final String MAIL_LIST_FRIEND = Config.REQ_URL_REQ + "/circlemember/mailListFriend"; //通讯好友-通讯录列表
    public static final String GET_LOCATION_COMMUNITY_TEAM_LIST = Config.REQ_URL_REQ + "/office/space/getLocationCommunityTeamList"; //办公详情接口-获取点位团队列表
    public static final String GET_RECENT_ACTIVITY_LIST = Config.REQ_URL_REQ + "/office/space/getRecentActivityList"; //办公详情接口-获取点位近期活动列表
    public static final String GET_HOUSE_TYPE_LIST = Config.REQ_URL_REQ + "/office/space/getHouseTypeList"; //办公详情接口-获取房型列表
    /**
     * The repair evaluation entries nest under /workorder/evaluate, so their URLs begin with the
     * /workorder prefix used by the other work-order fields.
     */
    public static final String REPAIR_COMMENT_SUBMIT = Config.REQ_URL_REQ + "/workorder/evaluate/submit"; //报修评论提交
    public static final String REPAIR_COMMENT_LIST = Config.REQ_URL_REQ + "/workorder/evaluate/page"; //报修评论列表
    public static final String QUERY_ENTERPRISE_WALLET_USEPERMISSION = Config.REQ_URL_REQ + "/enterprise/wallet/queryEnterpriseWalletUsePermission"; //产品企业钱包支付开关
    public static final String ENTERPRISE_WALLET_PAY = Config.REQ_URL_REQ + "/enterprise/wallet/enterpriseWalletPay"; //产品详情企业钱包支付（公司钱包）
    /**
     * SAVE_RECEIVING_ADDRESS and SAVE_OR_UPDATE_RECEIVING_ADDRESS are separate paths under
     * /member/receivingAddress, as are GET_RECEIVING_ADDRESS and GET_RECEIVING_ADDRESS_LIST.
     */
    public static final String SAVE_RECEIVING_ADDRESS = Config.REQ_URL_REQ + "/member/receivingAddress/saveReceivingAddress"; //保存收货地址
    public static final String GET_RECEIVING_ADDRESS = Config.REQ_URL_REQ + "/member/receivingAddress/getReceivingAddress"; //获取收货详情
    public static final String FIND_SERVICES = Config.REQ_URL_REQ + "/information/findServices_V101"; //查询服务
    public static final String GET_PAYTYPE_FAVOURABLE = Config.REQ_URL_REQ + "/app/common/getPayTypeFavourable"; //获取商品支付优惠方式
    public static final String PRODUCT_SHOW_DETAIL = Config.REQ_URL_REQ + "/enterpriseinfo/productShowDetail"; //商品展示详情
    public static final String MEMBER_WALLET_PAY = Config.REQ_URL_REQ + "/memberwallet/memberWalletPay"; //个人钱包商品购买
    public static final String GET_REGION_LIST = Config.REQ_URL_REQ + "/region/getRegionList"; //查询地区3级联动
    public static final String GET_RECEIVING_ADDRESS_LIST = Config.REQ_URL_REQ + "/member/receivingAddress/getReceivingAddressList"; //用户收货地址列表（不含分页）
    public static final String SAVE_OR_UPDATE_RECEIVING_ADDRESS = Config.REQ_URL_REQ + "/member/receivingAddress/saveOrUpdateReceivingAddress"; //新增/修改收货地址
    public static final String SET_DEFAULT_RECEIVING_ADDRESS= Config.REQ_URL_REQ + "/member/receivingAddress/setDefaultReceivingAddress"; //设置默认收货地址
    public static final String DELETE_RECEIVING_ADDRESS= Config.REQ_URL_REQ + "/member/receivingAddress/deleteReceivingAddress"; //删除收货地址
    public static final String GET_DEFAULT_RECEIVING_ADDRESS= Config.REQ_URL_REQ + "/member/receivingAddress/getDefaultReceivingAddress"; //获取默认收货地址
    public static final String ENTERPRISE_ORDER_DETAIL_V101 = Config.REQ_URL_REQ + "/enterprise/order/orderDetail_V101"; //资源订单详情
    /**
     * GET_DELIVERY_LOCATION sits under /enterprise/order rather than /member/receivingAddress.
     */
    public static final String GET_DELIVERY_LOCATION = Config.REQ_URL_REQ + "/enterprise/order/getDeliveryLocation"; //查询收货地址
    public static final String GET_MEMBER_SETTLED_LOCATION_IDS = Config.REQ_URL_REQ + "/workorder/getMemberSettledLocationIds"; //获取当前用户入驻点位
    public static final String MEMBER_SETTLE_INFO = Config.REQ_URL_REQ + "/circlemember/memberSettleInfo"; //获取成员入驻信息
    public static final String CONTROL_SHAKE_RED_BAG = Config.REQ_URL_REQ + "/red/envelopes/controlShakeRedBag"; //控制摇一摇
    public static final String LUCKY_DRAW = Config.REQ_URL_REQ + "/red/envelopes/luckyDraw"; //摇一摇抽奖接口
    public static final String SHARE_RED_ENVELOPES_CALL_BACK = Config.REQ_URL_REQ + "/red/envelopes/shareRedEnvelopesCallBack"; //红包分享回调
    public static final String REGISTER_CONSUMMATE_MEMBER_INFO = Config.REQ_URL_REQ + "/member/memberAccount/registerConsummateMemberInfo"; //登录后完善个人信息
    public static final String GET_APP_SERVICES = Config.REQ_URL_REQ + "/enterprise/appservice/getAppServices"; //商品
    public static final String GET_OPTIMIZATION_ENTERPRISE = Config.REQ_URL_REQ + "/enterpriseinfo/pageOptimizationEnterprise"; //优选商家
    public static final String QUERY_TODAY_HOTSELL_PRODUCTLIST = Config.REQ_URL_REQ + "/enterprise/appservice/queryTodayHotSellProductList"; //今日热销商品列表
    
    //=========================================电商
    public static final String PROVIDER_PAGE_DETAIL = Config.REQ_URL_REQ + "/ecommerce/enterprise/provider/providerPageDetail"; //商品页--------企业详情接口
    public static final String CUSTOM_CATEGORY_PAGE_PRODUCT_LIST = Config.REQ_URL_REQ + "/ecommerce/enterprise/provider/customCategoryPageProductList"; //商家详情------商品列表
    public static final String CART_PRODUCT_DETAIL = Config.REQ_URL_REQ + "/ecommerce/enterprise/provider/cartProductDetail"; //购物车商品详情
    /**
     * PROVIDER_PAGE_COMMENT_LIST and QUERY_PAGE_COMMENT below hold the same string. Both names
     * reach one URL, so they must be edited together to stay equal.
     */
    public static final String PROVIDER_PAGE_COMMENT_LIST = Config.REQ_URL_REQ + "/ecommerce/productordercomment/providerPageCommentList"; //商品详情-评论列表
    
    public static final String ECOMMERCE_SEARCH = Config.REQ_URL_REQ + "/ecommerce/search/product"; //搜索页面-搜索商品
    public static final String ECOMMERCE_ENTERPRISE = Config.REQ_URL_REQ + "/ecommerce/search/enterprise"; //搜索页面-搜索商家
    /**
     * FILTER_CONDITIONS and KEYWORD_LIST nest two levels below /ecommerce/search, unlike
     * ECOMMERCE_SEARCH and ECOMMERCE_ENTERPRISE, which sit one level below it.
     */
    public static final String FILTER_CONDITIONS = Config.REQ_URL_REQ + "/ecommerce/search/searchFilter/filterConditions"; //搜索页面-获取筛选栏数据
    public static final String KEYWORD_LIST = Config.REQ_URL_REQ + "/ecommerce/search/searchHot/keywordList"; //搜索页面-热门搜索记录
    
    public static final String SERVICE_CATEGORY = Config.REQ_URL_REQ + "/ecommerce/servicepage/serviceCategory"; //发现页面-获取商品分类
    
    /**
     * The coupon entries share /ecommerce/enterprise/coupon. COUPON_MY_LIST ends in myList, as
     * does MY_CARD_LIST under /member/meetRoomCard, but the URLs differ.
     */
    public static final String COUPON_LIST = Config.REQ_URL_REQ + "/ecommerce/enterprise/coupon/providerPageCouponList"; //优惠劵-企业优惠券列表
    public static final String COUPON_CATEGORY_LIST = Config.REQ_URL_REQ + "/ecommerce/enterprise/coupon/categoryList"; //优惠劵-商家优惠券产品系列
    public static final String COUPON_GET = Config.REQ_URL_REQ + "/ecommerce/enterprise/coupon/get"; //优惠劵-领取优惠券
    public static final String COUPON_MY_LIST = Config.REQ_URL_REQ + "/ecommerce/enterprise/coupon/myList"; //优惠劵-我的优惠券
    public static final String CHOOSE_LIST = Config.REQ_URL_REQ + "/ecommerce/enterprise/coupon/chooseList"; //优惠劵-选择优惠券
    
    public static final String QUERY_PAGE_COMMENT = Config.REQ_URL_REQ + "/ecommerce/productordercomment/providerPageCommentList"; //产品-评论列表
    /**
     * PAGE_COMMENT_BY_PRODUCTID (pageComment) and DEL_COMMENT share the productordercomment prefix
     * with QUERY_PAGE_COMMENT.
     */
    public static final String PAGE_COMMENT_BY_PRODUCTID = Config.REQ_URL_REQ + "/ecommerce/productordercomment/pageComment"; //产品-评论列表
    public static final String DEL_COMMENT = Config.REQ_URL_REQ + "/ecommerce/productordercomment/delComment"; //产品-删除评论
    
    public static final String CONTACT_DIRECTORY = Config.REQ_URL_REQ + "/member/enterprise/contactDirectoryV1"; //企业通讯录
    public static final String GET_QR_AUTH_DATA = Config.REQ_URL_REQ +"/entranceManage/getQrAuthData"; //获取二维码开门密钥数据
    /**
     * SCAN_OPEN_DOOR is under /app/common, not /entranceManage like the other door paths.
     */
    public static final String SCAN_OPEN_DOOR = Config.REQ_URL_REQ +"/app/common/isControlScanOpenDoor"; //获取扫码开门开关
    public static final String PRODUCT_FIGHT_DETAIL = Config.REQ_URL_REQ +"/ecommerce/product/fight/detail"; //拼团详情
    
    
    public static final String DAILY_QUOTES = Config.REQ_URL_REQ +"/daily/quotes"; //每日语录
    /**
     * GET_CONFIG_BY_KEY is /common/getConfigByKey. GET_CONFIG further down is
     * /member/health/getConfig, a different path.
     */
    public static final String GET_CONFIG_BY_KEY = Config.REQ_URL_REQ +"/common/getConfigByKey"; //sys_config键值对
    public static final String GET_QUICK_DESC_LIST = Config.REQ_URL_REQ +"/workorder/getQuickDescList"; //获取快捷报修描述
    /**
     * These two invitation entries share /visitor/invitation with REQ_MY_VISIT_LIST, while
     * ADD_ENTERTRACE, INVITATION_LIST, CANCEL_GUEST and OFFICE_LOCATION use /entranceGuest.
     */
    public static final String INVITE_BY_SMS_AND_SUBMIT = Config.REQ_URL_REQ +"/visitor/invitation/inviteBySmsAndSubmit"; //发送邀请并发送短信
    public static final String INVITE_BY_WX_AND_SUBMIT  = Config.REQ_URL_REQ +"/visitor/invitation/inviteByWxAndSubmit"; //发送邀请并发送微信
    /**
     * MEMBER_SHIP_CARD_TYPE_LIST and MEET_ROOM_CARD use different prefixes, /office/meeting and
     * /member/meetRoomCard.
     */
    public static final String MEMBER_SHIP_CARD_TYPE_LIST  = Config.REQ_URL_REQ +"/office/meeting/membershipCardTypeList"; //会员卡类型列表
    public static final String MEET_ROOM_CARD  = Config.REQ_URL_REQ +"/member/meetRoomCard/chooseMyList"; //选择会议室卡
    public static final String GET_MANAGER_OFFICE_LIST  = Config.REQ_URL_REQ +"/airconditionerorder/getManagerOfficeList"; //管理员办公室列表

    public static final String GET_FLOOR_AIR_LIST  = Config.REQ_URL_REQ +"/airconditioner/list_V101"; //楼层空调点位获取
    public static final String GET_AIR_STATUS  = Config.REQ_URL_REQ +"/airconditioner/status"; //楼层空调点位状态
    public static final String IS_REMIND_AIR  = Config.REQ_URL_REQ +"/app/common/isRemindAirConditioningControl"; //是否继续使用空调

    /**
     * GET_VENUES_LIST and GET_VENUES_DETAIL are queryActivitySpaceList and getActivitySpaceDetail
     * under /office/meeting.
     */
    public static final String GET_VENUES_LIST  = Config.REQ_URL_REQ +"/office/meeting/queryActivitySpaceList"; //活动场馆列表
    public static final String GET_VENUES_DETAIL  = Config.REQ_URL_REQ +"/office/meeting/getActivitySpaceDetail"; //活动场馆详情
    /**
     * Built on Config.HOME_URL_BASE rather than Config.REQ_URL_REQ, so a change to the request
     * base leaves this URL untouched.
     */
    public static final String IS_STAY_BY_PHONE  = Config.HOME_URL_BASE +"/ovulive/owner/stay/isStayByPhone"; //根据手机号查询是否入住
    public static final String OVU_LIVE_URLS  = Config.REQ_URL_REQ +"/app/common/ovuLiveURLs"; //获取ovuLive地址
    public static final String OPERATION_FOR_ENTRANCE_GUARD_20  = Config.REQ_URL_REQ +"/entranceManage/openDoorByQrV2Mac"; //扫码开门
    public static final String ARTICLE_PAGE_LIST  = Config.REQ_URL_REQ +"/article/pageList"; //文章列表
    /**
     * ARTICLE_DETAIL and ARTICLE_SHARE end with a slash, so the caller appends a path segment:
     * with a segment s the URL becomes the base plus /article/detail/s. ARTICLE_DETAIL_DATA has no
     * trailing slash and ends at detailData.
     */
    public static final String ARTICLE_DETAIL  = Config.REQ_URL_REQ +"/article/detail/"; //文章详情接口
    public static final String ARTICLE_DETAIL_DATA  = Config.REQ_URL_REQ +"/article/detailData"; //文章详情数据
    public static final String ARTICLE_SHARE  = Config.REQ_URL_REQ +"/article/share/"; //文章分享
    public static final String CAOCAO_URL  = Config.REQ_URL_REQ +"/information/caocaoUrl";//获取曹操出行地址
    /**
     * WORK_TOGETHER_LIST and HIDE_OR_SHOW_OWNER_PLACE share the /worktogether prefix.
     */
    public static final String WORK_TOGETHER_LIST = Config.REQ_URL_REQ +"/worktogether/memberlist";//获取会员列表
    public static final String HIDE_OR_SHOW_OWNER_PLACE = Config.REQ_URL_REQ +"/worktogether/hideOrShowOwnerPlace";//公开/隐藏自身位置信息

    
    
    public static final String CIRCLE_MSG_LIST = Config.REQ_URL_REQ + "/circlefeed/pageAllCricleNotice"; //消息列表-圈子通知
    public static final String REQUEST_ATTENTION = Config.REQ_URL_REQ + "/circlemember/requestAttention"; //请求关注
    public static final String SAVE_DEVICE_INFO = Config.REQ_URL_REQ + "/app/common/saveDeviceInfo"; //保存设备信息
    /**
     * UPLOAD_IMG_URL, MEMBER_INFO, IS_MEMBER_INFO_CONSUMATE and GET_RECOMMEND_PHOTOS all sit under
     * /member/memberAccount. MEMBER_INFO differs from CIRCLE_MEMBER_INFO, which is
     * /circlemember/memberInfo.
     */
    public static final String UPLOAD_IMG_URL = Config.REQ_URL_REQ + "/member/memberAccount/uploadFaceImage"; //头像
    public static final String MEMBER_INFO = Config.REQ_URL_REQ + "/member/memberAccount/memberInfo"; //成员信息
    public static final String IS_MEMBER_INFO_CONSUMATE = Config.REQ_URL_REQ + "/member/memberAccount/isMemberInfoConsummate"; //未完善个人信息
    public static final String GET_RECOMMEND_PHOTOS= Config.REQ_URL_REQ + "/member/memberAccount/getRecommendPhotos"; //获取推荐头像

    /**
     * LOCATION_LIST and LOCATION_SELECT share /app/switch/location, while the DYNAMIC_ entries use
     * /app/top/dynamic.
     */
    public static final String LOCATION_LIST= Config.REQ_URL_REQ + "/app/switch/location/list"; //切换位置列表
    public static final String LOCATION_SELECT= Config.REQ_URL_REQ + "/app/switch/location/select"; //选择位置
    public static final String DYNAMIC_EXIST= Config.REQ_URL_REQ + "/app/top/dynamic/exist";//查询置顶动态是否存在
    public static final String ADMINISTRATOR_OPERATING= Config.REQ_URL_REQ + "/app/administrator/operating";//管理员操作
    public static final String SET_OPTIMIZATION= Config.REQ_URL_REQ + "/enterpriseinfo/setOptimization";//设置优选
    public static final String DYNAMIC_ACCESS= Config.REQ_URL_REQ + "/app/top/dynamic/access";//置顶动态访问
    public static final String AUTHORITY_REMIND= Config.REQ_URL_REQ + "/entranceManage/authorityRemind";//门禁权限提醒
    public static final String GET_CONFIG= Config.REQ_URL_REQ + "/member/health/getConfig";//健康配置
    /**
     * Uses Config.HEALTH_URL_REQ and ends in a slash, so the caller appends the rest of the path.
     * With a suffix p the URL is that base followed by /health-security/p.
     */
    public static final String UP_HEALTH_STATUS= Config.HEALTH_URL_REQ + "/health-security/";//上傳狀態
    public static final String MEMBER_HEALTH_CODE_INFO= Config.REQ_URL_REQ + "/information/getMemberHealthCodeInfo";//获取健康码信息
    /**
     * The three headline entries share /maker/headlines, with the segments page, remove and save.
     */
    public static final String QUERY_HEADLINES_INFO= Config.REQ_URL_REQ + "/maker/headlines/page";//創客新聞快訊
    public static final String DELETE_HEADLINE_BY_ID= Config.REQ_URL_REQ + "/maker/headlines/remove";//創客新聞快訊刪除
    public static final String SAVE_HEADLINES= Config.REQ_URL_REQ + "/maker/headlines/save";//創客新聞快訊新增
    /**
     * The /parkinglot entries from here down form one group. GET_LOCATION_PARKING_LIST and
     * QUERY_PARKING_LIST_BY_LOCATION_ID are separate paths despite their identical notes, and so
     * are QUERY_SHORT_CARFEE and CHECK_SHORT_CAR_FEE.
     */
    public static final String GET_LOCATION_PARKING_LIST= Config.REQ_URL_REQ + "/parkinglot/getLocationParkingList";//根據地址獲取停車場的List
    public static final String QUERY_PARKING_LIST_BY_LOCATION_ID= Config.REQ_URL_REQ + "/parkinglot/queryParkingListByLocationId";//根據地址獲取停車場的List
    public static final String QUERY_MEMBER_CAR_CODE_LIST= Config.REQ_URL_REQ + "/parkinglot/queryMemberCarCodeList";//獲取用戶車牌列表
    public static final String ADD_CAR_CODE= Config.REQ_URL_REQ + "/parkinglot/addCarCode";//新增車牌號
    public static final String REMOVE_CAR_CODE= Config.REQ_URL_REQ + "/parkinglot/removeCarCode";//刪除車牌號
    public static final String QUERY_SHORT_CARFEE= Config.REQ_URL_REQ + "/parkinglot/queryShortCarFee";//查詢停車費
    public static final String PAGE_PAYMENT_LIST= Config.REQ_URL_REQ + "/parkinglot/pagePaymentList";//查詢繳費金額的歷史數據
    public static final String CHECK_SHORT_CAR_FEE= Config.REQ_URL_REQ + "/parkinglot/checkShortCarFee";//查詢停車費,再判斷改位置的權限
    public static final String LOGIN_CLOUD_DESK_CLIENT= Config.REQ_URL_REQ + "/cloud/desktop/scanQRLogin";//登錄雲桌面服務端

    /**
     * 通用提示 code
     */
    public static final String RESPONSE_CODE_OK = "0000";
    /**
     * Response codes are kept as strings so that leading zeros survive. RESPONSE_CODE_OK is 0000,
     * which as an int would collapse to 0 and no longer match a text comparison. Compare with
     * equals rather than ==, because == compares references and can fail for equal text built at
     * run time.
     */
    public static final String TOKEN_ERROR = "9996";   //token失效
    public static final String CAPTCHA_ERROR = "0019"; //验证码错误
    /**
     * These codes have different lengths (4, 5 and 6 digits), so a test must match the whole
     * string. For example, startsWith applied to PRODUCT_TIMEOUT_ERROR's 10070 would also accept a
     * 6-digit code such as 100700.
     */
    public static final String OLD_PASSWORD_ERROR = "100319";   //原密码错误
    public static final String PRODUCT_COUNT_ERROR = "100500";   //电商订单库存不足
    public static final String PRODUCT_TIMEOUT_ERROR = "10070";   //返回电商下单超时标识
    public static final String INFO_NOT_EXIST = "100343"; //提示信息
    /**
     * NET_ERROR is the five-digit string 99999, distinct from TOKEN_ERROR's four-digit 9996. Like
     * the rest, it matches only through string equality.
     */
    public static final String NET_ERROR = "99999"; //提示网络错误

    /**
     * SQLite 数据库文件名
     */
    public static final String DB_NAME =  "makerstar";

    /**
     * The message-type codes 1 to 13 are strings, and 1 is a prefix of 10, 11, 12 and 13. A
     * startsWith test or an unanchored regex would therefore mistake CIRCLE, DEAL_INFORM,
     * LODGING_MSG or LODGING_INTENTION_MSG for SYS_MSG, so use equals.
     */
    public static final String SYS_MSG = "1";  //系统通知
    public static final String NOTICE = "2";  //公告
    public static final String REGISTER_MSG = "3";  //注册
    public static final String ACIVE_EXPIRE = "4";  //激活和到期
    public static final String ENTERPRISE_MSG = "5";  //企业创建
    public static final String MEETING_MSG = "6";  //会议通知
    public static final String OFFICE_MSG = "7";  //建议
    public static final String OFFICE_INTENTION_MSG = "8";  //入驻
    public static final String OFFICE_VATION_MSG = "9"; //办公观察
    public static final String CIRCLE = "10"; //圈子
    public static final String DEAL_INFORM = "11"; //告知
    public static final String LODGING_MSG = "12"; //入驻通知
    public static final String LODGING_INTENTION_MSG = "13"; //入驻信息录入

    public static final String BRAND_ID = "YOUR_BRAND_ID"; //银联云ID
    /**
     * Concatenated in front of a local number to give +86 followed by its digits. The plus sign is
     * already included, so adding another would produce a doubled sign.
     */
    public static final String TEL_PREFIX = "+86"; //手机号国际区号前缀
    /**
     * The key strings from here to SENSITIVEWORD_VERSION, together with the location keys below,
     * differ from each other and from the stored-data keys at the top, so no two names address the
     * same stored entry.
     */
    public static final String HX_USERNAME = "hx_username";  //员工的环信名
    /**
     * ADOPEN, ISOPEN and ISOPENTIME are three keys: ad_open, is_open and is_open_time. The last
     * begins with the second's value, so only exact matching keeps them apart.
     */
    public static final String ADOPEN = "ad_open";
    public static final String ISOPEN = "is_open";   //广告是否开启
    public static final String ISOPENTIME = "is_open_time";  //广告开启时间
    /**
     * USER_PERMISSION's value begins with USER's value user, so the same exact-match rule applies
     * to that pair.
     */
    public static final String TOKEN = "token";  // token
    public static final String USER = "user";  // 存储客户信息的key名
    public static final String USER_PERMISSION = "user_permission";
    public static final String MEMBER_ID = "member_id";  // 存储用户ID
    public static final String MEMBER_NAME = "member_name";  // 存储用户名
    public static final String MEMBER_EMAIL = "member_email";  // 存储邮箱
    public static final String MEMBER_MOBILE = "member_mobile";  // 存储电话
    public static final String MEMBER_POINT = "member_point";  // 存储成长值
    public static final String MEMBER_PHOTO = "member_photo";  // 存储头像
    public static final String STATION = "station";  // 智能门禁key
    public static final String IS_ADMINISTRATOR= "is_administrator";  // 是否是企业管理员
    public static final String IS_SUPER= "is_super";  // 是否是超级管理员
    public static final String IS_LOCATION_MANAGER= "is_location_manager";  // 是否是位置管理员
    /**
     * SENSITIVEWORD, SENSITIVEWORD_DATA and SENSITIVEWORD_VERSION are three keys built on one
     * stem. The two suffixed keys begin with the first, so only exact comparison separates them.
     */
    public static final String SENSITIVEWORD= "sensitiveword";  // 敏感词
    public static final String SENSITIVEWORD_DATA= "sensitiveword_data";  // 敏感词
    public static final String SENSITIVEWORD_VERSION= "sensitiveword_version";  // 敏感词

    /**
     * AGREEMENT_URL and PRIVACY_URL are complete literals rather than paths on Config.REQ_URL_REQ,
     * so they keep pointing to the same place whatever base is configured.
     */
    public static final String AGREEMENT_URL = "https://www.company.example/portal/userAgreement/index.html"; //用户协议
    public static final String PRIVACY_URL = "https://www.company.example/portal/privacyPolicy/index.html"; //隐私协议

    /**
     * CURRENT_LOCATION, LOCATION_ID and LOCATION_NAME are plain key strings. LOCATION_LIST and
     * LOCATION_SELECT above are URLs, despite the similar names.
     */
    public static final String CURRENT_LOCATION= "current_location";  // 当前位置
    public static final String LOCATION_ID= "location_id";  // 当前位置id
    public static final String LOCATION_NAME= "location_name";  // 当前位置名称

    public static final String PAYPRINT= "print";
    public static final String PAYOTHER= "other";
    /**
     * A final int literal, so like the other int constants it is copied into the classes that read
     * it when they are compiled.
     */
    public static final int LIST_COUNT = 20;

    /**
     * Includes the leading dot, so it is appended directly: a base name of photo becomes
     * photo.jpg, while adding another dot first would give photo..jpg.
     */
    public static final String PIC_FILE_TYPE = ".jpg"; //图片格式
    public static final String PARAMS_KEY = "YOUR_PARAMS_KEY"; //key
    /**
     * INDEX1 to INDEX6 are the strings 1 to 6, which overlap the message-type codes (SYS_MSG is
     * also 1 and NOTICE is also 2). A bare value can't tell which set it belongs to; only the
     * field a caller compares against gives it meaning.
     */
    public static final String INDEX1	= "1";	//首页全部
    public static final String INDEX2	= "2";	//创业
    public static final String INDEX3	= "3";	//商务
    public static final String INDEX4	= "4";	//办公
    public static final String INDEX5	= "5";	//活动
    public static final String INDEX6	= "6";	//原创

    /**
     * The package name com.cydaren.makerstar with .provider appended. As a String constant it is
     * copied into the classes that read it, so a change only reaches them once they are
     * recompiled.
     */
    public static final String AUTOHORITY = "com.cydaren.makerstar.provider";

    public @interface ViewType {
    }

}
