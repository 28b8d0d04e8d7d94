/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the wallet: bank card,
 * withdrawal, bills. Balance, pay password and payments are in PayApi.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class WalletApi implements Api.Area {

    static final String GET_MEMBER_BANK = "/memberwallet/getMemberBank";
    static final String SAVE_MEMBER_BANK = "/memberwallet/saveMemberBank";
    static final String GET_WITHDRAW_RULES = "/memberwallet/getWithdrawRules";
    static final String GET_WITHDRAW_APPLY_LIST = "/memberwallet/getWithdrawApplyList";
    static final String WITHDRAW_DEPOSIT_APPLY = "/memberwallet/withdrawDepositApply_V102";
    static final String MY_BILL = "/memberwallet/getWalletList_V102";
    static final String OVU_LIVE_URLS = "/app/common/ovuLiveURLs";

    /** Withdrawals below this are refused (the rule text says so). */
    private static final BigDecimal MIN_WITHDRAW = new BigDecimal("10.00");

    @Override
    public String[] paths() {
        return new String[]{GET_MEMBER_BANK, SAVE_MEMBER_BANK, GET_WITHDRAW_RULES, GET_WITHDRAW_APPLY_LIST,
                WITHDRAW_DEPOSIT_APPLY, MY_BILL, OVU_LIVE_URLS};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_MEMBER_BANK: {
                JsonObject card = s.first("member_banks", "member_id", J.s(r.login(), "id"));
                return Api.ok(card == null ? null : J.pick(card, "id", "real_name", "bank_name", "card_no"));
            }
            case SAVE_MEMBER_BANK:
                return saveBank(r, s);
            case GET_WITHDRAW_RULES:
                r.login();
                return Api.ok(J.obj("rule_desc", config(s, "withdraw_rule_desc")));
            case GET_WITHDRAW_APPLY_LIST: {
                JsonObject m = r.login();
                return Api.ok(Api.page(newestFirst(s.where("withdraw_applies", "member_id", J.s(m, "id"))), r));
            }
            case WITHDRAW_DEPOSIT_APPLY:
                return withdraw(r, s);
            case MY_BILL: {
                JsonObject m = r.login();
                return Api.ok(Api.page(newestFirst(s.where("wallet_records", "member_id", J.s(m, "id"))), r));
            }
            case OVU_LIVE_URLS:
                return Api.ok(J.obj("ovuLive_owner_wallet_url", config(s, "ovuLive_owner_wallet_url"),
                        "ovuLive_owner_repair_url", config(s, "ovuLive_owner_repair_url")));
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** The member's one card, stored or replaced. */
    private JsonObject saveBank(Req r, Store s) {
        JsonObject m = r.login();
        String name = r.need("real_name", "持卡人姓名");
        String no = r.need("card_no", "银行卡号").replace(" ", "");
        String bank = r.need("bank_name", "开户银行");
        if (!no.matches("[0-9]{12,19}")) {
            throw new Api.Fail("0002", "银行卡号格式错误");
        }
        JsonObject card = s.first("member_banks", "member_id", J.s(m, "id"));
        if (card == null) {
            card = s.add("member_banks", J.obj("member_id", J.s(m, "id")));
        }
        card.addProperty("real_name", name);
        card.addProperty("card_no", no);
        card.addProperty("bank_name", bank);
        card.addProperty("update_date", J.now());
        return Api.ok(J.pick(card, "id", "real_name", "bank_name", "card_no"));
    }

    /** Pay password, the member's card, minimum and balance checked; the amount is held off the balance. */
    private JsonObject withdraw(Req r, Store s) {
        JsonObject m = r.login();
        BigDecimal a = PayApi.amount(r.need("amount", "提现金额"));
        JsonObject card = s.get("member_banks", r.need("bank_id", "银行卡"));
        if (card == null || !J.s(card, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "银行卡不存在");
        }
        PayApi.checkPayPwd(m, r.s("pay_pwd"));
        if (a.compareTo(MIN_WITHDRAW) < 0) {
            throw new Api.Fail("0002", "单笔提现金额不能低于" + PayApi.money(MIN_WITHDRAW) + "元");
        }
        BigDecimal b = PayApi.balance(m);
        if (b.compareTo(a) < 0) {
            throw new Api.Fail(PayApi.NO_BALANCE, "钱包余额不足");
        }
        PayApi.setBalance(m, b.subtract(a));
        PayApi.bill(s, m, "提现", a, "2");
        JsonObject apply = s.add("withdraw_applies", J.obj("member_id", J.s(m, "id"), "bank_id", J.s(card, "id"),
                "amount", PayApi.money(a), "status", "0", "status_name", "审核中", "create_date", J.now()));
        return Api.ok(J.obj("id", J.s(apply, "id")));
    }

    private static String config(Store s, String key) {
        return J.s(s.first("configs", "key", key), "value");
    }

    /** Newest first by create_date, then by id. */
    static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = J.s(b, "create_date").compareTo(J.s(a, "create_date"));
                return c != 0 ? c : Long.compare(num(b), num(a));
            }
        });
        return list;
    }

    private static long num(JsonObject o) {
        try {
            return Long.parseLong(J.s(o, "id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
