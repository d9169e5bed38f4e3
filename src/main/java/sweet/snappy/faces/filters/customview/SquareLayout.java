/*
 * Children are measured with the width spec used for height as well, and the layout then takes the
 * width spec's size for both dimensions.
 */
package sweet.snappy.faces.filters.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height always equals its width.
 * **/
public class SquareLayout extends RelativeLayout
{
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Passing the width spec twice makes children measure against the same square space that
        // is set below.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
