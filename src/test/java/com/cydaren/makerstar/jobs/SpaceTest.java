package com.cydaren.makerstar.jobs;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.mainv4.MapRoomActivity;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.v3.LocationAppointmentAct;
import com.cydaren.makerstar.widget.MultiSelectorDialog;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Office space: the home tab's sites page lists the chosen city's locations and opens a
 * space's detail; the office map shows a city's spaces as markers; a visit is booked and then
 * listed. 吴桐 (1902) is a member not settled anywhere, so the home tab offers her these tools.
 */
public class SpaceTest extends SpaceTestBase {

    private MainAct home() throws Exception {
        login(VISITOR, PWD);
        return open(MainAct.class);
    }

    @Test
    public void sitesPageListsTheChosenCitysLocations_andOpensASpaceWithRoomTypesServicesAndTeam() throws Exception {
        MainAct[] home = new MainAct[1];
        AdapterView<?> sites = sitesPage(VISITOR, home);
        MainAct main = home[0];
        assertTrue(rows(sites).contains("创客星·漕河泾空间"));

        // the second city card: 北京
        ViewGroup cities = (ViewGroup) main.findViewById(R.id.grid);
        assertEquals("北京", ((TextView) cities.getChildAt(1).findViewById(R.id.site_zn)).getText().toString());
        tapShown(cities.getChildAt(1));
        assertTrue(rows(sites), rows(sites).contains("创客星·中关村空间") && rows(sites).contains("创客星·望京空间"));
        assertTrue(!rows(sites).contains("漕河泾"));

        // back to 上海, open 漕河泾 (row 1: the city cards are the list's header)
        tapShown(cities.getChildAt(0));
        sites.performItemClick(null, 1, 0);
        SpaceDetailV3Act space = follow(main);
        assertEquals("创客星·漕河泾空间", text(space, R.id.tv_space_name));
        assertEquals("上海市徐汇区宜山路889号", text(space, R.id.tv_space_address));
        String types = texts(space.findViewById(R.id.space_house_type_root));
        assertTrue(types, types.contains("开放工位 剩余120个 1500.00元/工位/月起"));
        assertTrue(types, types.contains("4人独立办公室 剩余6个 7800.00元/间/月"));
        assertTrue(types, types.contains("会议室 80.00元/半小时起"));
        assertEquals("免费WiFi", text(space, R.id.space_sup_name_1));
        assertEquals("+2", text(space, R.id.tv_sup_count));
        assertTrue(rows((AdapterView<?>) space.findViewById(R.id.space_station_root)).contains("李娜"));
    }

    @Test
    public void officeMapPutsTheCitysSpacesOnTheMapAsMarkers() throws Exception {
        MainAct main = home();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(main, R.drawable.icn_02);
        MapRoomActivity map = follow(main);
        // the map's style file is copied from the assets where the map reads it
        assertTrue(new File(map.getFilesDir(), "custom_map_config.json").length() > 0);
        assertEquals("上海：共2个办公场地", text(map, R.id.city_tv));
        assertMarkers(map, 31.171534, 31.279863);

        tap(map, R.id.city_tv);
        RecyclerView cities = (RecyclerView) map.findViewById(R.id.city_rv);
        tap(cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_tv));
        assertEquals("北京：共2个办公场地", text(map, R.id.city_tv));
        assertMarkers(map, 39.983424, 39.996794);
    }

    @Test
    public void bookingAVisitIsStoredAndListed_aMissingFieldShowsItsPrompt() throws Exception {
        MainAct main = home();
        tap(main, R.drawable.index_icn_canguan);
        LocationAppointmentAct visit = follow(main);
        // name and phone come from the member; no space picked yet
        assertEquals("吴桐", text(visit, R.id.name));
        tap(visit, R.id.submit);
        assertEquals("请选择参观空间", toast());
        type(visit, R.id.phone, "");
        tap(visit, R.id.submit);
        assertEquals("请输入访客电话", toast());
        type(visit, R.id.phone, VISITOR);

        tap(visit, R.id.location_layer);
        Dialog picker = shownDialog();
        assertTrue(picker instanceof MultiSelectorDialog);
        AdapterView<?> groups = (AdapterView<?>) picker.findViewById(R.id.group_lv);
        groups.performItemClick(null, 1, 1);
        ((AdapterView<?>) picker.findViewById(R.id.item_lv)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.dialog_ok_tv).performClick();
        assertEquals("创客星·中关村空间", text(visit, R.id.location));
        tap(visit, R.id.submit);
        assertEquals("预约成功", toast());
        assertTrue(visit.isFinishing());
        String stored = Backend.records("appointment_visits");
        assertTrue(stored, stored.contains("\"location_name\":\"创客星·中关村空间\"") && stored.contains("\"link_man\":\"吴桐\""));

        // the next time the page lists it
        tap(main, R.drawable.index_icn_canguan);
        LocationAppointmentAct again = follow(main);
        assertTrue(rows((AdapterView<?>) again.findViewById(R.id.record_list)).contains("站点：创客星·中关村空间"));
    }

    // ------------------------------------------------------------------ helpers

    /** The markers the map holds are at these latitudes (in ascending order). */
    private static void assertMarkers(MapRoomActivity map, double... latitudes) throws Exception {
        BaiduMap baidu = ((MapView) map.findViewById(R.id.map_mv)).getMap();
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<?> overlays = (List<?>) f.get(baidu);
        // the chosen one is raised to the top, so they are compared in order of latitude
        double[] shown = new double[overlays.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((Marker) overlays.get(i)).getPosition().latitude;
        }
        java.util.Arrays.sort(shown);
        assertArrayEquals(latitudes, shown, 1e-6);
    }
}
