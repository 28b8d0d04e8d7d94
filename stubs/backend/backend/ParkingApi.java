/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): parking. Lots
 * are "parking_lots" (month_price: one month of the month card), the plates a member registered
 * at a lot "parking_plates" (end_time: month card valid until, "" when none), what was paid
 * "parking_payments" (car_pay_type 0 a stay paid at the exit, 1 a month-card renewal). A renewal
 * is a checkout order (bussiness_type 100, bussiness_data {parking_id, car_code, renewal_type});
 * only a paid one extends the card and shows in the history.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class ParkingApi implements Api.Area {

    static final String QUERY_PARKING_LIST_BY_LOCATION_ID = "/parkinglot/queryParkingListByLocationId";
    static final String QUERY_MEMBER_CAR_CODE_LIST = "/parkinglot/queryMemberCarCodeList";
    static final String ADD_CAR_CODE = "/parkinglot/addCarCode";
    static final String REMOVE_CAR_CODE = "/parkinglot/removeCarCode";
    static final String PAGE_PAYMENT_LIST = "/parkinglot/pagePaymentList";

    /** A plate: province, letter, then 5 characters (6 for new-energy cars) of letters and digits, or a special ending. */
    static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");
    /** Months of RenewActivity's renewal_type 0-3. */
    private static final int[] MONTHS = {1, 3, 6, 12};

    ParkingApi() {
        PayApi.whenPaid("100", new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                renewed(s, order);
            }
        });
    }

    @Override
    public String[] paths() {
        return new String[]{QUERY_PARKING_LIST_BY_LOCATION_ID, QUERY_MEMBER_CAR_CODE_LIST, ADD_CAR_CODE, REMOVE_CAR_CODE,
                PAGE_PAYMENT_LIST};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case QUERY_PARKING_LIST_BY_LOCATION_ID: {
                JsonObject m = r.login();
                List<String> locations = new ArrayList<String>();
                if (r.has("location_id")) {
                    locations.add(r.s("location_id"));
                } else {
                    // no location chosen: the member's own locations
                    for (JsonElement id : J.a(m, "settled_location_ids")) {
                        locations.add(id.getAsString());
                    }
                    locations.add(J.s(m, "current_location_id"));
                }
                JsonArray out = new JsonArray();
                for (JsonObject p : s.all("parking_lots")) {
                    if (locations.contains(J.s(p, "location_id"))) {
                        out.add(J.obj("parking_id", J.s(p, "id"), "parking_name", J.s(p, "name"),
                                "month_card_price", J.d(p, "month_price", 0)));
                    }
                }
                return Api.ok(out);
            }
            case QUERY_MEMBER_CAR_CODE_LIST: {
                JsonObject m = r.login();
                JsonObject p = lot(s, r);
                JsonArray out = new JsonArray();
                for (JsonObject c : plates(s, J.s(m, "id"), J.s(p, "id"))) {
                    out.add(J.pick(c, "id", "car_code", "end_time"));
                }
                return Api.ok(out);
            }
            case ADD_CAR_CODE: {
                JsonObject m = r.login();
                JsonObject p = lot(s, r);
                String code = r.need("car_code", "车牌号");
                if (!PLATE.matcher(code).matches()) {
                    throw new Api.Fail("0002", "请输入正确的车牌号");
                }
                for (JsonObject c : s.where("parking_plates", "car_code", code)) {
                    if (J.s(c, "parking_id").equals(J.s(p, "id"))) {
                        throw new Api.Fail("1001", "该车牌已在本停车场登记");
                    }
                }
                s.add("parking_plates", J.obj("member_id", J.s(m, "id"), "parking_id", J.s(p, "id"), "car_code", code,
                        "end_time", "", "create_date", J.now()));
                return Api.ok();
            }
            case REMOVE_CAR_CODE: {
                JsonObject m = r.login();
                JsonObject p = lot(s, r);
                String code = r.need("car_code", "车牌号");
                for (JsonObject c : plates(s, J.s(m, "id"), J.s(p, "id"))) {
                    if (J.s(c, "car_code").equals(code)) {
                        s.remove("parking_plates", c);
                        return Api.ok();
                    }
                }
                throw new Api.Fail("100343", "车牌不存在");
            }
            case PAGE_PAYMENT_LIST: {
                JsonObject m = r.login();
                JsonObject p = lot(s, r);
                String type = r.s("car_pay_type");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject pay : AccountApi.newestFirst(s.where("parking_payments", "member_id", J.s(m, "id")), "create_time")) {
                    if (J.s(pay, "parking_id").equals(J.s(p, "id")) && (type.isEmpty() || type.equals(J.s(pay, "car_pay_type")))) {
                        list.add(J.obj("car_code", J.s(pay, "car_code"), "in_time", J.s(pay, "in_time"),
                                "create_time", J.s(pay, "create_time"), "amount", J.d(pay, "amount", 0),
                                "car_pay_type", J.i(pay, "car_pay_type", 0), "renewal_type", J.i(pay, "renewal_type", 0)));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    private static JsonObject lot(Store s, Req r) {
        return s.need("parking_lots", r.need("parking_id", "停车场"), "停车场");
    }

    private static List<JsonObject> plates(Store s, String memberId, String parkingId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.where("parking_plates", "member_id", memberId)) {
            if (J.s(c, "parking_id").equals(parkingId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** A paid renewal: the card runs the months longer (from today when it had run out) and is recorded. */
    private static void renewed(Store s, JsonObject order) {
        JsonObject data = J.o(order, "bussiness_data");
        int type = J.i(data, "renewal_type", 0);
        int months = MONTHS[type >= 0 && type < MONTHS.length ? type : 0];
        for (JsonObject c : plates(s, J.s(order, "member_id"), J.s(data, "parking_id"))) {
            if (J.s(c, "car_code").equals(J.s(data, "car_code"))) {
                String from = J.s(c, "end_time").compareTo(J.today()) > 0 ? J.s(c, "end_time") : J.today();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(J.time(from));
                cal.add(Calendar.MONTH, months);
                c.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime()));
            }
        }
        s.add("parking_payments", J.obj("member_id", J.s(order, "member_id"), "parking_id", J.s(data, "parking_id"),
                "car_code", J.s(data, "car_code"), "car_pay_type", "1", "renewal_type", String.valueOf(type),
                "in_time", "", "amount", J.s(order, "amount"), "create_time", J.now(), "order_id", J.s(order, "id")));
    }
}
