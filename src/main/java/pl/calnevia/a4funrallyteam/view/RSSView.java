/*
 * Shows an RSS feed list for an optional module, with a loading text until results arrive. The
 * constructor clears both RSS manager signals and registers two listeners bound to this instance.
 * getView inflates the layout, assigns wrapper, shows the loading text and asks the manager to
 * load the module. onRssLoaded rebuilds wrapper with a header and then either the items or an
 * error toast plus a refresh button, while onLoadRSS appends items from the manager's list. Both
 * listeners use wrapper, so getView must run before either signal fires.
 */
package pl.calnevia.a4funrallyteam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.RSS;
import pl.calnevia.a4funrallyteam.tasks.RSSLoader;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

import tech.obvara.SignalListener;

public class RSSView {

	// ----------
	// Fields:
	// ----------
	
	private Context context;
	/**
	 * Holds the loading text first, then the header and item rows; both listeners write into it.
	 */
	private LinearLayout wrapper;
	private TextView loadingtext;
	
	/**
	 * May be null through the one-argument constructor; it is passed unchanged to each load call,
	 * including refreshes.
	 */
	public pl.calnevia.a4funrallyteam.model.Module module;
	
	public RSSView(Context _context) {
		this(_context, null);
	}
	
	public RSSView(Context _context, pl.calnevia.a4funrallyteam.model.Module _module) {
		context = _context;
		module = _module;
		
		AppsCube
				.getInstance()
				.getAppsCubeManager()
				.getRssManager().onLoadRSS.removeAll();
		
		AppsCube
		.getInstance()
		.getAppsCubeManager()
		.getRssManager().onRssLoaded.removeAll();
		
		AppsCube
		.getInstance()
		.getAppsCubeManager()
		.getRssManager().onLoadRSS.add(new SignalListener<Boolean>() {

			@Override
			public void onSignal(Boolean loaded) {
						
				ArrayList<RSS> arrayList = AppsCube
						.getInstance()
						.getAppsCubeManager()
						.getRssManager().getRssList();
				
				// Appends to whatever wrapper already holds, without clearing it or adding a
				// header.
				for(RSS rss : arrayList) {
					RssItemView itemView = new RssItemView(context,rss);
					wrapper.addView(itemView.getView());
				}		
			}
			
		});
		
		AppsCube
		.getInstance()
		.getAppsCubeManager()
		.getRssManager().onRssLoaded.add(new SignalListener<RSSLoader.Result>() {

			@SuppressLint("NewApi")
			@Override
			public void onSignal(RSSLoader.Result result) {

			// Clearing removes the loading text or an earlier result, so a new result replaces the
			// list instead of stacking a second copy.
			if(wrapper.getChildCount() > 0) {
				// Remove already added views
				wrapper.removeAllViews();
			}
			
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.rss_title, null);
			
			TextView rssTitle = (TextView) view.findViewById(R.id.rssTitle);
			rssTitle.setText("RSS");
			rssTitle.setTextColor(
					DrawableUtils.getColor(
							AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other.titleColor
							)
					);
			
			wrapper.addView(view);
			
			Log.d("RSSView", result.status + " ");
			
			// Any status other than SUCCESS takes the error path; result.rsses is then not read.
			if(result.status == RSSLoader.Result.Status.SUCCESS) {
				for(RSS rss : result.rsses) {
					RssItemView itemView = new RssItemView(context, rss);
					wrapper.addView(itemView.getView());
				}		
			} else {
				// Error
				
				Toast.makeText(context,
						context.getResources().getString(R.string.rssError),
						Toast.LENGTH_SHORT).show();
				
				// "Refresh" button
				Button refreshButton = new Button(context);
				refreshButton.setText(context.getResources().getString(R.string.refresh));
				
				Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
				
				float radius;
				// Screens 320 px wide or narrower get a 2 px corner radius, and wider ones get 5
				// px.
				if(DisplayUtils.getScreenWidth(context) <= 320) {
					radius = 2.0f;
				} else {
					radius = 5.0f;
				}
				
				// setBackground exists from API 16 (Jelly Bean) on; older devices take
				// setBackgroundDrawable with the same drawable.
				if (AppsCube.getInstance().getAppsCubeManager().getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
					// >= 4.1
					refreshButton.setBackground(
						DrawableUtils.getBackgroundWithStroke(DrawableUtils.getColor(other.distinctionBackgroundColor), radius));
				} else {
					// < 4.1
					refreshButton.setBackgroundDrawable(
						DrawableUtils.getBackgroundWithStroke(DrawableUtils.getColor(other.distinctionBackgroundColor), radius));
				}
				
				// Fills the width at a fixed 40 px height.
				refreshButton.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
				refreshButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If this reload dispatches onRssLoaded again, the listener above clears
						// wrapper, this button included, before rebuilding.
						AppsCube
						.getInstance()
						.getAppsCubeManager()
						.getRssManager().load(module);
					}
				});
				wrapper.addView(refreshButton);
				
			}
		}
			
		});
		
	}
	
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.rss_layout, null);
		
		wrapper = (LinearLayout) view.findViewById(R.id.rssWrapper);
		
		loadingtext = new TextView(context);
		loadingtext.setText(context.getResources().getString(R.string.loadingRss));
		
		CustomView customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		
		loadingtext.setTextColor(DrawableUtils.getColor(customView.other.titleColor));
		wrapper.addView(loadingtext);
		
		// Starts the load only after wrapper is assigned, since the results are written into it.
		AppsCube
		.getInstance()
		.getAppsCubeManager()
		.getRssManager().load(module);
		
		return view;
	}
}
