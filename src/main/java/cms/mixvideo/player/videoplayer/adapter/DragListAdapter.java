/*
 * Lets the drag dialog read back the order the user set. getDragModel collects each row's track_id
 * in shown order, as the list that MySql.setNewPosition takes.
 */
package cms.mixvideo.player.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.LinkedList;

/**
 * The favourites of the drag dialog: the served drag-sort cursor adapter, which keeps the order
 * the user drags the rows into.
 */
public class DragListAdapter extends SimpleDragSortCursorAdapter {

    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /** The rows' track ids, in the order they are shown now. */
    public LinkedList<String> getDragModel() {
        LinkedList<String> model = new LinkedList<String>();
        Cursor cursor = getCursor();
        int trackIdIndex = cursor.getColumnIndex("track_id");
        // getCursorPositions gives the cursor row now in each shown slot: after dragging row 2 to
        // the top it is [2, 0, 1], so the ids come out third, first, second.
        for (int cursorPosition : getCursorPositions()) {
            cursor.moveToPosition(cursorPosition);
            model.add(cursor.getString(trackIdIndex));
        }
        return model;
    }
}
