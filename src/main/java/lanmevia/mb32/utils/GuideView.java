/*
 * Draws a dimming veil over a fixed-size area: the constructor builds one path holding a single
 * circle once, and onDraw only fills that prepared path with the paint.
 */
package lanmevia.mb32.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

/** Onboarding veil: dims a width x height area except for a clear circle around a target point. */
public class GuideView extends View {
    private final Path veil = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context, int width, int height, int centerX, int centerY, int radius) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // INVERSE_EVEN_ODD fills everything outside the circle and leaves its inside undrawn; with
        // the default fill type only the circle itself would be painted.
        veil.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        veil.addCircle(centerX, centerY, radius, Path.Direction.CW);
        paint.setColor(Color.parseColor("#B3000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(veil, paint);
    }
}
