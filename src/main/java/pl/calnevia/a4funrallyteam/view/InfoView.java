/*
 * Builds the scrolling information screen from the Info record of the current custom view. getView
 * inflates a scroll layout and appends one titled rounded box for each text field of Info, then a
 * last box with the app's modification date. The boxes go in that fixed order, and each is added
 * only when the helper returns a view.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.RoundedBoxLayout;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Info;

public class InfoView {

	// ----------
	// Fields:
	// ----------

	private Context context;

	public InfoView(Context context) {
		this.context = context;
	}

	public View getView() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.scroll_layout, null);

		// Boxes are appended to this container in call order, so the order of the blocks below is
		// the order on screen.
		ViewGroup container = (ViewGroup) view.findViewById(R.id.container);

		CustomView customView = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView();
		Info info = customView.info;

		View regulamin = RoundedBoxLayout.getTitleAndDescriptionView(context,
				"Regulamin", info.regulation);
		if (regulamin != null) {
			container.addView(regulamin);
		}

		View zasady = RoundedBoxLayout.getTitleAndDescriptionView(context,
				"Właściciel aplikacji", info.rules);
		if (zasady != null) {
			container.addView(zasady);
		}

		View oAplikacji = RoundedBoxLayout.getTitleAndDescriptionView(context,
				"O aplikacji", info.about);
		if (oAplikacji != null) {
			container.addView(oAplikacji);
		}

		View inne = RoundedBoxLayout.getTitleAndDescriptionView(context,
				"Inne", info.others);
		if (inne != null) {
			container.addView(inne);
		}

		// Stays empty if any step below throws. A missing classes.dex entry makes ze null, and the
		// exception that follows is swallowed too, so the date box is still requested, with empty
		// text.
		String s = "";
		
		// Modification date taken from the timestamp of classes.dex inside the APK
		try {
		    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		    ZipFile zf = new ZipFile(ai.sourceDir);
		    ZipEntry ze = zf.getEntry("classes.dex");
		    // Closing first is fine because getTime only reads fields of the entry object that
		    // were already loaded.
		    zf.close();
		    long time = ze.getTime();
		    s = SimpleDateFormat.getInstance().format(new Date(time));
		}
		catch(Exception e){}
		
		View date = RoundedBoxLayout.getTitleAndDescriptionView(context,
				"Data modyfikacji", s);
		if (date != null) {
			container.addView(date);
		}
		
		return view;
	}
}
