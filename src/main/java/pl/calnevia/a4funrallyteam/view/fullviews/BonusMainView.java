/*
 * Builds the full-screen bonus view: it loads the record by id, marks it read, fills and colors
 * the texts, and draws one marker per required point, filled for points already collected. Below
 * the markers it renders a QR code sized to 60% of the screen width. The QR text encodes the app
 * slug, the current user's id and the bonus's global id. Colors come from the custom view's theme
 * object, the same one the other full views read.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.QRCodeUtils;

@SuppressLint("NewApi")
public class BonusMainView {

	private int id;
	private Context context;

	public BonusMainView(int id, Context context) {
		this.id = id;
		this.context = context;
	}

	public View getView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bonus_main, null);
		InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);
		Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;

		TextView screenTitle = (TextView) view.findViewById(R.id.screenTitle);
		screenTitle.setTextColor(DrawableUtils.getColor(other.titleColor));
		TextView title = (TextView) view.findViewById(R.id.bonustitleTv);
		TextView desc = (TextView) view.findViewById(R.id.bonusDescriptionTv);
		TextView date = (TextView) view.findViewById(R.id.bonusdateItemTv);
		TextView dateTitle = (TextView) view.findViewById(R.id.bonusDateTitleTv);
		final TextView QRTitleTv = (TextView) view.findViewById(R.id.bonusQRTitleTv);
		ImageView image = (ImageView) view.findViewById(R.id.bonusMainImageIv);
		final LinearLayout oczkaWrapper = (LinearLayout) view.findViewById(R.id.bonusOczkaWrapper);
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);

		title.setText(item.getTitle());
		desc.setText(item.getDescription());
		desc.setMovementMethod(LinkMovementMethod.getInstance());
		date.setText(DateConverter.convertDate(item.getDateend()));
		// With no image name or an unreadable file, the image view keeps whatever the layout
		// defines.
		if (item.getMainImage().length() > 0) {
			String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + item.getGlobal_id() + "/" + item.getMainImage();
			Bitmap b = BitmapFactory.decodeFile(path);
			if (b != null) {
				image.setImageBitmap(DrawableUtils.getResizetBitmap(b, context));
			}
		}

		title.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		desc.setTextColor(DrawableUtils.getColor(other.textColor));
		date.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		dateTitle.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		QRTitleTv.setTextColor(DrawableUtils.getColor(other.textColor));

		// Corner radius for outlined markers is 6, or 4 on screens at most 320 wide, where the
		// markers are also smaller.
		float radius = 6;
		if (DisplayUtils.getScreenWidth(context) <= 320) {
			radius = 4;
		}
		// Both drawables are built once, and the same instances are set on every marker.
		Drawable backgroundFilled = DrawableUtils.getShape(DrawableUtils.getColor(other.distinctionBackgroundColor), DrawableUtils.getColor(other.distinctionBackgroundColor));
		Drawable backgroundStroke = DrawableUtils.getBackgroundWithStroke(DrawableUtils.getColor(other.distinctionBackgroundColor), radius);
		// Both counts arrive as strings. A non-numeric value makes parseInt throw
		// NumberFormatException, which is not caught here.
		int requiredPtk = Integer.parseInt(item.getBonusRequiredEye());
		int zdobyteOczka = Integer.parseInt(item.getBonusGotEye());
		Log.e("", zdobyteOczka + " oczka");
		Log.e("", requiredPtk + " oczka");
		// One marker is added per required point. With 5 required and 2 collected, indices 0 and 1
		// get the filled background and 2 to 4 the outline. If collected exceeds required, all
		// markers are filled; a required count of 0 or less adds none.
		for (int i = 0; i < requiredPtk; i++) {

			LinearLayout oczko = new LinearLayout(context);
			LinearLayout.LayoutParams params;
			if (DisplayUtils.getScreenWidth(context) <= 320) {

				// Sizes are raw pixels: 25 by 15 on narrow screens and 50 by 30 otherwise, each
				// with a 4 pixel gap to the right.
				params = new LinearLayout.LayoutParams(25, 15);
			} else {
				params = new LinearLayout.LayoutParams(50, 30);
			}
			params.setMargins(0, 0, 4, 0);
			if (i < zdobyteOczka) {
				oczko.setBackgroundDrawable((backgroundFilled));
			} else {
				oczko.setBackgroundDrawable((backgroundStroke));
			}
			oczko.setLayoutParams(params);
			oczkaWrapper.addView(oczko);
		}

		// The QR side is 60% of screen width; for example, 480 gives 288.
		int size = (int) (DisplayUtils.getScreenWidth(context) * 0.6F);
		String appSlug = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug;
		int userLongId = AppsCube.getCurrentUserLongId();
		// Encodes the app slug, the user long id and the bonus's global id. The card view builds
		// the same pattern with "card" in place of "bonus".
		String qrText = "http://v.loyalty-app.example/points/" + appSlug + "/" + userLongId + "/bonus/" + item.getGlobal_id() + "";
		ImageView qrImageIv = (ImageView) view.findViewById(R.id.qrBonusImageView);
		Bitmap qrBitmap = QRCodeUtils.getQRCode(qrText, size, size);
		// A null bitmap from QRCodeUtils hides the QR image instead of leaving an empty space.
		if (qrBitmap != null) {
			qrImageIv.setImageBitmap(qrBitmap);
		} else {
			qrImageIv.setVisibility(View.GONE);
		}

		return view;
	}

}
