/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): spaces (job 9). So far
 * what the home tab's space page (Tab1SiteFragment) and the map call: cities and the locations
 * of a city, paged.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SpaceApi implements Api.Area {

    static final String SITE_GET_CITYS = "/office/space/getCitys";
    static final String GET_LOCATION_LIST_BY_CITY = "/office/space/getLocationListByCity";

    @Override
    public String[] paths() {
        return new String[]{SITE_GET_CITYS, GET_LOCATION_LIST_BY_CITY};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case SITE_GET_CITYS: {
                JsonArray cities = new JsonArray();
                for (JsonObject c : s.all("cities")) {
                    cities.add(J.obj("city_id", J.s(c, "id"), "name", J.s(c, "name"),
                            "spell_name", J.s(c, "spell_name"), "image", J.s(c, "image")));
                }
                return Api.ok(cities);
            }
            case GET_LOCATION_LIST_BY_CITY: {
                String city = r.need("city_id", "城市");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject l : s.where("locations", "city_id", city)) {
                    list.add(site(l));
                }
                return Api.ok(Api.page(list, r));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** A location as the space lists read it (Tab1SiteFragment.Site, CityStationInfo). */
    static JsonObject site(JsonObject l) {
        return J.obj("location_id", J.s(l, "id"), "location_name", J.s(l, "location_name"),
                "address", J.s(l, "address"), "pic", J.s(l, "pic"), "office_space_type", J.s(l, "office_space_type"),
                "environment_score", J.s(l, "environment_score"), "service_score", J.s(l, "service_score"),
                "transportation_score", J.s(l, "transportation_score"), "price_desc", J.s(l, "price_desc"),
                "latitude", J.d(l, "latitude", 0), "longitude", J.d(l, "longitude", 0));
    }
}
