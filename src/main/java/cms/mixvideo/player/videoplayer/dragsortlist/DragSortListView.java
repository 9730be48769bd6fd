/*
 * A subclass of the library's DragSortListView that adds only the two-argument constructor, so
 * layouts can inflate it under this package's name.
 */
package cms.mixvideo.player.videoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served drag-sort list (com.mobeta.android.dslv) under the name the app's layouts and code use.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
