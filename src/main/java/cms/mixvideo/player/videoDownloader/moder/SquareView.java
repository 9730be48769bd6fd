/*
 * View that is measured as a square whose side comes from its width.
 */
package cms.mixvideo.player.videoDownloader.moder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose height always equals its width.
 */
public class SquareView extends View {
    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so any height from the layout is
        // ignored; a width of 300 px gives a height of 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
