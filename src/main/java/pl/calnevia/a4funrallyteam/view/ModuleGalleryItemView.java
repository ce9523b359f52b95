/*
 * Builds one gallery row of up to three square thumbnails for a module's images. getView decodes
 * the thumbnail of each non-null image from the information folder and hides the slot of each null
 * image. Taps on filled slots dispatch a ModuleIdWithPosition through the custom view manager's
 * gallery signal. globalId picks the thumbnail folder, and together with moduleId and the tapped
 * image's position it forms the dispatched payload.
 */
package pl.calnevia.a4funrallyteam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class ModuleGalleryItemView {

	// ----------
	// Fields:
	// ----------

	private Context context;
	/**
	 * Selects the folder p<globalId> under the information folder and is copied into every
	 * dispatched payload.
	 */
	private int globalId;
	/**
	 * Only carried into the dispatched payload; it plays no part in loading thumbnails.
	 */
	private int moduleId;

	public ModuleGalleryItemView(Context _context, int _globalId,
			int _moduleID) {
		context = _context;
		globalId = _globalId;
		moduleId = _moduleID;
	}

	@SuppressLint("NewApi")
	public View getView(final InformationForAll.Image image1,
			final InformationForAll.Image image2,
			final InformationForAll.Image image3) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.gallery_item, null);

		final ImageView imageIv1 = (ImageView) v.findViewById(R.id.gellery1);
		final ImageView imageIv2 = (ImageView) v.findViewById(R.id.gellery2);
		final ImageView imageIv3 = (ImageView) v.findViewById(R.id.gellery3);

		// Each cell is a third of the screen width; for example, 1080 px gives 360 px cells. The
		// same value is the decode target and both layout dimensions, so every cell is square.
		int width = DisplayUtils.getScreenWidth(context) / 3;

		// One params object is shared by all three image views, so changing it later changes all
		// three.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);
		params.width = width;
		params.height = width;
		
		int paddingSize = 15;

		// Either outcome of the reflective lookup sets the same 15-pixel padding on all three
		// views.
		try {
	        imageIv1.getContext().getClass().getMethod("setPaddingRelative");
	        imageIv1.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
	        imageIv2.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
	        imageIv3.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
	    } catch(NoSuchMethodException e) {
	    	imageIv1.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
	        imageIv2.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
	        imageIv3.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
	    }
		
		if (image1 != null) {
			Bitmap bmp;
			// The path is the information folder + "p" + globalId + "/" + thumb; for example,
			// globalId 7 and thumb a.jpg give <folder>p7/a.jpg. The bitmap is decoded scaled
			// toward width by width.
			bmp = DrawableUtils.decodeScaledBitmapFromSdCard((AppsCube
					.getInstance().getAppsCubeManager().getFileManager()
					.getInformationFolder(context)
					+ "p"
					+ globalId + "/" + image1.thumb), width, width);
			imageIv1.setImageBitmap(bmp);
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the remaining thumbnails
			// stay in their columns.
			imageIv1.setVisibility(View.INVISIBLE);
		}

		if (image2 != null) {
			Bitmap bmp2;
			bmp2 = DrawableUtils.decodeScaledBitmapFromSdCard((AppsCube
					.getInstance().getAppsCubeManager().getFileManager()
					.getInformationFolder(context)
					+ "p"
					+ globalId + "/" + image2.thumb), width, width);
			imageIv2.setImageBitmap(bmp2);
		} else {
			imageIv2.setVisibility(View.INVISIBLE);
		}
		if (image3 != null) {
			Bitmap bmp3;
			bmp3 = DrawableUtils.decodeScaledBitmapFromSdCard((AppsCube
					.getInstance().getAppsCubeManager().getFileManager()
					.getInformationFolder(context)
					+ "p"
					+ globalId + "/" + image3.thumb), width, width);
			imageIv3.setImageBitmap(bmp3);
		} else {
			imageIv3.setVisibility(View.INVISIBLE);
		}

		// Listeners are attached only to filled slots, so tapping a hidden cell dispatches
		// nothing. The image is captured as final, so its position is read at tap time.
		if (image1 != null) {
			imageIv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ModuleIdWithPosition moduleIdWithPosition = new ModuleIdWithPosition();
					moduleIdWithPosition.globalId = globalId;
					moduleIdWithPosition.moduleId = moduleId;
					moduleIdWithPosition.position = image1.position;
					AppsCube
							.getInstance()
							.getAppsCubeManager()
							.getCustomViewManager().gallery
							.dispatch(moduleIdWithPosition);
				}
			});
		}

		if (image2 != null) {
			imageIv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ModuleIdWithPosition moduleIdWithPosition = new ModuleIdWithPosition();
					moduleIdWithPosition.globalId = globalId;
					moduleIdWithPosition.moduleId = moduleId;
					moduleIdWithPosition.position = image2.position;
					AppsCube
							.getInstance()
							.getAppsCubeManager()
							.getCustomViewManager().gallery
							.dispatch(moduleIdWithPosition);
				}
			});
		}

		if (image3 != null) {
			imageIv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ModuleIdWithPosition moduleIdWithPosition = new ModuleIdWithPosition();
					moduleIdWithPosition.globalId = globalId;
					moduleIdWithPosition.moduleId = moduleId;
					moduleIdWithPosition.position = image3.position;
					AppsCube
							.getInstance()
							.getAppsCubeManager()
							.getCustomViewManager().gallery
							.dispatch(moduleIdWithPosition);
				}
			});
		}

		imageIv1.setLayoutParams(params);
		imageIv2.setLayoutParams(params);
		imageIv3.setLayoutParams(params);

		imageIv1.setAdjustViewBounds(true);
		imageIv2.setAdjustViewBounds(true);
		imageIv3.setAdjustViewBounds(true);

		// CENTER_CROP scales each thumbnail to cover its square cell and crops whatever overflows.
		imageIv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageIv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageIv3.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return v;
	}

	/**
	 * Payload sent on a tap: the row's globalId and moduleId plus the position field of the tapped
	 * image.
	 */
	public class ModuleIdWithPosition {
		public int globalId;
		public int moduleId;
		public int position;
	}
}
