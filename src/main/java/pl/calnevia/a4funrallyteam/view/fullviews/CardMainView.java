/*
 * Builds the full-screen loyalty card view for the record with the given id and marks it read. It
 * applies theme colors and shows the title, description, web address, and the discount percent on
 * a circular badge. A QR code holding the app slug, current user id and the card's global id is
 * drawn at 60% of the screen width, and hidden if generation fails.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.QRCodeUtils;

/**
 * Lint API-level warnings are suppressed for the class because setBackground is only called after
 * a runtime SDK check.
 */
@SuppressLint("NewApi")
public class CardMainView {
	private int id;
	private Context context;

	public CardMainView(int id, Context context) {
		this.id = id;
		this.context = context;
	}

	public View getView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.card_main, null);
		InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);
		Other other =AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
		
		TextView screenTitle = (TextView) view.findViewById(R.id.screenTitle);
		screenTitle.setTextColor(DrawableUtils.getColor(other.titleColor));
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);
		TextView titleTv = (TextView) view.findViewById(R.id.cardTitleTv);
		TextView descTv = (TextView) view.findViewById(R.id.cardDescriptionTv);
		TextView rabatTitleTv = (TextView) view.findViewById(R.id.cardRabatTv);
		TextView rabatValueTv = (TextView) view.findViewById(R.id.cardPercentValueTv);
		TextView qrCodeTv = (TextView) view.findViewById(R.id.cardCodeTitle);
		TextView regTitleTv = (TextView) view.findViewById(R.id.cardRegTv);
		TextView regWebTv = (TextView) view.findViewById(R.id.cardWebTv);
		ImageView imageIv = (ImageView) view.findViewById(R.id.cardMainImageIv);
		ImageView qrImageIv = (ImageView) view.findViewById(R.id.cardQrIv);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.cardPercentLay);

		titleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		descTv.setTextColor(DrawableUtils.getColor(other.textColor));
		rabatTitleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		rabatValueTv.setTextColor(DrawableUtils.getColor(other.distinctionColor));
		qrCodeTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		regTitleTv.setTextColor(DrawableUtils.getColor(other.textColor));
		// The registration title is colored but always hidden; the web address text stays visible.
		regTitleTv.setVisibility(View.GONE);
		regWebTv.setTextColor(DrawableUtils.getColor(other.textColor));
		// API 16 and up use setBackground, and older versions use the deprecated
		// setBackgroundDrawable. Both get the same circle shape built from the distinction
		// background color with the value 10.
		if(AppsCube.getInstance().getAppsCubeManager().getSDKVersion()>=Build.VERSION_CODES.JELLY_BEAN){
   		   layout.setBackground(DrawableUtils.getCircleShape(other.distinctionBackgroundColor,other.distinctionBackgroundColor,10,other.distinctionBackgroundColor));
   	   	}else{
   		   layout.setBackgroundDrawable(DrawableUtils.getCircleShape(other.distinctionBackgroundColor,other.distinctionBackgroundColor,10,other.distinctionBackgroundColor));
   	   	}

		titleTv.setText(item.getTitle());
		descTv.setText(item.getDescription());
		descTv.setMovementMethod(LinkMovementMethod.getInstance());
		regWebTv.setText(item.getWeb());
		// The percent gets a suffix, so a card percent of 15 displays as "15%".
		rabatValueTv.setText(item.getCardPercent()+"%");
		// If no image name is set or decoding fails, the image view keeps its layout default;
		// unlike the article view, no placeholder is set.
		if (item.getMainImage().length() > 0) {
			String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + item.getGlobal_id() + "/" + item.getMainImage();
			Bitmap b = BitmapFactory.decodeFile(path);
			if (b != null) {
				imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(b, context));
			}
		}

		// Same sizing as the bonus QR: 60% of screen width, so 720 pixels wide gives 432.
		int size = (int) (DisplayUtils.getScreenWidth(context) * 0.6F);
		String appSlug = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug;
		int userLongId = AppsCube.getCurrentUserLongId();

		// The "card" path segment tells these codes apart from the bonus view's codes, which
		// otherwise share the same structure.
		String qrText = "http://v.loyalty-app.example/points/" + appSlug + "/" + userLongId + "/card/" + item.getGlobal_id() + "";

		Bitmap qrBitmap = QRCodeUtils.getQRCode(qrText, size, size);
		if (qrBitmap != null) {
			qrImageIv.setImageBitmap(qrBitmap);
		} else {
			qrImageIv.setVisibility(View.GONE);
		}
		return view;
		
	}
}
