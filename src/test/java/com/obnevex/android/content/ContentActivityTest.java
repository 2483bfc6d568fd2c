/*
 * Runs ContentActivity under Robolectric over three skins saved before each test, the second with
 * one text sticker. Opened plainly, the grid ends with an add tile and an edit button switches it
 * to delete mode; opened with a ContentInfo under 1009, it becomes a picker that starts
 * PreviewActivity for the tapped skin. Tests drive the grid and buttons and check the adapter
 * count, the dialogs and the rows left in the database.
 */
package com.obnevex.android.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obnevex.android.data.model.Skin;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The skins tab: the grid with its add tile, deleting checked skins in edit mode, and picking a
 * skin for a target.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    private ContactDatabase db;

    @Before
    public void threeSkins() {
        db = new ContactDatabase(RuntimeEnvironment.getApplication());
        db.saveSkin("101", "101", null, "One");
        db.saveSkin("102", "102", "t(Hi,1.0,1.0,ff000000,20.00)", "Two");
        db.saveSkin("103", "103", null, "Three");
    }

    /**
     * Builds the tile view for a position with no view to reuse and clicks its delete box; the
     * check must outlive that unattached view for the later delete to see it.
     */
    private static void check(GridView grid, int position) {
        ListAdapter adapter = grid.getAdapter();
        adapter.getView(position, null, grid).findViewById(R.id.skin_delete_check).performClick();
    }

    @Test
    public void listsSkinsWithAnAddTileAndDeletesCheckedOnesInEditMode() throws Exception {
        ContentActivity tab = Robolectric.buildActivity(ContentActivity.class).setup().get();
        GridView grid = (GridView) tab.findViewById(R.id.content_grid);
        // Three skins plus the add tile at position 3.
        assertEquals(4, grid.getAdapter().getCount());

        // the add tile asks where a new skin comes from: image, video, camera
        grid.performItemClick(null, 3, 3);
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        tab.findViewById(R.id.content_edit).performClick();
        // Edit mode drops the add tile, leaving the three skins.
        assertEquals(3, grid.getAdapter().getCount());
        // Positions 0 and 2 must be One and Three, since only Two is left afterwards.
        check(grid, 0);
        check(grid, 2);
        tab.findViewById(R.id.content_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion ends later, when the edit button shows again; the loop runs the main looper for
        // up to ten seconds waiting for that.
        long deadline = System.currentTimeMillis() + 10000;
        while (tab.findViewById(R.id.content_edit).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List skins = db.getSkins();
        assertEquals(1, skins.size());
        assertEquals("Two", ((Skin) skins.get(0)).name);
        // Back out of edit mode: the one skin left plus the add tile, with the delete button
        // hidden.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.content_delete).getVisibility());
    }

    @Test
    public void deleteWithNothingCheckedOnlyWarns() {
        ContentActivity tab = Robolectric.buildActivity(ContentActivity.class).setup().get();
        tab.findViewById(R.id.content_edit).performClick();
        tab.findViewById(R.id.content_delete).performClick();

        // With no box checked, delete only shows the content_delete_none message, removes nothing
        // and stays in edit mode.
        assertEquals(tab.getString(R.string.content_delete_none),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, db.getSkins().size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.content_delete).getVisibility());
    }

    @Test
    public void pickingASkinForAContactOpensItsPreviewForThatContact() {
        ContentInfo target = new ContentInfo();
        target.type = 3;
        target.targetId = "7";
        target.contentType = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("1009", target);
        ContentActivity pick = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.content_grid);
        // no add tile and no edit mode when picking
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, pick.findViewById(R.id.content_edit).getVisibility());

        // Position 1 is Two; its preview gets the picker's type and target together with the
        // skin's file name, title and stickers.
        grid.performItemClick(null, 1, 1);

        Intent preview = shadowOf(pick).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ContentInfo info = preview.getParcelableExtra("1009");
        assertEquals(3, info.type);
        assertEquals("7", info.targetId);
        assertEquals("102", info.fileName);
        assertEquals("Two", info.title);
        assertEquals("t(Hi,1.0,1.0,ff000000,20.00)", info.stickers);
    }
}
