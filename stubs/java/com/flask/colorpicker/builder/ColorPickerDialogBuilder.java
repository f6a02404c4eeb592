// Stand-in for the colour picker library's ColorPickerDialogBuilder:
// builds an AlertDialog with a grid of `density` colour swatches, hues spread around the colour
// wheel at full saturation and brightness. A tap selects a swatch, "ok" hands the selected colour
// and all colours to the positive listener. The wheel type is accepted but the look is always the
// same grid.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Title, button texts and density are read once when build() runs, while the two listeners are
 * looked up at each click, so setting a listener later still takes effect. The selected index is
 * held in a one-element array shared by the swatch clicks and the positive button. The grid gets
 * ceil(sqrt(density)) columns, so the default 12 gives 4 columns of 3 rows.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int density = 12;
    private OnColorSelectedListener selectionListener;
    private String positiveText, negativeText;
    private ColorPickerClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * This stub ignores the wheel type, unlike the library, which draws its wheel in the chosen
     * style.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** The number of swatches. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectionListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text,
            ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text,
            DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /** The first swatch starts selected. */
    public Dialog build() {
        final Integer[] colors = new Integer[density];
        final View[] swatches = new View[density];
        final int[] selected = {0};
        float dp = context.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount((int) Math.ceil(Math.sqrt(density)));
        grid.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);
        for (int k = 0; k < density; k++) {
            colors[k] = Color.HSVToColor(new float[]{360f * k / density, 1f, 1f});
            final int index = k;
            swatches[k] = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = (int) (48 * dp);
            params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            swatches[k].setLayoutParams(params);
            swatches[k].setOnClickListener(v -> {
                selected[0] = index;
                paint(swatches, colors, index, dp);
                if (selectionListener != null) {
                    selectionListener.onColorSelected(colors[index]);
                }
            });
            grid.addView(swatches[k]);
        }
        paint(swatches, colors, 0, dp);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, colors[selected[0]], colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    /** Fills every swatch with its colour and rings the selected one. */
    private static void paint(View[] swatches, Integer[] colors, int selected, float dp) {
        for (int k = 0; k < swatches.length; k++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colors[k]);
            shape.setStroke(k == selected ? (int) (4 * dp) : (int) dp, Color.DKGRAY);
            swatches[k].setBackground(shape);
        }
    }
}
