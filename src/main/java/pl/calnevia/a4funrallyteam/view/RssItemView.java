/*
 * Builds one tappable RSS row with a title, a plain-text description, a date, and either a
 * web-rendered image or the layout's own image view. getView converts the HTML content to text
 * while a static field records image sources. It then chooses the image widget by whether a source
 * was found. Tapping the row opens the item's link, which is stored in the view tag.
 */
package pl.calnevia.a4funrallyteam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.RSS;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class RssItemView implements View.OnClickListener {

	// ----------
	// Fields:
	// ----------

	private Context context;
	private RSS rssItem;
	private ProgressBar webContentProgress;

	/**
	 * Shared by all instances. getView resets it and the image getter overwrites it for each img
	 * tag, so it ends up holding the current item's last image source, or null.
	 */
	static String imgSrc = null;

	public RssItemView(Context context, RSS rssItem) {
		this.context = context;
		this.rssItem = rssItem;
	}

	@SuppressLint("NewApi")
	public View getView() {

		imgSrc = null;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.rss_item, null);

		view.setOnClickListener(this);
		// The tag carries the link to onClick, which reads it back instead of using rssItem.
		view.setTag(rssItem.link.link);

		Other other = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView().other;

		// Title:
		if (rssItem.title.trim().equals("")) {
			// Replaces a blank title on the model object itself, so the change outlives this view.
			rssItem.title = "Czytaj więcej";
		}
		Log.d("RSSItem", rssItem.title.length() + " title");

		// Description (the image getter remembers the last image source):

		String content = Html.fromHtml(rssItem.content, new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				RssItemView.imgSrc = source;
				return null;
			}
		}, null).toString().replace("\uFFFC", "");

		if (content.trim().equals("")) {
			content = "Czytaj więcej";
		}

		TextView titleTv = (TextView) view.findViewById(R.id.rssTitleTv);
		titleTv.setText(Html.fromHtml(rssItem.title).toString());
		titleTv.setTextColor(DrawableUtils.getTextColor());

		TextView descTv = (TextView) view.findViewById(R.id.rssSubtitleTv);
		descTv.setText(content);
		descTv.setTextColor(DrawableUtils.getTextColor());

		TextView dateTv = (TextView) view.findViewById(R.id.rssDate);
		if (rssItem.published == null) {
			dateTv.setText("");
		} else {
			// subSequence(0, 10) needs published to hold at least ten characters.
			dateTv.setText(rssItem.published.subSequence(0, 10));
		}
		dateTv.setTextColor(DrawableUtils.getTextColor());

		// Image

		ImageView imgView = (ImageView) view.findViewById(R.id.rssIv);
		WebView webView = (WebView) view.findViewById(R.id.rssWeb);

		if (imgSrc != null) {

			imgView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);

			// The source is HTML-escaped so that quotes or angle brackets in it stay inside the
			// src attribute.
			String webImage = "<html><meta charset=\"utf-8\"><body style=\"margin:4px;\"><img src=\""
					+ TextUtils.htmlEncode(imgSrc) + "\"></body></html>";

			webView.loadData(webImage, "text/html; charset=UTF-8", null);

		} else {
			imgView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		String link = (String) v.getTag();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		context.startActivity(intent);
	}
}
