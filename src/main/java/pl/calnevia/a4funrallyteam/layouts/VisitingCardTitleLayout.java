/*
 * Builds a vertical title block in code: a bold text line in the custom view's title color, with a
 * small line image from assets centered below it. setTitle writes into that text line, so it
 * depends on the child order set up in init. The custom view must already be loaded when the
 * layout is created, because init reads its colors.
 */
package pl.calnevia.a4funrallyteam.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class VisitingCardTitleLayout extends LinearLayout {
	
	private String title = null;

	public VisitingCardTitleLayout(Context context) {
		super(context);
		init();
	}

	public VisitingCardTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public VisitingCardTitleLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	
		// The top padding of 30 is in pixels, not density-independent units.
		setPadding(0, 30, 0, 0);
		setOrientation(LinearLayout.VERTICAL);
	
	
		Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
		
	
		TextView child = new TextView(getContext());
		child.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// setTextSize with a single argument takes scaled pixels.
		child.setTextSize(20);
		child.setPadding(4, 4, 4, 4);
		child.setTextColor(DrawableUtils.getColor(other.titleColor));
		addView(child);
		
		ImageView image = new ImageView(getContext());
		
		
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		
		Bitmap bitmap = PathUtils.getBitmapFromAsset("images/micro_line.png", "", getContext());
		
		
		
		image.setLayoutParams(layoutParams);
		image.setImageBitmap(bitmap);
		
		addView(image);
		
	}
	
	public void setTitle(String title) {
		// The TextView is the first child because init adds it before the image. Adding any view
		// ahead of it would break this cast.
		this.title = title;
		((TextView) getChildAt(0)).setText(title);
	}
	
}
