package tech.prirarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws one page of bitmaps itself under a shared pan and zoom matrix, springs back to rest, and
 * flips pages by animating the scene off-screen.
 */
public class Gallery extends FrameLayout implements OnClickListener {

	private Rect canvasBounds; // bounds of the Canvas for drawing Gallery

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	private ScaleListener scaleGestureListener;
	private GestureListener gestureListener;
	private DynamicsUpdater dynamicsUpdater;
	private FlippingUpdater flippingUpdater;
	private ZoomBackUpdater zoomBackUpdater;
	private int imagesCount = 0;
	
	private Matrix userMatrix; // user-defined Matrix to get Regions of Interest in the scene
	private float[] userMatrixValues = new float[9]; // stub - used to get user matrix components

	private ArrayList<Bitmap> currentBitmaps; // bitmaps visible on current screen
	/**
	 * Keyed by the bitmap objects held in `currentBitmaps`.
	 */
	private HashMap<Bitmap, Matrix> currentBaseMatrices; // base matrix for each bitmap on current screen
	private int currentBitmapIndex; // index of first Bitmap on current screen
	private RectF bitmapBounds; // bounds of whole page scene before userMatrix transformation
	private float rawMaxZoom = 2; // maximum zoom value
	/**
	 * Allows pinching slightly below fit. `DynamicsUpdater` springs back to 1 when the finger is
	 * lifted.
	 */
	private float minZoom = 0.9F; // minimum zoom value
	private float maxZoom; // maximum zoom value in terms of the whole page scene
    private boolean pageFlipping = false; // true while page is being flipped

	public int imagesPerPage = 2; // images per page

	public boolean firstPageIsCover = true; // will first page be cover?
	private float panXVelocity = 0;			// pan X velocity
	private float panYVelocity = 0;			// pan Y velocity
	public float panFriction = 6;			// pan friction parameter
	public float panStiffness = 100;		// pan stiffness parameter
	public float panDamping = 2;			// pan damping parameter
	public float panSnap = 0.1F;				// px snap to absolute positions

	private float zoomVelocity = 0;			// zoom velocity
	public float zoomStiffness = 500;		// zoom stiffness parameter
	public float zoomDamping = 0.5F;		// zoom damping parameter
	public float zoomSnap = 0.01F;			// scale snap to absolute value

	public boolean constrainX = false;		// bound horizontal scrolling to image size
	public boolean constrainY = true;		// bound vertical scrolling to image size
	private int recentDownX = 0;			// InputEvent.getX() of recent Down-event (for onClick)
	private int recentDownY = 0;			// InputEvent.getY() of recent Down-event (for onClick)
	public boolean preventOverScroll = true;// prevent over-scrolling edge pages
	public int backgroundColor = Color.BLACK;// clearing Canvas color with alpha-channel value

	private boolean suppressOnClickEvent = false;		// prevent onClickListener when scrolling or zooming
	private ImageLoader imageLoader;					// used for loading Bitmaps by index
	private OnImageClickedListener onImageClickListener;// used to receive onClick events
	private View.OnClickListener onClickListener;		// will be used in Gallery.onClick()
	private ArrayList<ProgressBar> loadingIcons;		// spinning wheels for progress handling

	// Simple one-argument constructor
	public Gallery(Context context) {
		super(context);
		init();
	}

