/*
 * Builds a GridView of shortcut menu cells and keeps the menu list in a preferences cache.
 * shortCuntData turns server type codes into menu JSON, writes it under "more_data_FAST" and then
 * calls initGridMenuView. initGridMenuView chooses between that cache and the per-user
 * "more_data_login" cache, parses the items into fastList, appends an "All" cell and binds a new
 * FastMemuAdapter. initGridMenuViewV3 fills the same list from a bundled asset instead. fastList
 * is the shared state: the adapter reads it on every call, and fillTheme can only change icons
 * after an init method has filled it.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.MenuEntity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one context and one GridView, and every successful init call replaces
 * both fastList and the adapter on that view.
 */
public class FastMenuUtils {

    Context mCtx;
    /**
     * Stays null until an init method parses a list. The adapter reads this field on every call
     * and keeps no copy of its own, so reassigning it changes what the grid draws after the next
     * refresh.
     */
    List<MenuEntity> fastList;
    /**
     * Stays null until an init method finds a non-empty list, which is why fillTheme checks it
     * before asking for a refresh.
     */
    FastMemuAdapter fastMemuAdapter;
    GridView container;

    /**
     * Private prefs file "more_data". This class writes only the "more_data_FAST" key, but it
     * reads both that key and "more_data_login".
     */
    SharedPreferences dataPreferences;


    /**
     * Only stores references and opens the prefs file; the grid stays empty until shortCuntData or
     * one of the init methods runs.
     */
    public FastMenuUtils(Context context, GridView gridView) {
        mCtx = context;
        container = gridView;

        dataPreferences = mCtx.getSharedPreferences(
                "more_data", Context.MODE_PRIVATE);
    }

