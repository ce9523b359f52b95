/*
 * Renders the input text as a square QR code bitmap whose sides are 60% of the screen height, and
 * returns it together with the text.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.QRCodeUtils;

import tech.cyrora.AsyncTask;

public class QRCodeLoader extends AsyncTask<String, Void, QRCodeLoader.Result> {

	@Override
	protected Result doInBackground(String text) {
		Context context = AppsCube.getInstance();

		// For example, a 1920-pixel-tall screen gives (int)(1920 * 0.6f) = 1152, which is used for
		// both width and height.
		int size = (int)(DisplayUtils.getScreenHeight(context) * 0.6f);
		Bitmap bitmap = QRCodeUtils.getQRCode(text, size, size);

		return createResult(text, bitmap);
	}

	private Result createResult(String text, Bitmap bitmap) {
		Result result = new Result();
		result.text = text;
		result.bitmap = bitmap;

		return result;
	}

	public static class Result {
		public String text;
		public Bitmap bitmap;
	}
}
