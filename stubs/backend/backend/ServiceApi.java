/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): service providers, products and their orders (job 21).
 */
package backend;

import com.google.gson.JsonObject;

final class ServiceApi implements Api.Area {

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
