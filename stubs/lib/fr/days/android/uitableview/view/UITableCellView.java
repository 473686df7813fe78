/*
 * Stand-in for the uitableview library's UITableCellView (not served by any registry): one row
 * with an image, a title, a subtitle and an accessory mark.
 */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;

/**
 * Builds a row from an image, a title and subtitle stacked in the spare width, and a text
 * accessory. setAccessory shows ">" whatever type it is given, and a null or empty subtitle is
 * hidden.
 */
public class UITableCellView extends LinearLayout {

	private final ImageView image;
	private final TextView title;
	private final TextView subtitle;
	private final TextView accessory;

	public UITableCellView(Context context, IndexPath indexPath) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(16, 0, 16, 0);
		setBackgroundColor(Color.WHITE);
		image = new ImageView(context);
		addView(image, new LayoutParams(48, 48));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(16, 0, 0, 0);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		subtitle = new TextView(context);
		subtitle.setTextColor(Color.GRAY);
		texts.addView(title);
		texts.addView(subtitle);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		accessory = new TextView(context);
		accessory.setTextColor(Color.GRAY);
		addView(accessory);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setSubtitle(String text) {
		subtitle.setText(text);
		subtitle.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	public void setImage(int resId) {
		image.setImageResource(resId);
	}

	public ImageView getImageView() {
		return image;
	}

	public void setAccessory(AccessoryType type) {
		accessory.setText(">");
	}

	/** Each pair is a top and a bottom colour of the row's gradient. */
	public void setBackgroundColor(int[] normal, int[] pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressed));
		states.addState(new int[0], new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, normal));
		setBackground(states);
	}
}
