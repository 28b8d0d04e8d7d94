/*
 * Groups the payload classes posted on the event buses; a subscriber picks its case by class, so
 * most classes carry no fields at all. The few with fields make them public with no accessors: the
 * sender fills them before posting and the receiver reads them as they are.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 事件总线（App.EVENTBUS / EVENTBUS_ACTIVITY）上传递的通知。大多只靠类型区分，少数带数据
 */
public class EventNotify {

    /** 空调开关或温度在订单空调列表里改了：air 为改动的空调，handle_type 1 开关、2 温度 */
    public static class AirChangeEvent {
        public AirOrderControl airOrderControl;
        public AirOrderControl.Air air;
        /**
         * handle_type is an int here but a String in the meeting and office events, so compare
         * with 1 here and with "1".equals(...) there.
         */
        public int handle_type;
    }

    /** 会议室空调改了，handle_type "1" 开关、"2" 温度 */
    public static class MeetingAirChangeEvent {
        public AirInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean;
        /**
         * Compare with equals, not ==, since the value is a String; an unset value is null.
         */
        public String handle_type;
    }

    /** 独立办公室空调改了，handle_type "1" 开关、"2" 温度 */
    public static class OfficeAirChangeEvent {
        public AirInfo.DataBean.IndependentHouseAirListBean houseAirListBean;
        /**
         * Same string rule as the meeting event: "1".equals(handle_type) also handles a null
         * value.
         */
        public String handle_type;
    }

    /** 空调订单已支付 */
    public static class AirOrderPay {
    }

    /** 悬赏问题已支付发布 */
    public static class AnswerIssueEvent {
    }

    /** 回答有了新回复或点赞 */
    public static class AnswerReply {
    }

    /** 关注状态变了 */
    public static class AttentionEvent {
    }

    /** 通知详情已打开 */
    public static class BackEvent {
    }

    /** 订单已取消 */
    public static class CancelOrder {
    }

    /** 账号已注销 */
    public static class CancellationSuccessEvent {
    }

    /** 购物车提交结算，data 为购物车 */
    public static class CarBuyEvent {
        /**
         * Holds the list reference the sender stored, so edits by a receiver reach that same list
         * object.
         */
        public List<ProductsAndService> data;
    }

    /** 购物车内容变了，data 为新的购物车 */
    public static class CarEvent {
        /**
         * The same shared-reference rule as in CarBuyEvent applies to this list.
         */
        public List<ProductsAndService> data;
    }

    /** 动态有变动 */
    public static class CircleEvent {
    }

    /** 活动、动态、问答等内容有变动，列表需刷新 */
    public static class Compaign {
    }

    /** 个人信息已完善 */
    public static class Consummate {
    }

    /** 资讯详情已打开 */
    public static class DeleteEvent {
    }

    /** 关闭当前页 */
    public static class FinishAct {
    }

    /** 支持基金有变动 */
    public static class FundEvent {
    }

    /** 头条设置已保存 */
    public static class HeadlineSaveSuccessEvent {
    }

    /** 服务端答复请求的内容不存在 */
    public static class InfoNotExistEvent {
    }

    /** 动态点赞变了 */
    public static class LikeEvent {
    }

    /** 资源预订已支付 */
    public static class PayResult {
    }

    /** 停车缴费成功 */
    public static class PaymentSuccessEvent {
    }

    /** 服务端答复商品数量不足 */
    public static class ProductCountEvent {
    }

    /** 服务端答复商品已过期 */
    public static class ProductTimeoutEvent {
    }

    /** 接单范围已保存 */
    public static class ReceivingRangeSaveEvent {
    }

    /** 圈子动态需刷新 */
    public static class RefreshCircleEvent {
    }

    /** 最新动态需刷新 */
    public static class RefreshNewCircleEvent {
    }

    /** 注册流程已完成 */
    public static class Register {
    }

    /** 报修已取消 */
    public static class RepairCancelEvent {
    }

    /** 报修已评价 */
    public static class RepairCommentEvent {
    }

    /** 报修已提交 */
    public static class RepairSubmitEvent {
    }

    /** 网页要求关闭 */
    public static class Reserve {
    }

    /** 团队搜索，keyword 为搜索词 */
    public static class ResourceSearch {
        /**
         * Null if the sender set none, so check before searching.
         */
        public String keyword;
    }

    /** 服务页需刷新 */
    public static class ServiceRefresh {
    }

    /** 意向已提交 */
    public static class SetYxSuccessEvent {
    }

    /** 短租车牌已添加 */
    public static class ShortCarAddSuccessEvent {
    }

    /** 众包需求已提交或变动 */
    public static class SubmitDemand {
    }

    /** 创业报名信息已提交，msignUpDetailEntity 为提交的内容 */
    public static class SubmitEvent {
        /**
         * The sender fills this before posting; a receiver gets null if it was left unset.
         */
        public SignUpDetailEntity msignUpDetailEntity;
    }

    /** 团队列表需刷新 */
    public static class TeamRefresh {
    }

    /** 银联支付返回 */
    public static class UnionPayEvent {
    }

    /** 报名或支持有变动，详情需刷新 */
    public static class UpdateEvent {
    }

    /** 人脸已上传 */
    public static class UploadFaceSuccess {
    }

    /** 用户信息已更新 */
    public static class UserUpateEvent {
    }

    /** 微信授权返回，code 为授权码 */
    public static class WechatAuth {
        /**
         * Null if the sender left it unset, so check before use.
         */
        public String code;
    }

    /** 微信支付返回 */
    public static class WxPayEvent {
    }
}
