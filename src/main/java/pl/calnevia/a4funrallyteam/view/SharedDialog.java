/*
 * Builds and shows a share dialog for the content currently on screen. It offers SMS, email and QR
 * code actions, plus an optional home-screen shortcut. show_dialog reads the active view's content
 * id and loads the matching database record, if there is one, for the heading and an optional
 * promo badge styled in the app's custom colors. Without a record, the heading is built from the
 * app name instead. The SMS, email and QR listeners dismiss the dialog before handing off to
 * another activity or to the custom view manager's dialog listener, while the shortcut listener
 * sends a broadcast and leaves the dialog open.
 */
package pl.calnevia.a4funrallyteam.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class SharedDialog {
	/**
	 * Context used to build the dialog and, from the click listeners, to start activities and send
	 * the shortcut broadcast.
	 */
	private Context context;
	private String qrTextToEncryption;

	public SharedDialog(Context context, String qrTextToEncryption) {
		this.context = context;
		this.qrTextToEncryption=qrTextToEncryption;
		

	}

	/**
	 * Suppresses the lint API-level check for setBackground, which is only reached after the
	 * runtime SDK check below.
	 */
	@SuppressLint("NewApi")
	public void show_dialog(Boolean shortcutFlag, final String bonusTitle, int gid, int global_cid) {

		// Any failure while building the dialog is caught and logged at the end, so no dialog
		// appears. A null shortcutFlag also ends up here, because unboxing it for the check below
		// throws.
		try {
			final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.share_dialog);
			// A content id of 0 means no record is loaded, which leads to the app-name heading and
			// the hidden promo layout below.
			int id = SplashScreen.getActiveView().getContentId();
			InformationForAll item = null;

			TextView titleTv = (TextView) dialog.findViewById(R.id.codeTitleTv);
			TextView subtitleTv = (TextView) dialog.findViewById(R.id.codeSubtitleTv);
			LinearLayout layout=(LinearLayout) dialog.findViewById(R.id.codePercentLay);
			TextView rabatValueTv=(TextView) dialog.findViewById(R.id.codePercentValueTv);
			String name = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appName;
			if (id != 0) {
				DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
				item = db.getInformation(id);

			}
			Other other =AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
			if (item != null) {
				String promoValue=item.getPromoValuePrice();
				// The badge value shows only for a non-null promo value other than the exact
				// string "0". Otherwise only the value text is hidden and the badge layout stays.
				if(promoValue!=null&&!promoValue.equals("0")){
					rabatValueTv.setText(promoValue);
					rabatValueTv.setTextColor(DrawableUtils.getColor(other.distinctionColor));
					// setBackground exists from API 16 on; older systems take the deprecated
					// setBackgroundDrawable with the same circle shape.
					if(AppsCube.getInstance().getAppsCubeManager().getSDKVersion()>=Build.VERSION_CODES.JELLY_BEAN){
			    		   layout.setBackground(DrawableUtils.getCircleShape(other.distinctionBackgroundColor,other.distinctionBackgroundColor,10,other.distinctionBackgroundColor));
			    	   }else{
			    		   layout.setBackgroundDrawable(DrawableUtils.getCircleShape(other.distinctionBackgroundColor,other.distinctionBackgroundColor,10,other.distinctionBackgroundColor));
			    	   }

				}else{
					rabatValueTv.setVisibility(View.GONE);
				}
				
				titleTv.setText(item.getTitle());
			} else {
				titleTv.setText("Aplikacja " + name + "");
				layout.setVisibility(View.GONE);
			}

			subtitleTv.setText("Udostępnij znajomemu:");

			Button shortCutLay = (Button) dialog.findViewById(R.id.shortCutLay);
			// Without the flag, the shortcut button is removed from the layout and gets no
			// listener.
			if (!shortcutFlag) {
				shortCutLay.setVisibility(View.GONE);

			} else {

				shortCutLay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The inner intent relaunches SplashScreen via ACTION_MAIN. The outer
						// intent carries it together with a name and launcher icon, and is
						// broadcast with the launcher's install-shortcut action.
						Intent shortcutIntent = new Intent(context, SplashScreen.class);
						shortcutIntent.setAction(Intent.ACTION_MAIN);
						Intent addIntent = new Intent();
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "LoyaltyApp");
						Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
						addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						context.sendBroadcast(addIntent);

					}
				});
			}

			Button sendSmsBtn = (Button) dialog.findViewById(R.id.sendSmsLay);
			Button sendEmailBtn = (Button) dialog.findViewById(R.id.sendEmailLay);
			Button shareQrCodeBtn = (Button) dialog.findViewById(R.id.shareQrCodeLay);

			// The QR share option is hidden when the active view's module id is -3.
			if (AppsCube.getInstance().getAppsCubeManager().getActiveView().getModuleId() == -3) {
				shareQrCodeBtn.setVisibility(View.GONE);
			}

			sendSmsBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// The SMS text wraps the bonus title around the share URL from
						// SplashScreen. The empty address leaves choosing the recipient to the
						// user.
						String smsBody = "Wizytówka " + bonusTitle + " od znajomego: ";
						smsBody += SplashScreen.getShareUrl();
						smsBody += "\nOżywiaj kontakty!";
						// Dismissing first means the dialog closes even if starting the messaging
						// activity fails; that failure is only logged.
						dialog.dismiss();
						Intent sms_intent = new Intent(Intent.ACTION_VIEW);
						sms_intent.putExtra("address", "");
						sms_intent.putExtra("sms_body", smsBody);
						sms_intent.setType("vnd.android-dir/mms-sms");
						context.startActivity(sms_intent);
					} catch (Exception e) {
						Log.e("X", "cardAdapter szoł dajlok " + e.toString());
					}
				}
			});

			sendEmailBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						Intent mail_i = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 type limits the chooser to apps that handle email.
						mail_i.setType("message/rfc822");
						mail_i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
						String body = "" + context.getString(R.string.mail_body) + " " + SplashScreen.getShareUrl();
						mail_i.putExtra(Intent.EXTRA_TEXT, body);
						context.startActivity(Intent.createChooser(mail_i, context.getString(R.string.mail_chose)));
					} catch (Exception e) {
						Log.e("X", "cardAdapter szoł dajlok " + e.toString());
					}

				}
			});

			shareQrCodeBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The QR screen is not built here: closing the dialog and dispatching this
					// listener signal hands control to its subscribers.
					AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onDialogListener.dispatch();
				}
			});

			dialog.show();
		} catch (Exception e) {
			Log.e("ZDARZENIE", "show_dialog() błąd " + e.getMessage());
		}
	}
}
