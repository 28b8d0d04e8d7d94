/*
 * Runs the repair flow from the home tab: picking a type, taking a quick description, attaching a
 * photo through a gallery result, submitting, then the history and the detail. Two detail screens
 * for one finished order show that a second rating is refused. The photo is a small PNG written to
 * the app's files directory. The grid and the submit toast are polled because they only change
 * once the work in the background is done. Results are read from the resident's newest work order
 * in the backend.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.property.RepairDescribeAct;
import com.cydaren.makerstar.ui.property.RepairHistoryAct;
import com.cydaren.makerstar.ui.property.RepairOrderDetailAct;
import com.cydaren.makerstar.ui.property.RepairSelectTypeAct;
import com.cydaren.makerstar.ui.property.RepairSubmitAct;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Repairs: type, quick description, a photo through the Qiniu path, history, detail; rating a finished one. */
public class RepairTest extends OrdersTestBase {

    /**
     * The four bars that must all be rated before submit gets a click listener.
     */
    private static final int[] RATINGS = {R.id.overall_rating, R.id.result_rating, R.id.speed_rating, R.id.attitude_rating};

    @Test
    public void submitsAWorkOrderWithAPhotoAndSeesItInTheHistory() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        tap(main, R.drawable.icn_05);
        RepairSelectTypeAct types = follow(main);
        ListView typeList = (ListView) types.findViewById(R.id.type_list_view);
        assertTrue(rows(typeList), rows(typeList).startsWith("水电维修 | 空调 | 网络 | 门禁 | 需要其他帮助？"));
        // Row 4 does not open a form; it starts a chat with the community manager, whose id is
        // checked.
        typeList.performItemClick(row(typeList, 4), 4, 4); // chat with the community manager
        assertEquals("ms1002", shadowOf(types).getNextStartedActivity().getStringExtra("targetId"));
        typeList.performItemClick(row(typeList, 2), 2, 2);
        RepairDescribeAct describe = follow(types);
        RecyclerView quicks = (RecyclerView) describe.findViewById(R.id.desc_list_view);
        // The first quick description fills the text field.
        tap(quicks.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("无法上网", ((EditText) describe.findViewById(R.id.et_desc)).getText().toString());
        assertEquals("创客星·漕河泾空间", ((TextView) describe.findViewById(R.id.tv_location)).getText().toString());
        tap(describe, R.id.btn_next);
        RepairSubmitAct submit = follow(describe);

        File photo = new File(submit.getFilesDir(), "router.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 40x30 PNG is enough for a picture to go through processing.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final GridView grid = (GridView) submit.findViewById(R.id.image_root);
        // Position 0 of the empty grid is the add-picture cell. Once the photo is listed the count
        // is 2, the photo plus that cell.
        grid.performItemClick(null, 0, 0); // the add-picture cell
        tap(shownDialog().findViewById(R.id.tv_from_gallery));
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        // Returns the picked path in the "imgs" extra, as the gallery screen would.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgs", new String[]{photo.getPath()}));
        waitFor("the photo", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        // HandlerImageService, bound through the manifest's filter, gave the compressed copy shown
        String shown = (String) grid.getAdapter().getItem(0);
        assertTrue(shown, shown.endsWith(".jpg"));
        assertEquals("提交 ", text(submit.findViewById(R.id.btn_submit)));
        tapShown(submit.findViewById(R.id.btn_submit));
        waitFor("the work order", new Callable<Boolean>() {
            public Boolean call() {
                // The toast is polled because the upload and the submit finish in the background.
                return "提交成功，社区经理会立即处理！".equals(toast());
            }
        });
        JSONObject order = last("work_orders", "create_id", RESIDENT_ID);
        assertEquals("无法上网", order.getString("describe"));
        // The stored image is one jpg path under /userfiles/.
        assertTrue(order.getString("imgs"), order.getString("imgs").matches("/userfiles/\\w+\\.jpg"));

        RepairHistoryAct history = follow(submit);
        ListView list = (ListView) history.findViewById(R.id.lv_repair);
        // The newest work order is the first row.
        assertTrue(text(row(list, 0)), text(row(list, 0)).startsWith("网络 待处理 无法上网 创客星·漕河泾空间"));
        list.performItemClick(row(list, 0), 0, 0);
        RepairOrderDetailAct detail = follow(history);
        assertEquals("无法上网", ((TextView) detail.findViewById(R.id.item_describe)).getText().toString());
        // The detail shows the one uploaded picture.
        assertEquals(1, ((GridView) detail.findViewById(R.id.repair_imgs)).getAdapter().getCount());
    }

    @Test
    public void ratesAFinishedWorkOrderOnce() throws Exception {
        login(RESIDENT, PWD);
        Intent in = new Intent(app, RepairOrderDetailAct.class).putExtra("id", "1");
        launch(RepairOrderDetailAct.class, in);
        settle();
        // shownDialog gives the latest dialog, so the first screen's rating dialog is kept here
        // before the second screen opens its own.
        Dialog stale = shownDialog();
        RepairOrderDetailAct detail = launch(RepairOrderDetailAct.class, in).get();
        settle();
        Dialog rating = shownDialog();
        ((EditText) rating.findViewById(R.id.edit_content)).setText("师傅很快修好了");
        // Submit stays without a listener until all four bars are rated.
        assertFalse(rating.findViewById(R.id.btn_submit).hasOnClickListeners()); // until all four are rated
        for (int id : RATINGS) {
            ((RatingBar) rating.findViewById(id)).setRating(4);
        }
        tap(rating.findViewById(R.id.btn_submit));
        assertEquals("感谢您的评价！", toast());
        // The comment shows on the detail as soon as the rating is accepted.
        assertEquals("师傅很快修好了", ((TextView) detail.findViewById(R.id.comment_content)).getText().toString());

        // the other screen still offers the rating: the stand-in refuses a second one
        for (int id : RATINGS) {
            ((RatingBar) stale.findViewById(id)).setRating(1);
        }
        tap(stale.findViewById(R.id.btn_submit));
        assertEquals("该工单已评价", toast());
        // The stored score is still the first rating's 4, not the refused 1.
        assertEquals(4, last("work_orders", "id", "1").getJSONObject("evaluate").getInt("overall_rating_score"));
    }
}
