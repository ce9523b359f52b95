/*
 * Shows a QR code for a text, with a progress loader while it loads. The constructor replaces
 * every listener on the view manager's onLoadQrCode signal with one bound to this instance, so a
 * result reaches only the QRView constructed last. getView assigns the image and loader views
 * before starting the load, because the listener dereferences both when the result arrives.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.tasks.QRCodeLoader;

import tech.obvara.SignalListener;

public class QRView {
	private Context context;
	private String text;

	private ImageView imageView;
	private ProgressBar loader;

	/*
	* Constructor
	*/
	public QRView(Context _context, String _text) {
		context = _context;
		text = _text;

		// Clearing first stops an earlier QRView's listener from writing into views that belong to
		// an older screen.
		AppsCube.getInstance().getAppsCubeManager().getViewManager()
				.onLoadQrCode.removeAll();
		AppsCube.getInstance().getAppsCubeManager().getViewManager()
				.onLoadQrCode
				.add(new SignalListener<QRCodeLoader.Result>() {
					@Override
					public void onSignal(QRCodeLoader.Result result) {
						// A null bitmap is the error case: the loader and image are hidden and a
						// short toast shows the qrError string.
						if (result.bitmap != null) {
							// QRCode has been loaded
							imageView.setImageBitmap(result.bitmap);
							loader.setVisibility(View.GONE);
						} else {
							// Error
							loader.setVisibility(View.GONE);
							imageView.setVisibility(View.GONE);
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.qrError),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/*
	* Generate QR code view
	*/
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.qrcode_layout, null);

		imageView = (ImageView) view.findViewById(R.id.qrCodeImageView);
		loader = (ProgressBar) view.findViewById(R.id.qrProgressLoader);

		// Load qr code
		AppsCube.getInstance().getAppsCubeManager().getViewManager()
				.loadQrCode(text);

		return view;
	}
}