    /**
     * Expects a JSON array of objects that each carry a "type" string. For example,
     * [{"type":"2"},{"type":"5"}] yields two entries in that order: repair with categoryId "4" and
     * meeting with categoryId "2". An empty string or an empty array changes nothing: the cache is
     * not written and the grid is not rebuilt.
     */
    public void shortCuntData(String shortcuts) {
        if (!StringUtil.isEmpty(shortcuts)) {
            Type type = new TypeToken<List<ShortEntity>>() {
            }.getType();
            // Gson reports malformed input with its own unchecked exception, which this method
            // does not catch.
            List<ShortEntity> shorutCutList = new Gson().fromJson(shortcuts, type);
            if (shorutCutList != null && !shorutCutList.isEmpty()) {
                ViewHelper.getFromAssets(mCtx, "function_data.txt");

                // The stored shape is {"data":[...]}, the same shape that initGridMenuView reads
                // back through optString("data").
                JSONObject dataObj = new JSONObject();
                JSONArray dataArray = new JSONArray();
                for (int i = 0; i < shorutCutList.size(); i++) {
                    // Type codes are not the categoryId written into each entry; type "1" becomes
                    // categoryId "7" and type "3" becomes "1". Row labels come from fillName by
                    // categoryId, so the "name" stored here is not the text the cell displays.
                    // Codes with no branch, such as "15", add no entry, and a repeated code adds
                    // the same entry twice.
                    String pos = shorutCutList.get(i).getType();
                    // The only entry filed under the good_service category; every other branch
                    // uses space_service.
                    if (TextUtils.equals("1", pos)) {
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.move_office_title));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_office");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.good_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "7");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.v2.MoveOfficeAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("2", pos)) {//维修申请
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.repair_title));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_repair");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "4");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.property.RepairSelectTypeAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("3", pos)) {//开门记录
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.open_door));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_oprendoor");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "1");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.property.RepairSelectTypeAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("4", pos)) {//精选社群

                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.community_title));
                        JSONUtil.putJsonString(menu1, "icon", "ico_manager");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "6");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.mainv4.CommunityManagerAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("5", pos)) {//会议预订

                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.meeting_order_title));
                        JSONUtil.putJsonString(menu1, "icon", "ovu_index_ico_meeting");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "2");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.mainv4.MeetingList2Act");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("6", pos)) {//访客邀请

                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.vistor_title));
                        JSONUtil.putJsonString(menu1, "icon", "icn_08");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "3");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.v3.LocationVisitorAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("7", pos)) {// 预约餐饮
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.order_title));
                        JSONUtil.putJsonString(menu1, "icon", "index_icn_canguan");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "5");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.v3.LocationAppointmentAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("8", pos)) {//找服务/服务供应
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.product_service));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_product");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "8");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.v2.ResourceListAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("9", pos)) {
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.industry_channel));
                        JSONUtil.putJsonString(menu1, "icon", "ovu_index_ico_channel");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "15");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.mainv4.AllChannelAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("10", pos)) {//找活动
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.find_02));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_event");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "9");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.v2.EventListAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("11", pos)) {//解答
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.the_answer));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_answer");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "10");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.answer.AnswerListAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("12", pos)) {//提需求
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.find_04));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_bag");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "11");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.mainv4.DemandListActivity");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("13", pos)) {//找人
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.team_title));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_team");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "12");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.find.MakersV3Act");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("14", pos)) {
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.task_center_title));
                        JSONUtil.putJsonString(menu1, "icon", "ico_function_task");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "13");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.user.TaskCenterAct");
                        dataArray.put(menu1);

                    } else if (TextUtils.equals("16", pos)) {
                        JSONObject menu1 = new JSONObject();
                        JSONUtil.putJsonString(menu1, "name", mCtx.getResources().getString(R.string.air_main_home_title));
                        JSONUtil.putJsonString(menu1, "icon", "ovu_index_ico_air_conditioner");
                        JSONUtil.putJsonString(menu1, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu1, "categoryId", "16");
                        JSONUtil.putJsonString(menu1, "isAdd", "1");
                        // pageJump holds two fully qualified activity names separated by a comma,
                        // unlike the single name in every other entry.
                        JSONUtil.putJsonString(menu1, "pageJump", "com.cydaren.makerstar.ui.air.AirReserveV2Act,com.cydaren.makerstar.ui.air.AirControlV2Act");
                        dataArray.put(menu1);

                    }

                }
                JSONUtil.putJsonObject(dataObj, "data", dataArray);

                if (dataPreferences != null) {
                    // Only the FAST key is written. For a logged-in user, initGridMenuView below
                    // still prefers a non-empty "more_data_login" value, so the list just built
                    // may not be the one shown.
                    dataPreferences.edit().putString("more_data_FAST", dataObj.toString()).commit();
                }

                initGridMenuView();
            }
        }
    }

    /**
     * Picks the cached menu JSON in this order: the FAST cache when logged out; for a logged-in
     * user, the login cache, falling back to FAST when that is empty. A value may end with "&"
     * plus a user id, which is checked and then stripped before parsing. When no cache exists the
     * method returns silently and leaves any previous adapter in place.
     */
    public void initGridMenuView() {
        String filterAllString = dataPreferences.getString("more_data_FAST", null);
        if (LoginAction.isLogin(mCtx)) {
            filterAllString = dataPreferences.getString("more_data_login", null);
            if (StringUtil.isEmpty(filterAllString)) {
                //如果没有登录缓存则用快捷菜单数据
                filterAllString = dataPreferences.getString("more_data_FAST", null);
            }
        }
        // the cached value may carry "&userId"; only use the login cache for the same user
        if (StringUtil.isNotEmpty(filterAllString) && filterAllString.contains("&")) {
            // Takes the text after the first "&". For '{"data":[...]}&42', flag is "42". If the
            // current user id is also "42", the login cache is read again; otherwise the FAST
            // cache replaces it, so a layout stored for another user is not shown.
            String flag = filterAllString.substring(filterAllString.indexOf("&") + 1, filterAllString.length());
            if (StringUtil.isNotEmpty(flag) && TextUtils.equals(flag, AppPreference.I().getUser().getId())) {
                filterAllString = dataPreferences.getString("more_data_login", null);
            } else {
                filterAllString = dataPreferences.getString("more_data_FAST", null);
            }
        }

        // Drops the "&id" suffix so only the JSON remains. This also applies to a FAST value that
        // carries one. The cut is made at the first "&", so the JSON part must contain none.
        if (StringUtil.isNotEmpty(filterAllString) && filterAllString.contains("&")) {
            filterAllString = filterAllString.substring(0, filterAllString.indexOf("&"));
        }

        if (StringUtil.isEmpty(filterAllString)) {
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(filterAllString);
            Type type = new TypeToken<List<MenuEntity>>() {
            }.getType();
            // The "data" array is taken back out as text and handed to Gson to build the
            // MenuEntity list.
            List<MenuEntity> datas = new Gson().fromJson(resultObj.optString("data"), type);
            fastList = datas;
            if (fastList != null && !fastList.isEmpty()) {
                // The tag holds this same list object, so it also contains the "All" entry
                // appended below.
                container.setTag(fastList);

                // Adds a trailing "All" cell with categoryId "14", which fillName labels with
                // R.string.all. It is appended on each run, but always to a freshly parsed list,
                // so it appears once.
                MenuEntity t = new MenuEntity();
                t.setName(mCtx.getResources().getString(R.string.all));
                t.setPageJump("com.cydaren.makerstar.ui.mainv4.AllFunctionAct");
                t.setIcon("ico_function_all");
                t.setCategoryId("14");
                fastList.add(t);

                // A new adapter is made on each call; it reads fastList, which now points at the
                // new list.
                fastMemuAdapter = new FastMemuAdapter(mCtx);
                container.setAdapter(fastMemuAdapter);
                return;
            }
        } catch (JSONException e) {
            // On malformed JSON the grid keeps whatever adapter it already had.
            e.printStackTrace();
        }

    }

    /**
     * Loads a fixed menu from the bundled asset main_fast_data.txt in the same {"data":[...]}
     * shape, ignoring both preference caches. Unlike initGridMenuView, it does not check login and
     * appends no "All" entry.
     */
    public void initGridMenuViewV3() {
        String resultMemu = ViewHelper.getFromAssets(mCtx, "main_fast_data.txt");
        JSONObject resultObj = null;
        try {
            resultObj = new JSONObject(resultMemu);
            Type type = new TypeToken<List<MenuEntity>>() {
            }.getType();
            List<MenuEntity> datas = new Gson().fromJson(resultObj.optString("data"), type);
            fastList = datas;
            if (fastList != null && !fastList.isEmpty()) {
                container.setTag(fastList);

                fastMemuAdapter = new FastMemuAdapter(mCtx);
                container.setAdapter(fastMemuAdapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a categoryId, not a shortcut type code, to a label. The id must be non-null, because
     * switching on a null String throws NullPointerException. Ids outside "1" to "22" leave the
     * TextView untouched; for a recycled cell, that means it keeps the label of the item it showed
     * before.
     */
    void fillName(String menuPosition, TextView name) {
        switch (menuPosition) {
            case "1":
                name.setText(mCtx.getResources().getString(R.string.open_door));
                break;
            case "2":
                name.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_meeting));
                break;
            case "3":
                name.setText(mCtx.getResources().getString(R.string.vistor_title));
                break;
            case "4":
                name.setText(mCtx.getResources().getString(R.string.repair_title));
                break;
            case "5":
                name.setText(mCtx.getResources().getString(R.string.order_title));
                break;
            case "6":
                name.setText(mCtx.getResources().getString(R.string.community_title));
                break;
            case "7":
                name.setText(mCtx.getResources().getString(R.string.move_office_title));
                break;
            case "8":
                name.setText(mCtx.getResources().getString(R.string.product_service));
                break;
            case "9":
                name.setText(mCtx.getResources().getString(R.string.find_02));
                break;
            case "10":
                name.setText(mCtx.getResources().getString(R.string.the_answer));
                break;
            case "11":
                name.setText(mCtx.getResources().getString(R.string.find_04));
                break;
            case "12":
                name.setText(mCtx.getResources().getString(R.string.team_title));
                break;
            case "13":
                name.setText(mCtx.getResources().getString(R.string.task_center_title));
                break;
            case "14":
                name.setText(mCtx.getResources().getString(R.string.all));
                break;
            case "15":
                name.setText(mCtx.getResources().getString(R.string.industry_channel));
                break;
            case "16":
                name.setText(mCtx.getResources().getString(R.string.air_main_home_title));
                break;
            case "17":
                name.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_site));
                break;
            case "18":
                name.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_print));
                break;
            case "19":
                name.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_feedback));
                break;
            case "20":
                name.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_visit));
                break;
            case "21":
                // Ids "21" and "22" set literal text rather than a string resource, so these two
                // labels do not follow the app's localized resources.
                name.setText("企业通讯录");
                break;
            case "22":
                name.setText("梵间公寓");
                break;
        }
    }

    /**
     * Draws each fastList entry as an icon plus a label. getItem returns null and getItemId
     * returns 0 for every position, so item data is only reachable through fastList or the list
     * stored as the GridView's tag.
     */
    class FastMemuAdapter extends BaseAdapter {
        Context mContext;

        public FastMemuAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Reads the outer field on each call, so the count follows fastList. The adapter is
            // only attached after fastList has been set to a non-empty list.
            return fastList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHoler holer;
            if (v == null) {
                // Inflated without a parent, so layout params on the root of item_menu11 are not
                // applied from the GridView.
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.item_menu11, null);
                // Cells are recycled: the holder is built once per inflated cell and reused, so
                // every view below must be set again for each position.
                holer = new ViewHoler(v);
                v.setTag(holer);
            } else {
                holer = (ViewHoler) v.getTag();
            }
            MenuEntity t = fastList.get(position);
            // Resolves an icon name such as "ico_function_repair" to a drawable id at run time.
            // getIdentifier returns 0 when no drawable has that name.
            int pictureId = mCtx.getResources().getIdentifier(
                    t.getIcon(), "drawable", mCtx.getPackageName());
            // The local drawable is set for every row first. When httpicon is present, ImageLoader
            // then replaces it with the image at Config.IMG_URL_PRE plus that path.
            holer.img.setImageResource(pictureId);
            if (StringUtil.isNotEmpty(t.getHttpicon())) {
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + t.getHttpicon(),
                        holer.img);
            }
            // The status badge is hidden on every row.
            holer.status.setVisibility(View.GONE);
            // The label depends only on categoryId, through fillName.
            fillName(t.getCategoryId(), holer.name);

            return v;
        }
    }

    /**
     * Caches the three child views of item_menu11, found once per inflated cell.
     */
    class ViewHoler {
        public ImageView img;
        public ImageView status;
        public TextView name;

        public ViewHoler(View v) {
            img = (ImageView) v.findViewById(R.id.img);
            status = (ImageView) v.findViewById(R.id.status_function);
            name = (TextView) v.findViewById(R.id.name);
        }

    }

    /**
     * Expects resp shaped like {"data":{"util_icons":["a.png","b.png"]}}. resp must contain a
     * "data" object, because optJSONObject returns null otherwise and the chained optString call
     * would throw. Icons are matched to items by position: with 2 icons and a 5-item list (4
     * shortcuts plus "All"), items 0 and 1 get remote icons and the rest keep their drawables.
     * Icons beyond the list length are dropped.
     */
    public void fillTheme(JSONObject resp) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> icons = new Gson().fromJson(resp.optJSONObject("data").optString("util_icons"), type);
        // Does nothing before an init method has filled fastList. The icons live only on the
        // current list objects, so a later init call, which parses a new list, drops them.
        if (icons != null && !icons.isEmpty() && fastList != null) {
            for (int j = 0; j < icons.size(); j++) {
                if (fastList.size() > j) {
                    fastList.get(j).setHttpicon(icons.get(j));
                }
            }
            if (fastMemuAdapter != null) {
                // Redraws the cells so getView picks up the new httpicon values.
                fastMemuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gson target for one element of the shortcuts array; only its "type" field is read.
     */
    class ShortEntity {

        String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
