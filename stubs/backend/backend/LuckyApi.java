/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): lucky draw, red packets and sharing (jobs 30, 32).
 */
package backend;

import com.google.gson.JsonObject;

final class LuckyApi implements Api.Area {

    @Override
    public String[] paths() {
        return new String[]{};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }
}