	// Simple two-arguments constructor for XML layouts
	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// Three-arguments constructor for XML layouts
	public Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// Initialization procedure called from constructors
	private void init() {
		// A ViewGroup skips `onDraw` by default, and the pages are drawn there.
		setWillNotDraw(false);
		if (scaleGestureListener == null) {
			scaleGestureListener = new ScaleListener();
			scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);
		}
		if (gestureListener == null) {
			gestureListener = new GestureListener();
			// The null handler and the ignore-multitouch flag leave pinches to
			// `scaleGestureDetector`.
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		}
		dynamicsUpdater = new DynamicsUpdater();
		flippingUpdater = new FlippingUpdater();
		setOnClickListener(this);
	}

	// Initialize with given images count starting from the first page
	public void init(int imagesCount) {
		init(imagesCount, 0);
	}		

	// Initialize with given images count starting from the given page
	public void init(int imagesCount, int startFromPage) {
		this.imagesCount = imagesCount;
		int pagesCount = getPagesCount();
		if (startFromPage >= pagesCount) {
			startFromPage = pagesCount - 1;
		}
		if (startFromPage < 0) {
			startFromPage = 0;
		}
		loadPage(startFromPage);
	}

	// Load (usually are called with clear()) bitmaps and calculate based values
	protected void loadPage(int pageIndex) {
		// The previous page's bitmaps are recycled and its loading icons removed before the new
		// page is built.
		clear();
		this.currentBitmapIndex = pageIndex*imagesPerPage;
		this.currentBitmaps = new ArrayList<Bitmap>();
		for (int i = pageIndex*imagesPerPage; (i < getSlotsCount()) && (i < (pageIndex+1)*imagesPerPage); i++) {
			Bitmap bitmap;
			// Slots with no bitmap are skipped, so `currentBitmaps` may hold fewer than
			// `imagesPerPage` entries.
			if ((bitmap = loadBitmap(i)) != null) {
				currentBitmaps.add(bitmap);
			}
		}
		loadingIcons = new ArrayList<ProgressBar>();
		// One loading icon per slot, hidden until `onDraw` shows them beside an exposed
		// neighbouring page.
		for (int i = 0; i < imagesPerPage; i++) {
			final ProgressBar loadingIcon = new ProgressBar(this.getContext());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			loadingIcon.setLayoutParams(lp);
			loadingIcon.setVisibility(GONE);
			this.addView(loadingIcon);
			loadingIcons.add(loadingIcon);
		} 
		calculateBaseValues();
	}

	// Slots of all pages: the images, behind the cover's empty slots
	private int getSlotsCount() {
		return firstPageIsCover ? imagesCount + imagesPerPage - 1 : imagesCount;
	}

	// Pages of all slots, a part-filled last page included. For example, 7 images at 2 per page
	// behind a cover fill 8 slots, on pages 0 to 3.
	private int getPagesCount() {
		return (getSlotsCount() + imagesPerPage - 1)/imagesPerPage;
	}

	// Load image at index and return it in Bitmap format
	protected Bitmap loadBitmap(int index) {
		if (firstPageIsCover) {
			// slots before the cover stay empty
			if (index < imagesPerPage - 1) {
				return null;
			}
			// With 2 per page, slot 0 is empty, slot 1 shows image 0 and slot 2 shows image 1.
			index -= imagesPerPage - 1;
		}
		Bitmap bitmap = null;
		if (imageLoader != null) {
			bitmap = imageLoader.loadImage(index);
		}
		return bitmap; 
	}

	// Clear all constructed Bitmaps
	public void clear() {
		dynamicsUpdater.abort();
		flippingUpdater.abort();
    	pageFlipping = false;
		if (currentBitmaps != null) {
			for (Bitmap bitmap : currentBitmaps) {
				// Bitmaps returned by the loader are recycled here, so the gallery owns them once
				// loaded.
				bitmap.recycle();
			}
			currentBitmaps = null;
		}
		currentBaseMatrices = null;
		if (loadingIcons != null) {
			for (final ProgressBar loadingIcon : loadingIcons) {
				this.removeView(loadingIcon);
			}
			loadingIcons = null;
		}
	}

	// Calculate bitmaps' matrices and page scene bounds
	protected void calculateBaseValues() {
		// Before the first `onSizeChanged` there are no canvas bounds. `onSizeChanged` calls this
		// again later.
		if ((canvasBounds == null) || (currentBitmaps == null) || (currentBitmaps.size() <= 0)) {
			return;
		}
		if (currentBaseMatrices == null) {
			currentBaseMatrices = new HashMap<Bitmap, Matrix>();
		}
		
		// Every bitmap is scaled down to the shortest one's height and laid side by side. For
		// example, 800x1200 and 600x1000 give a height of 1000, widths of 666 and 600, and 1266 in
		// total.
		int bitmapsHeight = Integer.MAX_VALUE;		// determine smallest height of page bitmaps
		for (Bitmap bitmap : currentBitmaps) {
			if (bitmap.getHeight() < bitmapsHeight) {
				bitmapsHeight = bitmap.getHeight();
			} 
		}
		int bitmapsWidth = 0;
		for (Bitmap bitmap : currentBitmaps) { // scale pages down to the same height
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scale = 1;
			if (height > bitmapsHeight) {
				scale = (float) bitmapsHeight/height;
				width = (int) (width*scale);
			}
			Matrix matrix = currentBaseMatrices.get(bitmap);
			if (matrix != null) {
				matrix.reset();
			} else {
				matrix = new Matrix();
				currentBaseMatrices.put(bitmap, matrix);
			}
			matrix.setScale(scale, scale);
			matrix.postTranslate(bitmapsWidth, 0);	// place bitmaps at one string with no spaces
			bitmapsWidth += width;
		}
		float canvasAp = (float) canvasBounds.width()/(float) canvasBounds.height();
		float bitmapsAp = (float) bitmapsWidth/(float) bitmapsHeight;
		float scale = 1;
		// Fits the whole row inside the canvas. On a 1080x1920 canvas the row above is limited by
		// width, so the scale is 1080/1266 ≈ 0.853.
		if (canvasAp > bitmapsAp) {
			scale = (float) canvasBounds.height()/(float) bitmapsHeight;
		} else {
			scale = (float) canvasBounds.width()/(float) bitmapsWidth;
		}
		for (Bitmap bitmap : currentBitmaps) {
			Matrix matrix = currentBaseMatrices.get(bitmap);
			matrix.postScale(scale, scale);
		}
		if (userMatrix != null) {
			userMatrix.reset();
		} else {
			userMatrix = new Matrix();
		}
		// `userMatrix` is reset to a pure centring translation, so a size change discards the
		// user's pan and zoom. A user scale of 1 means the page exactly fits.
		userMatrix.postTranslate((canvasBounds.width() - bitmapsWidth*scale)/2, (canvasBounds.height() - bitmapsHeight*scale)/2); 	// move to center
		if (bitmapBounds == null) {
			bitmapBounds = new RectF();
		}
		// Scene bounds are measured after base scaling but before `userMatrix`, and always start
		// at 0,0.
		bitmapBounds.set(0, 0, bitmapsWidth * scale, bitmapsHeight * scale);
		// The user-scale cap is set so that the shortest bitmap is shown at no more than
		// `rawMaxZoom` screen pixels per source pixel. With base scale 0.853 this gives about
		// 2.34.
		maxZoom = rawMaxZoom*1/scale;
	}

	// Calculate stable bounds of current bitmaps and return them in a RectF object
	protected RectF calculateStableBounds() {
		RectF finalBounds = new RectF();
		userMatrix.mapRect(finalBounds, bitmapBounds);
		RectF stableBounds = new RectF(finalBounds);
		if (finalBounds.width() < canvasBounds.width()) {
			stableBounds.left = (canvasBounds.width()-finalBounds.width())/2;
			stableBounds.right = stableBounds.left + finalBounds.width();
		} else if (finalBounds.left >= 0) {
			// stableBounds stay on left edge of screen
			stableBounds.left = 0;
			stableBounds.right = finalBounds.width();
		} else if (finalBounds.right < canvasBounds.right) {
			// stableBounds stay on right edge of screen
			stableBounds.left = canvasBounds.right - finalBounds.width();
			stableBounds.right = canvasBounds.right;
		}
		if (finalBounds.height() < canvasBounds.height()) {
			stableBounds.top = (canvasBounds.height()-finalBounds.height())/2;
			stableBounds.bottom = stableBounds.top + finalBounds.height();
		} else if (finalBounds.top >= 0) {
			// stableBounds stay on top edge of screen
			stableBounds.top = 0;
			stableBounds.bottom = finalBounds.height();
		} else if (finalBounds.bottom < canvasBounds.bottom) {
			// stableBounds stay on bottom edge of screen
			stableBounds.top = canvasBounds.bottom - finalBounds.height();
			stableBounds.bottom = canvasBounds.bottom;
		}
		return stableBounds;
	}

	// Get current zoom scale
	protected float getCurrentScale() {
		float[] matrixValue = new float[9];
		userMatrix.getValues(matrixValue);
		return matrixValue[Matrix.MSCALE_X];
	}

	// Zoom-by-ratio operation with pivot (x, y), clamped to [minZoom, maxZoom]
	protected void zoomBy(float scale, float pivotX, float pivotY, boolean checkBounds) {
		userMatrix.getValues(userMatrixValues);
		// `userMatrix` only ever gets uniform `postScale` and `postTranslate`, so MSCALE_X is the
		// whole zoom.
		float currentScale = userMatrixValues[Matrix.MSCALE_X];
		// Clamps the ratio rather than the result. For example, at 2.0 with `maxZoom` 2.34, a
		// requested 1.5 becomes about 1.17.
		if (currentScale*scale < this.minZoom) {
			scale = this.minZoom/currentScale;
		} else if (currentScale*scale > this.maxZoom) {
			scale = this.maxZoom/currentScale;
		}
		this.userMatrix.postScale(scale, scale, pivotX, pivotY);
		// A zero-offset scroll applies the edge and centring constraints after zooming, when
		// `checkBounds` is set.
		this.scrollBy(0, 0, checkBounds, checkBounds);
	}

	// Scroll-by given amount of (x, y) moving, using Gallery.constrainX and Gallery.constainY as bounds constraints
	protected void scrollBy(float x, float y) {
		scrollBy(x, y, constrainX, constrainY);
	}

	// Scroll-by with given bounds constraints
	protected void scrollBy(float x, float y, boolean constrainX, boolean constrainY) {
		RectF finalBounds = new RectF();
		userMatrix.mapRect(finalBounds, bitmapBounds);
		if (constrainX) {
			if (finalBounds.width() < canvasBounds.width()) {
				// When the scene is narrower than the canvas, the requested x is replaced with the
				// offset that centres it. When it is wider, the scene is pinned to whichever edge
				// would otherwise expose background.
				x = (canvasBounds.width()-finalBounds.width())/2 - finalBounds.left;
			} else if (finalBounds.left + x >= 0) {
				// stick to left border of bitmap
				x = 0 - finalBounds.left;
			} else if (finalBounds.right + x < canvasBounds.right) {
				// stick to right border of bitmap
				x = canvasBounds.right - finalBounds.right;
			}
		} else if ((preventOverScroll) && (panXVelocity == 0)) {
			// prevent over-scrolling [helps user don't lose the book on the first/last pages]
			int pagesCount = getPagesCount();
			// on the first page scrolling right 8 times slower
			// on the last page scrolling left 8 times slower
			if (currentBitmapIndex < imagesPerPage) {
				if (finalBounds.width() < canvasBounds.width()) {
					float scrollRightLimit = (canvasBounds.width() - finalBounds.width())/2;
					if (finalBounds.left + x > scrollRightLimit) {
						x = x / 8F;
					}
				} else if (finalBounds.left + x >= 0) {
					x = x / 8F;
				}
			} else if (currentBitmapIndex >= (pagesCount-1)*imagesPerPage) {
				if (finalBounds.width() < canvasBounds.width()) {
					float scrollLeftLimit = (canvasBounds.width()+finalBounds.width())/2;
					if (finalBounds.right + x < scrollLeftLimit) {
						x = x / 8F;
					}
				} else if (finalBounds.right + x < canvasBounds.right) {
					x = x / 8F;
				}
			}
		}
		if (constrainY) {
			if (finalBounds.height() < canvasBounds.height()) {
				y = (canvasBounds.height()-finalBounds.height())/2 - finalBounds.top;
			} else if (finalBounds.top + y >= 0) {
				// stick to top border of bitmap
				y = 0 - finalBounds.top;
			} else if (finalBounds.bottom + y < canvasBounds.bottom) {
				// stick to bottom border of bitmap
				y = canvasBounds.bottom - finalBounds.bottom;
			}
		}
		userMatrix.postTranslate(x, y);
	}

	// Start new page flipping if needed
    public boolean scrollToIndex(int toIndex) {
		if (this.pageFlipping)
			return false;
    	// `toIndex` is an image index. It is shifted to a slot index here so that the cover sits
    	// alone on page 0.
    	if (firstPageIsCover) toIndex += imagesPerPage-1; // Shift cover page for first page in array
		int fromPageIndex = currentBitmapIndex/imagesPerPage;
		int toPageIndex = toIndex/imagesPerPage;
		if (fromPageIndex != toPageIndex) {
			RectF finalBounds = new RectF();
			userMatrix.mapRect(finalBounds, bitmapBounds);
			if (toPageIndex > fromPageIndex) {
				// going forward - animate left
				flippingUpdater.targetX = -finalBounds.width();
			} else {
				// going backward - animate right
				flippingUpdater.targetX = canvasBounds.width();
			}
			flippingUpdater.targetY = finalBounds.top;
			flippingUpdater.nextPage = toPageIndex;
			// While set, touches and further flips are ignored until `FlippingUpdater` finishes.
			this.pageFlipping = true;
			flippingUpdater.prepare();
			Gallery.this.post(flippingUpdater);
            return true;
		}
        return false;
	}

	// Get current image index
	public int getCurrentImageIndex() {
        if (firstPageIsCover) {
            return Math.max(0, currentBitmapIndex-(imagesPerPage-1)); // For cover
        } else {
            return currentBitmapIndex;
        }
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		canvasBounds = new Rect(0, 0, MeasureSpec.getSize(w), MeasureSpec.getSize(h));
		calculateBaseValues();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if ((currentBitmaps != null) && (currentBitmaps.size() > 0) && (currentBaseMatrices != null)) {
			int backA = (backgroundColor >> 24) & 0xff;
			int backR = (backgroundColor >> 16) & 0xff;
			int backG = (backgroundColor >>  8) & 0xff;
			int backB = backgroundColor & 0xff;
			// A fully transparent `backgroundColor` leaves the canvas uncleared.
			if (backA > 0) { // only if alpha > 0
				canvas.drawARGB(backA, backR, backG, backB);
			}
			Paint paint = new Paint();    // Can be static to reduce garbage collection number
			paint.setAntiAlias(false);
			paint.setFilterBitmap(true);
			paint.setDither(false);
			Matrix matrix = new Matrix();
			for (Bitmap bitmap : currentBitmaps) {
			    Matrix m = currentBaseMatrices.get(bitmap); // pre-calculated base matrix for current image
				matrix = new Matrix(m);
				// The base matrix is applied first, then the user pan and zoom.
				matrix.postConcat(userMatrix);				// add user transformations
				canvas.drawBitmap(bitmap, matrix, paint);
			}
            
            // Average loaded width per slot times slots, so a half-filled cover page still
            // estimates full page width. For example, 900 px with one bitmap on a 2-slot page
            // gives 1800.
            int estimatedBitmapsWidth = Math.round(bitmapBounds.width() * imagesPerPage / currentBitmaps.size());
			int vSpacing = Math.round(canvasBounds.height() / 2);
			int hSpacing = Math.round(canvasBounds.width() / (imagesPerPage+1));
			
            RectF finalBounds = new RectF();
			userMatrix.mapRect(finalBounds, bitmapBounds);
            RectF stableBounds = calculateStableBounds();
			final int ERROR = 10;
			
			// Calculate hPos for loading icon positions [-1,0,1]
			int hPos;
			// Icons appear only when the scene has been dragged more than `ERROR` px from rest and
			// far enough to expose a neighbouring page area. -1 means space opened on the left.
			if ((finalBounds.left > stableBounds.left + ERROR) && (finalBounds.left > hSpacing)) {
				hPos = -1; // left bitmaps missed
			} else if ((finalBounds.right < stableBounds.right - ERROR) && (finalBounds.right < canvasBounds.right - hSpacing)) {
				hPos = 1; // right bitmaps missed
			} else {
				hPos = 0; // nothing missed
			}
			
			// Calculate vPos for loading icon positions [-1,0,1]
			int vPos;
			if ((finalBounds.top > stableBounds.top + ERROR) && (finalBounds.top > vSpacing)) {
				vPos = -1;
			} else if ((finalBounds.bottom < stableBounds.bottom - ERROR) && (finalBounds.bottom < canvasBounds.bottom - vSpacing)) {
				vPos = 1;
			} else {
				vPos = 0;
			}
			
			if ((hPos == 0) && (vPos == 0)) {
				// set :Gallery.loadingIcons visibility to GONE
				for (final ProgressBar loadingIcon: loadingIcons) {
					loadingIcon.setVisibility(GONE);
				}
			} else {
				// set :Gallery.loadingIcons visibility to VISIBLE
				final int size = 50;
				for (int i = 0; i < loadingIcons.size(); i++) {
					final ProgressBar loadingIcon = loadingIcons.get(i);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
					lp.gravity = Gravity.TOP | Gravity.LEFT;
					// Horisontal padding
					if (hPos == 0) {
						lp.leftMargin = Math.round((canvasBounds.width() - estimatedBitmapsWidth) / 2 + (estimatedBitmapsWidth / 2 / imagesPerPage) + i * estimatedBitmapsWidth / imagesPerPage) - size / 2;
					} else if (hPos == 1) {
						lp.leftMargin = Math.round(finalBounds.right + ((canvasBounds.width() - estimatedBitmapsWidth) / 2) + (estimatedBitmapsWidth / 2 / imagesPerPage) + i * estimatedBitmapsWidth / imagesPerPage) - size / 2;
					} else if (hPos == -1) {
						lp.leftMargin = Math.round(finalBounds.left - ((canvasBounds.width() - estimatedBitmapsWidth) / 2) - (estimatedBitmapsWidth / 2 / imagesPerPage) - i * estimatedBitmapsWidth / imagesPerPage) - size / 2;
					}
					// Vertical padding
					if (vPos == 0) {
						lp.topMargin = Math.round(canvasBounds.height() / 2) - size / 2;
					} else if (vPos == 1) {
						lp.topMargin = Math.round(finalBounds.bottom + canvasBounds.height() / 2) - size / 2;
					} else if (vPos == -1) {
						lp.topMargin = Math.round(finalBounds.top - canvasBounds.height() / 2) - size / 2;
					}
					loadingIcon.setLayoutParams(lp);
					loadingIcon.setVisibility(VISIBLE);
				}
			}
		}
		super.onDraw(canvas);
	}

	// Set view's onClickListener into this onClickListener
	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// The view's own listener is always this gallery. Any other listener is kept and called
		// first from `onClick`.
		if (clickListener == this) {
			super.setOnClickListener(this);
		} else {
			onClickListener = clickListener;
		}
	}

	// Gallery.onClickListener placed here
	@Override
	public void onClick(View v) {

		if (onClickListener != null) {
			onClickListener.onClick(v);
		}

		RectF finalBounds = new RectF();
		userMatrix.mapRect(finalBounds, bitmapBounds);
		if (!((finalBounds.left > recentDownX) ||
		     (finalBounds.right < recentDownX) ||
		     (finalBounds.top > recentDownY) ||
		     (finalBounds.bottom < recentDownY))) {
			// Click on bitmap, fire listener with index
			int xInBitmap = recentDownX - (int) finalBounds.left;
			// Slots are assumed to be equal width. For example, an 800 px wide scene with 2 slots
			// and a tap at x=500 hits slot offset 1. On cover layouts the slot is then shifted
			// back to an image index.
			int index = (int) Math.floor(xInBitmap/(finalBounds.width()/imagesPerPage)) + currentBitmapIndex;
			if (firstPageIsCover) index = Math.max(0, index-(imagesPerPage-1));
			if (this.onImageClickListener != null) {
				this.onImageClickListener.onImageClicked(index);
			}
		}
	}

	// Do OnTouchEvent actions with zooming/scrolling/clicking
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Returning false here on ACTION_DOWN drops the whole gesture. Touches are ignored while
	    // there is no page, while flipping, or while a zoom spring is moving.
	    if ((currentBitmaps == null) || (currentBitmaps.size() == 0) || this.pageFlipping || Math.abs(zoomVelocity) > 0.001F) {
			return false;
		}
		
		// Do multi-touch and gestures processing
		int action = event.getAction();
		
		if (zoomBackUpdater != null && (action&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			zoomBackUpdater.abort();
			zoomBackUpdater = null;
		}
		scaleGestureDetector.onTouchEvent(event);
		// Pan and fling gestures are handled only at fit scale or above and outside a pinch.
		// Feeding this detector also stops any running pan dynamics.
		if ((getCurrentScale() > 1 - zoomSnap) && (!scaleGestureDetector.isInProgress())) {
			panXVelocity = 0;
			panYVelocity = 0;
			dynamicsUpdater.abort();
			gestureDetector.onTouchEvent(event);
		}

		// Save down coordinates
		if ((action&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			suppressOnClickEvent = false;
			recentDownX = (int) event.getX();
			recentDownY = (int) event.getY();
		} 
		
		// Start images magnetiziing
		if ((action&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			RectF finalBounds = new RectF();
			userMatrix.mapRect(finalBounds, bitmapBounds);
			int nextBitmapIndex = currentBitmapIndex;
			// Page choice on release: if the scene's left edge moved past a third of the canvas,
			// go to the previous page; if its right edge moved inside two thirds, go to the next.
			// On a 1080 px canvas those limits are 360 and 720.
			if (finalBounds.left > canvasBounds.width()/3) {
				nextBitmapIndex = currentBitmapIndex - imagesPerPage;
				if (nextBitmapIndex < 0) {
					nextBitmapIndex = 0;
				}
			} else if (finalBounds.right < canvasBounds.width()*2/3) {
				nextBitmapIndex = currentBitmapIndex + imagesPerPage;
				if (nextBitmapIndex >= getSlotsCount()) {
					nextBitmapIndex = getSlotsCount() - 1;
				}
			}
			int currentPageIndex = currentBitmapIndex/imagesPerPage;
			int nextPageIndex = nextBitmapIndex/imagesPerPage;	// calculate page index here always, that makes code shorter
			if (currentPageIndex == nextPageIndex) {
				// prepare DynamicsUpdater to get back onto image
				dynamicsUpdater.prepare();
				Gallery.this.post(dynamicsUpdater);
			} else {
				// enter next page
				panXVelocity = gestureListener.recentFlingVelocityX;
				panYVelocity = gestureListener.recentFlingVelocityY;
				dynamicsUpdater.abort();
				scrollToIndex(nextBitmapIndex);
			}
		}
		
		// Send event to super.onTouchEvent if inactive
		if (!suppressOnClickEvent) {
			super.onTouchEvent(event);
		}
		
		// Returns true so the view keeps receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}

	// Set image loader
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	// Set onClick-for-bitmap listener
	public void setOnImageClickedListener(OnImageClickedListener listener) {
		this.onImageClickListener = listener;
	}
	
	protected class ScaleListener
	extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
		    RectF finalBounds = new RectF();
		    userMatrix.mapRect(finalBounds, bitmapBounds);
			RectF stable = calculateStableBounds();
		    stable.left -= 10;
		    stable.right += 10;
		    stable.top -= 10;
		    stable.bottom += 10;
		    // At fit scale or above, a pinch is ignored while the scene is more than 10 px from
		    // its resting place, for example mid-drag. Returning true still lets the detector
		    // reset its span, so the ignored factor does not build up.
		    if ((getCurrentScale() > 1 - zoomSnap) && (!stable.contains(finalBounds)))
		    	return true;
			suppressOnClickEvent = true; // strongly prevent onClickListener firing when scaling ends
			zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
			invalidate();
			return true;
		}
	}

	// Class for gesture detection into control variables
	protected class GestureListener
	extends GestureDetector.SimpleOnGestureListener {

		public float recentFlingVelocityX = 0;
		public float recentFlingVelocityY = 0;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Set before the checks below, so even a rejected scroll blocks the click.
			suppressOnClickEvent = true; // strongly prevent onClickListener firing when scrolling ends
			if ((e1 == null) || (e2 == null)) {
				return false;
			}
			if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1)) {
				return false;
			}
			if (scaleGestureDetector.isInProgress()) {
				return false;
			}
			// Distances are previous position minus current position, hence the negation.
			scrollBy(-distanceX, -distanceY);
			invalidate();
			return true;
		}

		// Zoom back to base scale on double tap
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Zoom-back applies only when zoomed in beyond fit scale.
			if ((currentBitmaps == null) || (currentBitmaps.size() == 0) || pageFlipping || (Math.abs(zoomVelocity) > 0.001F) || (getCurrentScale() <= 1)) {
				return false;
			}
			zoomBackUpdater = new ZoomBackUpdater();
			zoomBackUpdater.prepare();
			// Runs once directly. `prepare()` has just set `prevTimeStamp`, so this first run sees
			// a step under 5 ms and only reposts itself.
			zoomBackUpdater.run();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1)) {
				return false;
			}
			RectF finalBounds = new RectF();
			userMatrix.mapRect(finalBounds, bitmapBounds);
			recentFlingVelocityX = velocityX;
			recentFlingVelocityY = velocityY;
			// Fling speeds of 400 px/s or less are ignored for panning. The velocities are still
			// stored for page flips.
			if ((Math.abs(velocityX) > 400) && (finalBounds.left < 0) && (finalBounds.right > canvasBounds.right)) {
				// scene is wider than screen -> keep horizontal fling velocity for panning
				panXVelocity = velocityX;
			}
			if ((Math.abs(velocityY) > 400) && (finalBounds.top < 0) && (finalBounds.bottom > canvasBounds.bottom)) {
				// scene is taller than screen -> keep vertical fling velocity for panning
				panYVelocity = velocityY;
			}
			return true;
		}
	};

	// Update gallery dynamics
	protected class DynamicsUpdater implements Runnable {

		private long maxTimeStep = 50L; 	// default time slice for dynamics updater
		private long prevTimeStamp = 0;		// storage for previous time slice
		private boolean abortRun = false;	// stop updating dynamics

		public void prepare() {
			prevTimeStamp = System.currentTimeMillis();
			abortRun = false;
		}

		public void abort() {
			abortRun = true;
		}

		@Override
		public void run() {
			// The abort flag is consumed by the next pending run, which also zeroes all
			// velocities. Calling `prepare()` before that run clears the flag, and the pending run
			// then continues.
			if (abortRun) {
				this.prevTimeStamp = 0;		// reset saved time stamp
				panXVelocity = 0;			// reset panning velocity
				panYVelocity = 0;			// reset panning velocity
				zoomVelocity = 0;			// reset zooming velocity
				abortRun = false;
				return; // break execution
			}
			long currentTimeStamp = System.currentTimeMillis();
			if (prevTimeStamp == 0) {
				prevTimeStamp = currentTimeStamp;
				Gallery.this.post(dynamicsUpdater);
			} else {
				// Steps shorter than 5 ms are deferred. Steps longer than `maxTimeStep` are
				// clamped, so a stalled frame cannot make the spring jump.
				long timeStepInMilliseconds = (int) (currentTimeStamp - prevTimeStamp);
				if (timeStepInMilliseconds < 5) {
					// time step is too short for updating animation
					Gallery.this.post(dynamicsUpdater);
				} else {
					if (timeStepInMilliseconds > maxTimeStep) timeStepInMilliseconds = maxTimeStep;
					float timeStep = (float) timeStepInMilliseconds/1000F;
					prevTimeStamp = currentTimeStamp;
					boolean doInvalidation = false; 	// should we invalidate Gallery when updating ends?
					boolean needUpdate = false; 		// should we continue updating dynamics?
					float targetValue;
					float currentValue;
					float acceleration;
					float newValue;
					float distance;

					// calculate zoom parameters
					targetValue = 1;
					currentValue = getCurrentScale();
					if (currentValue < 1 - zoomSnap) {
						distance = targetValue - currentValue;
						// Damped spring pulling the scale back to 1 after a pinch below fit
						// (`minZoom` allows down to 0.9). Scales at or above 1 - `zoomSnap` are
						// left alone.
						acceleration = zoomStiffness * distance - zoomDamping * zoomVelocity;
						newValue = currentValue + zoomVelocity*timeStep + 0.5F*acceleration*timeStep*timeStep;
						zoomVelocity += acceleration*timeStep;
						if (newValue >= 1 - zoomSnap) {
							newValue = 1;
							zoomVelocity = 0;
						} else {
							needUpdate = true;
						}
						zoomBy(
								newValue/currentValue, 
								canvasBounds.width()/2, 
								canvasBounds.height()/2,
								true
						);
						doInvalidation = true;
					}

					// calculate pan parameters
					RectF finalBounds = new RectF();
					userMatrix.mapRect(finalBounds, bitmapBounds);
					boolean leaveBoundsAsSurface = false;

					// Horizontal pan
					if (finalBounds.width() < canvasBounds.width()) {
						// bitmapBounds stick to canvasBounds
						targetValue = (canvasBounds.width()-finalBounds.width())/2;
					} else if (finalBounds.left > 0) {
						// stickbitmapBounds stay on left edge of screen
						targetValue = 0;
					} else if (finalBounds.right < canvasBounds.right) {
						// stickbitmapBounds stay on right edge of screen
						targetValue = canvasBounds.width() - finalBounds.width();
					} else {
						leaveBoundsAsSurface = true;
					}
					currentValue = finalBounds.left;
					distance = targetValue - currentValue;
					if ((!leaveBoundsAsSurface) && (Math.abs(distance) > panSnap)) {
						// pull to bounds
						acceleration = panStiffness * distance - panDamping * panXVelocity;
						newValue = currentValue + panXVelocity*timeStep + 0.5F*acceleration*timeStep*timeStep;
						panXVelocity += acceleration*timeStep;
						// Snaps to the target once the next position reaches or passes it, within
						// `panSnap`, in the direction of motion. This ends the animation instead
						// of letting the spring oscillate.
						if (((panXVelocity >= 0) && (targetValue - newValue < panSnap)) || 
								((panXVelocity < 0) && (targetValue - newValue > -panSnap))) {
							newValue = targetValue;
							panXVelocity = 0;
						} else {
							needUpdate = true;
						}
						scrollBy(newValue - currentValue, 0);
						doInvalidation = true;
					} else if (Math.abs(panXVelocity) > 0.001) {
						// pan scene with friction
						acceleration = -panFriction * panXVelocity;
						newValue = currentValue + panXVelocity*timeStep + 0.5F*acceleration*timeStep*timeStep;
						panXVelocity += acceleration*timeStep;
						
						// only if no overscroll
						if (newValue > 0) {
							// left edge is outside screen -> scrollBy to left edge
							scrollBy(0 - currentValue, 0);
						} else if (newValue < canvasBounds.width() - finalBounds.width()) {				
							// right edge is outside screen -> scrollBy to right edge
							scrollBy((canvasBounds.width() - finalBounds.width()) - currentValue, 0);
						} else {
							// pan scene with given acceleration
							scrollBy(newValue - currentValue, 0);
							needUpdate = true;
						}
						doInvalidation = true;
					}

					// Vertical pan
					leaveBoundsAsSurface = false;
					if (finalBounds.height() < canvasBounds.height()) {
						// bitmapBounds stick to canvasBounds
						targetValue = (canvasBounds.height()-finalBounds.height())/2;
					} else if (finalBounds.top > 0) {
						// stickbitmapBounds stay on top edge of screen
						targetValue = 0;
					} else if (finalBounds.bottom < canvasBounds.bottom) {
						// stickbitmapBounds stay on bottom edge of screen
						targetValue = canvasBounds.height() - finalBounds.height();
					} else {
						leaveBoundsAsSurface = true;
					}
					currentValue = finalBounds.top;
					distance = targetValue - currentValue;
					if ((!leaveBoundsAsSurface) && (Math.abs(distance) > panSnap)) {
						// pull to bounds
						acceleration = panStiffness * distance - panDamping * panYVelocity;
						newValue = currentValue + panYVelocity*timeStep + 0.5F*acceleration*timeStep*timeStep;
						panYVelocity += acceleration*timeStep;
						if (((panYVelocity >= 0) && (targetValue - newValue < panSnap)) || 
								((panYVelocity < 0) && (targetValue - newValue > -panSnap))) {
							newValue = targetValue;
							panYVelocity = 0;
						} else {
							needUpdate = true;
						}
						scrollBy(0, newValue - currentValue);
						doInvalidation = true;
					} else if (Math.abs(panYVelocity) > 0.001) {
						// pan scene with friction
						acceleration = -panFriction * panYVelocity;
						newValue = currentValue + panYVelocity*timeStep + 0.5F*acceleration*timeStep*timeStep;
						panYVelocity += acceleration*timeStep;
						
						// only if no overscroll
						if (newValue > 0) {
							// top edge is outside screen -> scrollBy to top edge
							scrollBy(0, 0 - currentValue);
						} else if (newValue < canvasBounds.height() - finalBounds.height()) {				
							// bottom edge is outside screen -> scrollBy to bottom edge
							scrollBy(0, (canvasBounds.height() - finalBounds.height()) - currentValue);
						} else {
							// pan scene with given acceleration
							scrollBy(0, newValue - currentValue);
							needUpdate = true;
						}
						doInvalidation = true;
					}
					
					// Invalidate (run redraw) if calculated any changes
					if (doInvalidation) {
						Gallery.this.invalidate();
					}

					if (needUpdate) {
						Gallery.this.post(dynamicsUpdater);
					} else {
						this.prevTimeStamp = 0;		// reset saved time stamp
						panXVelocity = 0;			// reset panning velocity
						panYVelocity = 0;			// reset panning velocity
						zoomVelocity = 0;			// reset zooming velocity
					}
				}
			}
		}
	}

	// Simple class for page flipping animation
	protected class FlippingUpdater implements Runnable {

		private long maxTimeStep = 50L;		// default time slice for dynamics updater
		private long prevTimeStamp = 0;		// storage for previous time slice
		private boolean doFlip = false;		// should we actually flip the page right now
		private boolean abortRun = false;	// stop updating dynamics

		public float targetX = 0;			// animation target value for X
		public float targetY = 0;			// animation target value for Y
		public int nextPage;				// next-page index for actually flipping the page

		public void prepare() {
			prevTimeStamp = System.currentTimeMillis();
			abortRun = false;
		}

		public void abort() {
			abortRun = true;
		}

		@Override
		public void run() {
			if (abortRun) {
				return; // break execution
			} else if (doFlip) {
				// Animation has finished, load the next page
				doFlip = false;
				loadPage(nextPage);
				return;
			}
			long currentTimeStamp = System.currentTimeMillis();
			if (prevTimeStamp == 0) {
				prevTimeStamp = currentTimeStamp;
				Gallery.this.post(flippingUpdater);
			} else {
				long timeStepInMilliseconds = (int) (currentTimeStamp - prevTimeStamp);
				if (timeStepInMilliseconds < 5) {
					// time step is too short for updating animation
					Gallery.this.post(flippingUpdater);
				} else {
					if (timeStepInMilliseconds > maxTimeStep) timeStepInMilliseconds = maxTimeStep;
					float timeStep = (float) timeStepInMilliseconds/1000F;
					prevTimeStamp = currentTimeStamp;
					boolean needUpdate = false; 	// should we continue updating dynamics?
					float targetValue;
					float currentValue;
					float acceleration;
					float newValue;
					float distance;

					// Horizontal pan
					RectF finalBounds = new RectF();
					userMatrix.mapRect(finalBounds, bitmapBounds);
					targetValue = targetX;
					currentValue = finalBounds.left;
					distance = targetValue - currentValue;
					// Same spring as panning, but toward the off-screen `targetX`. It starts from
					// any fling velocity copied in by `onTouchEvent`.
					acceleration = panStiffness * distance - panDamping * panXVelocity;
					newValue = currentValue + panXVelocity*timeStep + 0.5F*acceleration*timeStep*timeStep;
					panXVelocity += acceleration*timeStep;
					if (((panXVelocity >= 0) && (targetValue - newValue < panSnap)) || 
							((panXVelocity < 0) && (targetValue - newValue > -panSnap))) {
						newValue = targetValue;
						panXVelocity = 0;
					} else {
						needUpdate = true;
					}
					scrollBy(newValue - currentValue, 0);
					Gallery.this.invalidate();

					// Continue animation or flip the page on the next run
					if (needUpdate) {
						Gallery.this.post(flippingUpdater);
					} else {
						this.prevTimeStamp = 0;	// reset saved time stamp
						panXVelocity = 0;		// reset panning velocity
						panYVelocity = 0;		// reset panning velocity
						pageFlipping = false;	// reset pageFlipping flag
                        doFlip = true;
                        Gallery.this.post(flippingUpdater);
					}
				}
			}

		}
	}

	// Update zoom-back
	protected class ZoomBackUpdater implements Runnable {

		private long maxTimeStep = 50L;		// default time slice for dynamics updater
		private long prevTimeStamp = 0;		// storage for previous time slice
		private boolean abortRun = false;	// stop updating dynamics
		private float toScale = 1;			// scale Animation to value
		private float speedScale = 0;		// speed for Animation value
		private float duration = 0.3F;		// Animation duration in seconds

		public void prepare() {
			prevTimeStamp = System.currentTimeMillis();
			abortRun = false;
			toScale = 1;
			// Linear speed that reaches scale 1 in `duration` seconds. For example, from scale 2.0
			// the speed is -3.33 per second, so a 16 ms step changes the scale by about -0.053.
			speedScale = (toScale - getCurrentScale())/duration;
		}

		public void abort() {
			abortRun = true;
		}

		@Override
		public void run() {
			if (abortRun) {
				return; // break execution
			}
			long currentTimeStamp = System.currentTimeMillis();
			if (prevTimeStamp == 0) {
				prevTimeStamp = currentTimeStamp;
				Gallery.this.post(zoomBackUpdater);
			} else {
				long timeStepInMilliseconds = (int) (currentTimeStamp - prevTimeStamp);
				if (timeStepInMilliseconds < 5) {
					// time step is too short for updating animation
					Gallery.this.post(zoomBackUpdater);
				} else {
					if (timeStepInMilliseconds > maxTimeStep) timeStepInMilliseconds = maxTimeStep;
					float timeStep = (float) timeStepInMilliseconds/1000F;
					prevTimeStamp = currentTimeStamp;
					boolean doInvalidation = false; 	// should we invalidate Gallery when updating ends?
					int targetReached = 0; 				// becomes 1 when the target scale is reached
					float targetValue = toScale;
					RectF finalBounds = new RectF();
					userMatrix.mapRect(finalBounds, bitmapBounds);
					float currentValue = getCurrentScale();

					// Zooming with the given speedScale velocity
					if (currentValue != targetValue) {
						currentValue += speedScale*timeStep;
						if (((speedScale >= 0) && (currentValue >= targetValue)) || 
								((speedScale < 0) && (currentValue <= targetValue))) {
							currentValue = targetValue;
							targetReached++;
						}
						// find zoom pivot by comparing target value to dot position in original bitmap 
						float ax = (canvasBounds.width()-bitmapBounds.width())/2;
						float bx = ax + bitmapBounds.width();
						float lx = finalBounds.left;
						float rx = finalBounds.right;
						// The pivot is the point that stays fixed on the map from the centred rest
						// bounds [ax, bx] to the current bounds [lx, rx]. Scaling about it moves
						// the scene straight into its centred rest position. The divisor is zero
						// only when both widths match, which means scale 1, and that case is
						// skipped by the enclosing branch.
						float px = (rx*ax - lx*bx)/(ax - lx - bx + rx);
						float ay = (canvasBounds.height()-bitmapBounds.height())/2;
						float by = ay + bitmapBounds.height();
						float ly = finalBounds.top;
						float ry = finalBounds.bottom;
						// The same fixed-point formula is used vertically, so a zoom-back also
						// re-centres the scene vertically.
						float py = (ry*ay - ly*by)/(ay - ly - by + ry);
						// use found pivot point for scene transformation 
						if (currentValue == targetValue) {
							// Only the last step applies bounds constraints. Constraining the
							// middle steps would shift the scene off the pivot path.
							zoomBy(currentValue/getCurrentScale(), px, py, true);
						} else {
							zoomBy(currentValue/getCurrentScale(), px, py, false);
						}
						doInvalidation = true;
					} else {
						targetReached++;
					}

					// Invalidate (run redraw) if calculated any changes
					if (doInvalidation) {
						Gallery.this.invalidate();
					}
					if (targetReached != 1) {
						Gallery.this.post(zoomBackUpdater);
					}
				}
			}
		}
	}

	// Listener interface for loading resources
	public interface ImageLoader {
		/**
		 * The index is an image index, already shifted past the empty cover slots. A null return
		 * leaves that slot empty.
		 */
		public Bitmap loadImage(int index);
	}

	// Listener interface for onClick
	public interface OnImageClickedListener {
		public void onImageClicked(int index);
	}

}
