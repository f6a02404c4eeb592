/*
 * Lets the user pick start, center and end colors through a color-wheel dialog, shows each as an
 * outlined swatch and all three as a diagonal gradient preview, and on apply puts that gradient
 * behind CreateQuoteActivity's quoteImage and closes. The three colors live in static fields, so
 * they survive between visits to this screen; -1 marks a color as not yet chosen. onCreate draws
 * the swatches from those fields, onResume and each confirmed pick redraw the preview, and apply
 * reads the same fields.
 */
package com.belnotix;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class GradientColorActivity extends AppCompatActivity {
	LinearLayout startColorLayout, centerColorLayout, endColorLayout;
	LinearLayout gradientPreviewLayout;
	Button applyButton;
	TextView startColorText, centerColorText, endColorText;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	/**
	 * -1 is the int value of Color.WHITE (0xFFFFFFFF), so an unchosen color both shows and blends
	 * as opaque white.
	 */
	public static int startColor = -1, centerColor = -1, endColor = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gradient_color);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
		toolbar = findViewById(R.id.toolbar);
		toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbarTitle.setSelected(true);
		toolbarTitle.setTypeface(face);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarTitle.setText("Create Quotes");

		startColorLayout = findViewById(R.id.layoutStartColor);
		centerColorLayout = findViewById(R.id.layoutCenterColor);
		endColorLayout = findViewById(R.id.layoutEndColor);
		gradientPreviewLayout = findViewById(R.id.layoutGrebg);
		applyButton = findViewById(R.id.btnApplyGreColor);
		startColorText = findViewById(R.id.txtStartColor);
		centerColorText = findViewById(R.id.txtCenterColor);
		endColorText = findViewById(R.id.txtEndColor);

		// Default swatch: white with a black outline
		GradientDrawable swatch = new GradientDrawable();
		swatch.setStroke(1, Color.BLACK);
		swatch.setColor(Color.WHITE);


		// Start and center, when unset, share the one white swatch drawable.
		if (startColor == -1) {
			startColorText.setBackgroundDrawable (swatch);
		} else {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(startColor);
			shape.setStroke(1, Color.BLACK);
			startColorText.setBackgroundDrawable (shape);
		}

		if (centerColor == -1) {
			centerColorText.setBackgroundDrawable (swatch);
		} else {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(centerColor);
			shape.setStroke(1, Color.BLACK);
			centerColorText.setBackgroundDrawable (shape);
		}

		// Only a chosen end color replaces the default white swatch.
		if (endColor != -1) {
			swatch = new GradientDrawable();
			swatch.setColor(endColor);
			swatch.setStroke(1, Color.BLACK);
		}
		endColorText.setBackgroundDrawable (swatch);

		// Each row passes its slot number to showColorPicker: 1 start, 2 center, 3 end.
		startColorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorPicker(1);
			}
		});
		centerColorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorPicker(2);
			}
		});
		endColorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorPicker(3);
			}
		});
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the image resource leaves the view blank so the gradient background set
				// next is what shows.
				CreateQuoteActivity.quoteImage.setImageResource(0);

				// Colors run from bottom-left to top-right in start, center, end order; unset ones
				// are -1 and blend in as white.
				GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{startColor, centerColor, endColor});
				shape.setCornerRadius(0f);
				CreateQuoteActivity.quoteImage.setBackgroundDrawable (shape);

				// Closing returns to the previous screen.
				finish();
			}
		});


	}

	// which: 1 = start, 2 = center, 3 = end color
	private void showColorPicker(final int which) {
		// Live wheel changes do nothing; a color is only stored when the dialog's ok button is
		// pressed.
		ColorPickerDialogBuilder.with(this).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
			}
		}).setPositiveButton("ok", new ColorPickerClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
				GradientDrawable shape;
				// Only the slot named by which is updated, so picking the end color leaves start
				// and center as they were.
				if (which == 1) {
					startColor = selectedColor;
					shape = new GradientDrawable();
					shape.setColor(startColor);
					shape.setStroke(1, Color.BLACK);
					startColorText.setBackgroundDrawable(shape);
				} else if (which == 2) {
					centerColor = selectedColor;
					shape = new GradientDrawable();
					shape.setColor(centerColor);
					shape.setStroke(1, Color.BLACK);
					centerColorText.setBackgroundDrawable(shape);
				} else if (which == 3) {
					endColor = selectedColor;
					shape = new GradientDrawable();
					shape.setColor(endColor);
					shape.setStroke(1, Color.BLACK);
					endColorText.setBackgroundDrawable(shape);
				}
				gradientPreviewLayout.setBackgroundColor(selectedColor);
				// Rebuilds the preview from all three stored colors, so it replaces the plain
				// color set just above.
				updateGradientPreview();
			}
		}).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).build().show();
	}

	/**
	 * Uses the same orientation and colors as the apply button, so the preview matches what will
	 * be applied.
	 */
	private void updateGradientPreview() {
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{startColor, centerColor, endColor});
		shape.setCornerRadius(0f);
		gradientPreviewLayout.setBackgroundDrawable (shape);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow behaves like the back button and closes the screen without
			// applying anything.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing here makes the preview match the stored colors each time the screen becomes
		// visible, including colors kept from an earlier visit.
		updateGradientPreview();
	}
}
