/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): accounts and settings:
 * login (login_name/pwd), captchas (kept and checked; the text goes to the
 * stand-in's SMS outbox), register, third-party login lookup/bind, find/reset password, modify
 * password, account write-off, bound third-party list, feedback and its list.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AccountApi implements Api.Area {

    static final String REQ_LOGIN = "/member/memberAccount/acct";
    static final String GET_CAPTCHA = "/member/memberAccount/getCaptcha_V102";
    static final String CHECK_CAPTCHA = "/member/memberAccount/checkCaptcha";
    static final String REQ_REGIST = "/member/memberAccount/regist";
    static final String QUERY_OPEN_USER = "/member/thirdLogin/queryValidThirdLogin";
    static final String OPEN_REGIST = "/member/thirdLogin/registAndSave";
    static final String BIND_OPEN_LIST = "/member/thirdLogin/thirdLoginList";
    static final String BIND_OPEN_USER = "/member/thirdLogin/centerBind";
    static final String UNBIND_OPEN_USER = "/member/thirdLogin/unBind";
    static final String MEMBER_INFO = "/member/memberAccount/memberInfo";
    static final String FIND_PWD = "/member/memberAccount/resetpwd_V102";
    static final String REQ_RESET_PWD_2 = "/member/memberAccount/resetpwd_V101";
    static final String REQ_PWD = "/member/memberAccount/pwd";
    static final String REQ_WRITE_OFF = "/member/memberAccount/writeOff";
    static final String APP_FEEDBACK = "/feedback/submitReBack";
    static final String GET_FEEDBACK_LIST = "/feedback/getMyFeedBackList";

    /** Captcha purposes as the app sends them in "type". */
    static final String CAPTCHA_REGISTER = "1";
    static final String CAPTCHA_FIND_PWD = "2";

    @Override
    public String[] paths() {
        return new String[]{REQ_LOGIN, GET_CAPTCHA, CHECK_CAPTCHA, REQ_REGIST, QUERY_OPEN_USER, OPEN_REGIST,
                BIND_OPEN_LIST, BIND_OPEN_USER, UNBIND_OPEN_USER, MEMBER_INFO, FIND_PWD, REQ_RESET_PWD_2, REQ_PWD, REQ_WRITE_OFF, APP_FEEDBACK, GET_FEEDBACK_LIST};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case REQ_LOGIN:
                return login(r, s);
            case GET_CAPTCHA:
                return captcha(r, s);
            case CHECK_CAPTCHA: {
                String to = r.has("mobile") ? r.s("mobile") : r.need("loginName", "手机号");
                s.checkCaptcha(to, r.need("captcha", "验证码"), r.s("captchaKey"));
                s.markVerified(to);
                return Api.ok();
            }
            case REQ_REGIST:
                return register(r, s);
            case QUERY_OPEN_USER:
                return queryOpenUser(r, s);
            case OPEN_REGIST:
                return openRegister(r, s);
            case BIND_OPEN_LIST: {
                JsonObject m = r.login();
                JsonArray list = new JsonArray();
                for (JsonElement e : J.a(m, "third_logins")) {
                    JsonObject t = e.getAsJsonObject();
                    list.add(J.obj("type", J.i(t, "type", 0), "openId", J.s(t, "open_id"), "nickName", J.s(t, "nick_name")));
                }
                return Api.ok(list);
            }
            case BIND_OPEN_USER: {
                JsonObject m = r.login();
                String openId = r.need("openId", "openId");
                String type = r.need("thirdType", "登录类型");
                JsonObject bound = boundMember(s, type, openId);
                if (bound != null && bound != m) {
                    throw new Api.Fail("1004", "该第三方账号已绑定其他账号");
                }
                if (bound == null) {
                    JsonArray thirds = J.a(m, "third_logins");
                    for (int i = thirds.size() - 1; i >= 0; i--) {
                        if (J.s(thirds.get(i).getAsJsonObject(), "type").equals(type)) {
                            thirds.remove(i);
                        }
                    }
                    thirds.add(J.obj("type", type, "open_id", openId, "nick_name", r.s("nickName")));
                    m.add("third_logins", thirds);
                }
                return Api.ok();
            }
            case UNBIND_OPEN_USER: {
                JsonObject m = r.login();
                String type = r.need("thirdType", "登录类型");
                JsonArray thirds = J.a(m, "third_logins");
                boolean removed = false;
                for (int i = thirds.size() - 1; i >= 0; i--) {
                    JsonObject t = thirds.get(i).getAsJsonObject();
                    if (J.s(t, "type").equals(type) && (!r.has("openId") || J.s(t, "open_id").equals(r.s("openId")))) {
                        thirds.remove(i);
                        removed = true;
                    }
                }
                if (!removed) {
                    throw new Api.Fail("1008", "未绑定该账号");
                }
                return Api.ok();
            }
            case MEMBER_INFO: {
                JsonObject m = r.login();
                return Api.okWith("memberModel", Members.model(m, s, r.token()));
            }
            case FIND_PWD: {
                String name = r.need("loginName", "手机号");
                String pwd = checkPassword(r.need("newPwd", "新密码"));
                String code = r.need("captcha", "验证码");
                JsonObject m = Members.byLoginName(s, name);
                if (m == null) {
                    throw new Api.Fail("1003", "该账号未注册");
                }
                s.checkCaptcha(name, code, r.s("captchaKey"), CAPTCHA_FIND_PWD);
                setPassword(m, pwd, s);
                return Api.ok();
            }
            case REQ_RESET_PWD_2: {
                String name = r.need("loginName", "手机号");
                String pwd = checkPassword(r.need("newPwd", "新密码"));
                JsonObject m = Members.byLoginName(s, name);
                if (m == null) {
                    throw new Api.Fail("1003", "该账号未注册");
                }
                // allowed only right after the phone was verified with a captcha (checkCaptcha)
                if (!s.takeVerified(name)) {
                    throw new Api.Fail("0019", "请先完成手机验证");
                }
                setPassword(m, pwd, s);
                return Api.ok();
            }
            case REQ_PWD: {
                JsonObject m = r.login();
                String old = r.need("old_pwd", "原密码");
                String pwd = checkPassword(r.need("new_pwd", "新密码"));
                if (!old.equals(J.s(m, "pwd"))) {
                    throw new Api.Fail("1005", "原密码错误");
                }
                m.addProperty("pwd", pwd);
                return Api.ok();
            }
            case REQ_WRITE_OFF: {
                JsonObject m = r.login();
                m.addProperty("written_off", true);
                m.addProperty("written_off_date", J.now());
                s.dropTokensOf(J.s(m, "id"));
                return Api.ok();
            }
            case APP_FEEDBACK: {
                String content = r.need("content", "反馈内容");
                if (content.length() > 500) {
                    throw new Api.Fail("0002", "反馈内容不能超过500字");
                }
                JsonObject m = r.member();
                s.add("feedbacks", J.obj("member_id", m == null ? "" : J.s(m, "id"), "content", content,
                        "create_date", J.now()));
                return Api.ok();
            }
            case GET_FEEDBACK_LIST: {
                JsonObject m = r.login();
                List<JsonObject> mine = newestFirst(s.where("feedbacks", "member_id", J.s(m, "id")), "create_date");
                List<JsonObject> shown = new ArrayList<JsonObject>();
                for (JsonObject f : mine) {
                    shown.add(J.pick(f, "id", "content", "create_date", "reply"));
                }
                return Api.ok(Api.page(shown, r));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    private JsonObject login(Req r, Store s) {
        String name = r.need("login_name", "账号");
        String pwd = r.need("pwd", "密码");
        JsonObject m = Members.byLoginName(s, name);
        if (m == null || !pwd.equals(J.s(m, "pwd"))) {
            throw new Api.Fail("1002", "账号或密码错误");
        }
        String token = s.issueToken(m);
        m.addProperty("last_login_date", J.now());
        Members.award(s, m, "daily_login");
        return Api.okWith("memberModel", Members.model(m, s, token));
    }

    /** type 1: register (the account must be new), 2: find password (it must exist); others: any. */
    private JsonObject captcha(Req r, Store s) {
        String to = r.need("mobile", "手机号");
        String type = r.s("type");
        if (!Members.MOBILE.matcher(to).matches() && !Members.EMAIL.matcher(to).matches()) {
            throw new Api.Fail("0002", "手机号或邮箱格式不正确");
        }
        JsonObject m = Members.byLoginName(s, to);
        if (CAPTCHA_REGISTER.equals(type) && m != null) {
            throw new Api.Fail("1001", "该账号已注册，请直接登录");
        }
        if (CAPTCHA_FIND_PWD.equals(type) && m == null) {
            throw new Api.Fail("1003", "该账号未注册");
        }
        String key = s.issueCaptcha(to, type);
        return Api.ok(J.obj("captchaKey", key));
    }

    private JsonObject register(Req r, Store s) {
        String type = r.has("regist_type") ? r.s("regist_type") : "1";
        String to = r.need("mobile", "1".equals(type) ? "手机号" : "邮箱");
        String code = r.need("captcha", "验证码");
        String pwd = checkPassword(r.need("pwd", "密码"));
        if ("1".equals(type) ? !Members.MOBILE.matcher(to).matches() : !Members.EMAIL.matcher(to).matches()) {
            throw new Api.Fail("0002", "1".equals(type) ? "手机号格式不正确" : "邮箱格式不正确");
        }
        if (Members.byLoginName(s, to) != null) {
            throw new Api.Fail("1001", "该账号已注册，请直接登录");
        }
        s.checkCaptcha(to, code, r.s("captchaKey"), CAPTCHA_REGISTER);
        JsonObject m = newMember(s, to, "1".equals(type), pwd, "", "");
        String token = s.issueToken(m);
        return Api.okWith("member", imMember(m, s, token), "memberModel", Members.model(m, s, token));
    }

    static JsonObject newMember(Store s, String to, boolean mobile, String pwd, String name, String photo) {
        String id = s.nextId("members");
        String shown = name;
        if (shown.isEmpty()) {
            shown = mobile ? "创客" + to.substring(to.length() - 4) : to.substring(0, to.indexOf('@'));
        }
        JsonObject m = J.obj("id", id, "mobile", mobile ? to : "", "email", mobile ? "" : to, "pwd", pwd,
                "pay_pwd", "", "wallet_balance", "0.00", "name", shown, "photo", photo, "sex", "", "birthday", "",
                "constellation", "", "city", "", "signs", "", "hx_username", "ms" + id,
                "hx_password", java.util.UUID.randomUUID().toString().substring(0, 8), "points", J.obj("active", 0, "fund", 0),
                "face_image", "", "face_status", 0, "business_city", "", "city_code", "", "current_location_id", "",
                "settled_location_ids", new JsonArray(), "is_administrator", "0", "is_super", "0",
                "post", J.obj("enterprise_id", "", "enterprise_name", "", "post_name", "", "is_show_post", "0", "create_date", ""),
                "tag_ids", new JsonArray(), "third_logins", new JsonArray(), "create_date", J.now());
        return s.add("members", m);
    }

    /** Bound: ifBind 1 with the member logged in; not bound: ifBind 0 (the app then registers and binds). */
    private JsonObject queryOpenUser(Req r, Store s) {
        String openId = r.need("openId", "openId");
        String type = r.need("loginType", "登录类型");
        JsonObject m = boundMember(s, type, openId);
        if (m == null) {
            return Api.okWith("memberModel", J.obj("ifBind", 0, "nickName", r.s("nickName"), "photo", r.s("photo")));
        }
        JsonObject model = Members.model(m, s, s.issueToken(m));
        model.addProperty("ifBind", 1);
        return Api.okWith("memberModel", model);
    }

    static JsonObject boundMember(Store s, String type, String openId) {
        for (JsonObject m : s.all("members")) {
            if (J.bool(m, "written_off")) {
                continue;
            }
            for (JsonElement e : J.a(m, "third_logins")) {
                JsonObject t = e.getAsJsonObject();
                if (J.s(t, "type").equals(type) && J.s(t, "open_id").equals(openId)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Registers (or, when the mobile has an account, binds to it) with the verified mobile. */
    private JsonObject openRegister(Req r, Store s) {
        String openId = r.need("openId", "openId");
        String type = r.need("thirdType", "登录类型");
        String to = r.need("mobile", "手机号");
        String code = r.need("captcha", "验证码");
        String pwd = checkPassword(r.need("pwd", "密码"));
        if (boundMember(s, type, openId) != null) {
            throw new Api.Fail("1004", "该第三方账号已绑定其他账号");
        }
        s.checkCaptcha(to, code, r.s("captchaKey"), CAPTCHA_REGISTER);
        JsonObject m = Members.byLoginName(s, to);
        if (m == null) {
            m = newMember(s, to, Members.MOBILE.matcher(to).matches(), pwd, r.s("nickName"), r.s("photo"));
        }
        JsonArray thirds = J.a(m, "third_logins");
        thirds.add(J.obj("type", type, "open_id", openId, "nick_name", r.s("nickName")));
        m.add("third_logins", thirds);
        String token = s.issueToken(m);
        return Api.okWith("member", imMember(m, s, token), "memberModel", Members.model(m, s, token));
    }

    /** The "member" of register answers: the model plus the IM account (hx_username, hx_password). */
    static JsonObject imMember(JsonObject m, Store s, String token) {
        JsonObject o = Members.model(m, s, token);
        o.addProperty("hx_username", J.s(m, "hx_username"));
        o.addProperty("hx_password", J.s(m, "hx_password"));
        return o;
    }

    /** 6 to 15 characters, letters and digits as RegisterAct asks. */
    static String checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 15) {
            throw new Api.Fail("0002", "密码长度为6-15位");
        }
        return pwd;
    }

    private static void setPassword(JsonObject m, String pwd, Store s) {
        m.addProperty("pwd", pwd);
        s.dropTokensOf(J.s(m, "id"));
    }

    static List<JsonObject> newestFirst(List<JsonObject> list, final String dateField) {
        Collections.sort(list, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.s(b, dateField).compareTo(J.s(a, dateField));
            }
        });
        return list;
    }
}
