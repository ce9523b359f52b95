/*
 * Provides a LinearLayout whose background is a rounded box drawable tinted with the background
 * color from the current custom view's Other settings. It also has a static helper that builds a
 * title-and-description box in that view's text colors. Both read colors through AppsCube's
 * manager chain, so getCustomView() must already return a view when they run. The constructors
 * apply the tint only once, at creation time.
 */
package pl.calnevia.a4funrallyteam.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

@SuppressLint("NewApi")
public class RoundedBoxLayout extends LinearLayout {

	private static final String TAG = "RoundedBox";
	
	@SuppressWarnings("deprecation")
	private Drawable getBoxShape() {
		
		Drawable boxShape = getResources().getDrawable(R.drawable.box_shape);
		
		Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
		// MULTIPLY multiplies each color channel of the shape by the tint. White parts of
		// box_shape take the background color exactly, and darker parts stay darker.
		boxShape.setColorFilter(DrawableUtils.getColor(other.background), PorterDuff.Mode.MULTIPLY);
		return boxShape;
		
	}

	public RoundedBoxLayout(Context context) {
		super(context);
		init();
	}

	public RoundedBoxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedBoxLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		
		// Layout editors run in edit mode. Returning early keeps the preview from calling into the
		// application's managers, so the preview shows no background.
		if (isInEditMode()) {
			return;
		}
		
		setBackgroundDrawable(getBoxShape());
		
	}
	
	

	public static View getTitleAndDescriptionView(Context ctx, String title, String description) {
		
		View view = null;
		
		// Both strings must be non-empty. Otherwise nothing is inflated and null is returned, so
		// callers have to check the result.
		if ((title != null && title.length() > 0) &&
			(description != null && description.length() > 0)) {
			
			LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
					// With a null parent the inflated view has no parent layout params until the
					// caller adds it somewhere.
					view = layoutInflater.inflate(R.layout.box_with_title_and_description, null);
					TextView titleTv = (TextView) view.findViewById(R.id.titleText);
					TextView descriptionTv = (TextView) view.findViewById(R.id.descriptionText);
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
		// The title takes the subtitle color and the description takes the plain text color.
		titleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		descriptionTv.setTextColor(DrawableUtils.getColor(other.textColor));
					titleTv.setText(title);
					descriptionTv.setText(description);
			
		}
		
		return view;
		
	}
	
}
