/*
 * Implements a horizontally paged scroller. Page views go into one container, which is the first
 * ViewGroup child or a LinearLayout created on demand. Each page is sized to this view's measured
 * size, with a gap margin between neighbours, so page i starts at i*(width+gap). A PageLoader is
 * told to load pages near the current page and unload the rest, through manageLoadings after
 * scrolls, size changes and setting changes. Touches feed a custom GestureDetector whose listener
 * turns fast flings into one-page moves, while a release snaps to the nearest page. scrollToPage
 * re-posts itself until layout has sized the container.
 */
package tech.prirarel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

public class PagedHorizontalScrollView extends HorizontalScrollView {
    // Attributes
    private ViewGroup container = null;
    /**
     * Pages whose index is within span of currentPageIndex are loaded; 0 means only the current
     * page, plus visible neighbours when alwaysLoadVisiblePages is set.
     */
    private int span = 0;
    private Boolean alwaysLoadVisiblePages = true;
    private ArrayList<View> pages = new ArrayList<View>();
    private ArrayList<View> loadedPages = new ArrayList<View>();
    /**
     * basePageIndex is the page under the finger at touch-down and is the reference for fling
     * moves; targetPageIndex is -1 whenever no scrollToPage target is pending.
     */
    private int basePageIndex = 0, currentPageIndex = 0, targetPageIndex = -1;
    private PageLoader pageLoader = null;
    /**
     * isScrollWaitingForViewsCreation is true while scrollToPage keeps re-posting itself, and it
     * makes manageLoadings defer as well.
     */
    private boolean scrollEnabled = true, isScrolling = false, isScrollWaitingForViewsCreation = false;
    private View.OnClickListener onClickListener = null;
    private ScrollListener scrollListener = null;
    public boolean favourScroll = true;
    /**
     * While true, onTouchEvent forwards touches to the current page instead of scrolling; it is
     * only used when favourScroll is false.
     */
    private boolean passTouchEvent = false;
    public boolean locklayout = false;
    private int gap = 0;
    
    // Variables
    private GestureDetector gestureDetector;
    /**
     * Last measured size seen by SizeInitListener, so pages are resized only when the size really
     * changes.
     */
    private int recentWidth = 0, recentHeight = 0;
    private SizeInitListener sizeInitListener;
    
    // Constructors
    public PagedHorizontalScrollView(Context context) {
        super(context);
        init();
    }
    
    public PagedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public PagedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    // Methods
    
    private void init() {
        
        // Set gestureDetector
        if (gestureDetector == null)
            gestureDetector = new GestureDetector(getContext(), new GestureListener());
        
        // Add SizeInitListener to perform init logic (for calculating page sizes)
        sizeInitListener = new SizeInitListener();
        // Page sizes depend on this view's measured size, which is not known at construction, so
        // sizing is retried on every global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(sizeInitListener);
        
        // Hide default Android glow on overscroll
        try {
            // The overscroll mode is set by reflection; any exception, such as on a platform
            // without the method, is swallowed and the default glow stays.
            Method method = HorizontalScrollView.class.getMethod("setOverScrollMode", int.class);
            Field field = View.class.getDeclaredField("OVER_SCROLL_NEVER");
            method.invoke(this, field.getInt(null));
        } catch (Exception e) { }
        
    }
    
    public void setSpan(int span) {
        // Negative spans are clamped to 0, and loadings are only recomputed when the value
        // actually changes.
        if (span < 0)
            span = 0;
        if (this.span != span) {
            this.span = span;
            manageLoadings();
        }
    }
    
    public int getSpan() {
        return span;
    }
    
    /**
     * Toggling this only matters when span is 0, since that is the only case in which
     * shouldLoadPage consults it.
     */
    public void setAlwaysLoadVisiblePages(Boolean value) {
        if (alwaysLoadVisiblePages != value) {
            alwaysLoadVisiblePages = value;
            manageLoadings();
        }
    }
    
    public Boolean getAlwaysLoadVisiblePages() {
        return alwaysLoadVisiblePages;
    }
    
    /**
     * Negative gaps become 0. After resizing and relayout, the view jumps back to the current page
     * because its offset, index*(width+gap), has moved.
     */
    public void setGap(int gap) {
    	if (gap < 0)
    		gap = 0;
    	if (this.gap != gap) {
    		this.gap = gap;
    		invalidatePagesSize();
    		if (container != null && pages.size() > 0)
    			container.requestLayout();
    		scrollToPage(currentPageIndex);
    	}
    }
    
    public int getGap() {
    	return gap;
    }
    
    public void setScrollEnabled(boolean value) {
        scrollEnabled = value;
    }
    
    public boolean getScrollEnabled() {
        return scrollEnabled;
    }
    
    /**
     * Disabling still lets manageLoadings unload out-of-range pages, but it loads nothing while
     * disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        manageLoadings();
    }
    
    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }
    
    public ScrollListener getScrollListener() {
        return scrollListener;
    }
    
    public void setPageLoader(PageLoader loader) {
        pageLoader = loader;
    }
    
    public PageLoader getPageLoader() {
        return pageLoader;
    }
    
    public void addPage(View pageView) {
        addPage(pageView, false);
    }
    
    /**
     * With preventLoading set, the page is only added; it is loaded later by manageLoadings or by
     * scrollToPage.
     */
    public void addPage(View pageView, boolean preventLoading) {
        
        // Make sure container is ready to handle pages
        if (container == null) {
            // A container declared in layout XML is reused; otherwise a full-size LinearLayout is
            // created, which matches the LinearLayout.LayoutParams cast in invalidatePageSize.
            if (getChildCount() > 0) {
                container = (ViewGroup)getChildAt(0);
            }
            else {
                container = new LinearLayout(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    );
                
                addView(container, layoutParams);
            }
        }
        
        // Add page to arrays
        pages.add(pageView);
        container.addView(pageView);
        
        // Set new page dimensions such that current view has Gaps in between each other
        invalidatePageSize(pageView);
        
        // Allow page to load its data
        if (!preventLoading) {
            // The new page is last, so its index is size-1; it loads right away only if it falls
            // within the current load range.
            int pageIndex = pages.size()-1;
            if (shouldLoadPage(pageIndex))
                loadPage(pageView);
        }
    }
    
    /**
     * A loaded page is unloaded with the index it had before removal; later pages shift down by
     * one in the pages list.
     */
    public void removePage(int pageIndex) {
        if (pages == null || pageIndex >= pages.size())
            return;
        
        View pageView = pages.get(pageIndex);
        pages.remove(pageIndex);
        
        if (container != null)
            if (container.indexOfChild(pageView) != -1)
                container.removeView(pageView);
        
        if (pageLoader != null)
            if (loadedPages.indexOf(pageView) != -1) {
                loadedPages.remove(pageView);
                pageLoader.unloadPage(pageView, pageIndex);
            }
        
        // The page that is now first loses its gap margin
        invalidatePagesSize();
        
        // Fix currentPageIndex
        if (currentPageIndex > 0 && currentPageIndex >= pages.size())
            smoothScrollToPage(currentPageIndex-1);
    }
    
    public View getPage(int pageIndex) {
        return (pages != null) ? pages.get(pageIndex) : null;
    }
    
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }
    
    public View getCurrentPage() {
        return (pages != null && pages.size() > currentPageIndex) ? pages.get(currentPageIndex) : null;
    }
    
    /**
     * The scroll offset is divided by the page stride and rounded, e.g. width 480, gap 10 and
     * scrollX 735 give 735/490 = 1.5, which rounds to page 2; the result is clamped to the valid
     * range.
     */
    public int getNearestPage() {
    	int pageIndex = Math.round(getScrollX() / ((float)getMeasuredWidth() + gap));
    	
    	// Manual workaround to counter overscroll behavior
    	if (pageIndex < 0)
    		pageIndex = 0;
    	if (pageIndex >= getPagesCount())
    		pageIndex = getPagesCount() -1;
    	return pageIndex;
    }
    
    /**
     * Without registered pages, the count is derived from the container width, e.g. container
     * 1460, gap 10 and width 480 give ceil(1470/490) = 3, and 1 when either width is unknown.
     */
    public int getPagesCount() {
        if (pages != null && pages.size() > 0)
            return pages.size();
        else {
            int pageWidth = getMeasuredWidth() + gap;
            int containerWidth = (container != null) ? container.getMeasuredWidth() : 0;
            
            int pagesCount = (containerWidth > 0 && pageWidth > 0) ?
            		(int)Math.ceil((float)(containerWidth + gap) / (float)pageWidth) : 1;
            
            return pagesCount;
        }
    }
    
    /**
     * Does nothing until this view has a measured size; an unmeasured container is asked to lay
     * out so the new page sizes take effect.
     */
    private void invalidatePagesSize() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;
        
        for (View pageView : pages)
            invalidatePageSize(pageView);
            
        if (container != null) {
            if (container.getMeasuredWidth() == 0 || container.getMeasuredHeight() == 0)
                container.requestLayout();
            container.invalidate();
        }
    }
    
    /**
     * The page's layout params must be LinearLayout.LayoutParams, because a left margin is set on
     * them.
     */
    private void invalidatePageSize(View pageView) {
    	if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0)
    		return;
        LinearLayout.LayoutParams pageParams = (LinearLayout.LayoutParams)pageView.getLayoutParams();
        pageParams.width = getMeasuredWidth();
        pageParams.height = getMeasuredHeight();
        pageView.requestLayout();
        
        // Add margin to must have space in between pages
        pageParams.leftMargin = (pages.indexOf(pageView) > 0) ? gap : 0;
    }
    
    /**
     * Pages are unloaded before any are loaded, so the loader sees out-of-range pages released
     * before new ones are requested.
     */
    public void manageLoadings() {
        if (pages == null)
            return;
        
        // While a scroll is waiting for layout, currentPageIndex may still change, so this call is
        // re-posted rather than run on stale state.
        if (isScrollWaitingForViewsCreation) {
            post(new Runnable() {
                @Override
                public void run() {
                    manageLoadings();
                }
            });
            return;
        }
            
        // Unload unnecessary pages for memory management
        if (loadedPages != null) {
            // Unloaded views are collected first and removed from loadedPages after the loop,
            // because removing during the for-each would break the iteration.
            Vector<View> unnecessaryPages = new Vector<View>();
            
            if (pageLoader != null) {
                for (View pageView : loadedPages) {
                    int pageIndex = pages.indexOf(pageView);
                    if (!shouldLoadPage(pageIndex)) {
                        pageLoader.unloadPage(pageView, pageIndex);
                        unnecessaryPages.add(pageView);
                    }
                }
                for (View pageView : unnecessaryPages)
                    loadedPages.remove(pageView);
            }
        }
        
        // Start loading necessary pages
        if (!isEnabled())
            return;
        for (int pageIndex=0; pageIndex<pages.size(); pageIndex++) {
            if (shouldLoadPage(pageIndex))
                loadPage(pages.get(pageIndex));
        }
    }
    
    /**
     * Loading is skipped without a loader, when disabled, or for views not in pages; loadedPages
     * ensures each page is loaded only once until it is unloaded.
     */
    private void loadPage(View pageView) {
        if (pageLoader == null || isEnabled() == false || pages.contains(pageView) == false)
            return;
        if (loadedPages.contains(pageView) == false) {
            pageLoader.loadPage(pageView, pages.indexOf(pageView));
            loadedPages.add(pageView);
        }
    }
    
    public boolean shouldLoadPage(View pageView) {
        int pageIndex = pages.indexOf(pageView);
        return (pageIndex >= 0) ? shouldLoadPage(pageIndex) : false;
    }
    
    /**
     * With span 0 and alwaysLoadVisiblePages set, a direct neighbour also loads when any part of
     * it is on screen.
     */
    public boolean shouldLoadPage(int pageIndex) {
        boolean shouldLoadPage = Math.abs(currentPageIndex - pageIndex) <= span;
        if (!shouldLoadPage && alwaysLoadVisiblePages && span == 0) {
            if (Math.abs(currentPageIndex - pageIndex) == 1) {
                View pageView = pages.get(pageIndex);
                
                // Check on which side of current page the target page falls, then check if visible
                int scrollX = -getScrollX();
                int viewWidth = getMeasuredWidth();
                if (viewWidth <= 0)
                    return false;
                
                // Do the actual horizontal calculation
                if ((pageIndex > currentPageIndex && pageView.getLeft() + scrollX < viewWidth) ||
                    (pageIndex < currentPageIndex && pageView.getRight() + scrollX > 0))
                    shouldLoadPage = true;
            }
        }
        return shouldLoadPage;
    }
    
    public void scrollToPage(final int pageIndex) {
        scrollToPage(pageIndex, false);
    }
    
    public void smoothScrollToPage(final int pageIndex) {
        scrollToPage(pageIndex, true);
    }
    
    protected void scrollToPage(final int pageIndex, final boolean smooth) {
        
        // Wait for container to grow in size
        int viewWidth = getMeasuredWidth();
        int containerWidth = (container != null) ? container.getMeasuredWidth() : 0;
        // Scrolling waits until layout has caught up: the container must be exactly n pages plus
        // (n-1) gaps wide, for example 3 pages of 480 px with a 10 px gap give 3*490-10 = 1460, and
        // no pages give 0.
        // Until then the call posts itself again and again, and the flag makes manageLoadings
        // defer as well.
        if (viewWidth == 0 || containerWidth != Math.max(0, pages.size() * (gap + viewWidth) - gap)) {
            isScrollWaitingForViewsCreation = true;
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToPage(pageIndex, smooth);
                }
            });
            return;
        }
        isScrollWaitingForViewsCreation = false;
        
        // Start scrolling or scroll immediately if this page is already current
        int pagesCount = getPagesCount();
        int scrollPageIndex = pageIndex;
        if (scrollPageIndex < 0)
            scrollPageIndex = 0;
        if (scrollPageIndex >= pagesCount)
            scrollPageIndex = pagesCount - 1;
        targetPageIndex = scrollPageIndex;
        
        int targetX = scrollPageIndex * (viewWidth + gap);
        
        // When already at the target offset, no scroll event would follow, so the index is set and
        // onScrollEnd runs directly.
        if (targetX == getScrollX()) {
            currentPageIndex = targetPageIndex;
            onScrollEnd();
        }
        else {
            // Perform notify
            if (!isScrolling)
                onScrollBegin();
            
            // Load target page
            View pageView = pages.get(scrollPageIndex);
            // The target page is loaded before scrolling starts, so it has content while it slides
            // into view, even if it lies outside span.
            loadPage(pageView);
            
            // Scroll now
            if (smooth)
                smoothScrollTo(targetX, 0);
            else
                scrollTo(targetX, 0);
        }
    }
    
    /**
     * isScrolling makes sure the listener gets one begin per scroll, however many touch paths call
     * this.
     */
    protected void onScrollBegin() {
        if (isScrolling == false) {
            isScrolling = true;
            if (scrollListener != null)
                scrollListener.onBeginScroll(currentPageIndex);
        }
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        
        // Update currentPageIndex
        int viewWidth = getMeasuredWidth();
        // The current index follows the nearest page during every scroll step, so loading and
        // release snapping use the live position.
        currentPageIndex = getNearestPage();
        
        // Manage loadings
        if (span == 0 && alwaysLoadVisiblePages)
            manageLoadings();
        
        // Check if scrolling has transitioned from scrolling state to stopped state
        int targetX = (viewWidth + gap) * targetPageIndex;
        if (l == targetX)
            onScrollEnd();
        
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    /**
     * Clears the target and sends onEndScroll only if a begin was sent first, keeping begin and
     * end in pairs.
     */
    protected void onScrollEnd() {
        manageLoadings();
        targetPageIndex = -1;
        if (isScrolling == true) {
            isScrolling = false;
            if (scrollListener != null)
                scrollListener.onEndScroll(currentPageIndex);
        }
    }
    
    // Gesture
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean eventConsumed = false;
        if (scrollEnabled) {
        	
        	// In favourScroll mode, the gesture is intercepted once recent movement is mainly
        	// horizontal, or before any movement if the superclass would intercept. Vertical
        	// movement is left to the children.
        	if (favourScroll) {
        		gestureDetector.onTouchEvent(ev);
                
                // Test whether gesture is of the right type
                if (gestureDetector.hasMovedHorizontally()) {
                    onScrollBegin();
                    super.onInterceptTouchEvent(ev);
                    eventConsumed = true;
                }
                else if (gestureDetector.hasMoved() == false) {
                    if (super.onInterceptTouchEvent(ev)) {
                        onScrollBegin();
                        eventConsumed = true;
                    }
                }
        	}
        	else {
        		// Without favourScroll, every gesture is intercepted, and passTouchEvent makes
        		// onTouchEvent hand it on to the current page first.
        		eventConsumed = true;
        		passTouchEvent = true;
        	}
            
        }
        return eventConsumed;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean eventConsumed = false;
        if (scrollEnabled) {
            
        	if (favourScroll) {
        		// A fling detected by the listener has already started a page move, so the event
        		// is consumed without passing it on to the superclass.
        		boolean gestureDetected = gestureDetector.onTouchEvent(ev);
                
                // Begin scrolling once the user has moved without flinging
                if (gestureDetected == false && isScrolling == false) {
                    if (gestureDetector.hasMoved())
                        onScrollBegin();
                }
                
                if (gestureDetected)
                    eventConsumed = true;
                // Check against ActionUp
                else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // On release without a fling, the view snaps to the page that onScrollChanged
                    // last found nearest.
                    smoothScrollToPage(currentPageIndex);
                    eventConsumed = true;
                }
                else {
                    eventConsumed = super.onTouchEvent(ev);
                }
        	}
        	else {
        		
        		// Continue passing touch events
                if (passTouchEvent) {
        			// The event is dispatched to the page at currentPageIndex in the container,
        			// which assumes container children are in the same order as pages.
        			boolean eventConsumedByPage = false;
        			if (container.getChildCount() > 0) {
        				MotionEvent evCopy = MotionEvent.obtain(ev);
        				View pageView = container.getChildAt(currentPageIndex);
        				eventConsumedByPage = pageView.dispatchTouchEvent(ev);
        				ev = evCopy;
        			}
        			// Once the page declines an event, scrolling takes over; a synthetic DOWN at
        			// the current point starts the superclass drag from there rather than from the
        			// original touch-down.
        			if (!eventConsumedByPage) {
        				passTouchEvent = false;
        				if (ev.getAction() != MotionEvent.ACTION_DOWN) {
        					MotionEvent downEvent = MotionEvent.obtainNoHistory(ev);
        					downEvent.setAction(MotionEvent.ACTION_DOWN);
        					gestureDetector.downEvent = downEvent;
        					super.onTouchEvent(downEvent);
        				}
        			}
        		}
                
                if (passTouchEvent) {
                    if (ev.getActionMasked() != MotionEvent.ACTION_MOVE)
                        gestureDetector.onTouchEvent(ev);
                    eventConsumed = true;
                } else {
                    // GestureDetector.onTouchEvent resets scrollX to 0 before delegating, so an
                    // event without an onScroll callback counts at both edges below.
                    gestureDetector.onTouchEvent(ev);

                    // Check against Fling
                    boolean eventConsumedByUs = false;
                    if (gestureDetector.fling)
                        eventConsumedByUs = true;
                    // Check against ActionUp
                    else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        smoothScrollToPage(currentPageIndex);
                        eventConsumedByUs = true;
                    } else // Edge swipe detection
                        if (!isScrolling) {
                            // Positive scrollX means the content is dragged toward later pages; at
                            // the last page such a drag, or one to the left at page 0, is handed
                            // to the page instead of overscrolling.
                            if (gestureDetector.scrollX >= 0 && currentPageIndex == getPagesCount() - 1) {
                                eventConsumedByUs = true;
                                passTouchEvent = true;
                            }
                            if (gestureDetector.scrollX <= 0 && currentPageIndex == 0) {
                                eventConsumedByUs = true;
                                passTouchEvent = true;
                            }
                        }
                    if (!eventConsumedByUs) {
                        if (!isScrolling && gestureDetector.hasMoved())
                            onScrollBegin();
                        // The superclass still performs the actual drag; the begin notification is
                        // sent as soon as either movement or the superclass reports activity.
                        if (super.onTouchEvent(ev) && !isScrolling)
                            onScrollBegin();
                    }
                    eventConsumed = true;
                }
        	}
        }
        return eventConsumed;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled view reports every touch as unhandled and passes none to its children.
        return isEnabled() ? super.dispatchTouchEvent(ev) : false;
    }
    
    /**
     * Free flinging would land between pages, so paging on fling is done only by
     * GestureListener.onFling.
     */
    @Override
    public void fling(int velocityX) {
        // At no point should we allow user to fling
    }
    
    /**
     * Arrow keys move exactly one page, and they are ignored while a scroll is running so that key
     * repeats cannot skip pages.
     */
    @Override
    public boolean arrowScroll(int direction) {
        if (isScrolling)
            return false;
        boolean processed = false;
        if (direction == View.FOCUS_LEFT) {
            scrollToPreviousPage();
            processed = true;
        }
        else if (direction == View.FOCUS_RIGHT) {
            scrollToNextPage();
            processed = true;
        }
        return processed;
    }
    
    public void scrollToNextPage() {
        if (currentPageIndex < getPagesCount() - 1)
            smoothScrollToPage(currentPageIndex + 1);
    }
    
    public void scrollToPreviousPage() {
        if (currentPageIndex != 0)
            smoothScrollToPage(currentPageIndex - 1);
    }
    
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Keep focus from moving to child views
        return true;
    }
    
    /**
     * The listener is kept here and not given to the superclass, so it only fires through
     * onSingleTapUp's tap test.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    	onClickListener = l;
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
    	if (child instanceof ViewGroup)
    		setContainer((ViewGroup)child);
        super.addView(child, index, params);
    }
    
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
    	if (child instanceof ViewGroup)
    		setContainer((ViewGroup)child);
        super.addView(child, params);
    }
    
    @Override
    public void addView(View child, int index) {
    	if (child instanceof ViewGroup)
    		setContainer((ViewGroup)child);
        super.addView(child, index);
    }
    
    @Override
    public void addView(View child) {
    	if (child instanceof ViewGroup)
    		setContainer((ViewGroup)child);
        super.addView(child);
    }
    
    @Override
    public void addView(View child, int width, int height) {
    	if (child instanceof ViewGroup)
    		setContainer((ViewGroup)child);
        super.addView(child, width, height);
    }
    
    /**
     * Only the first ViewGroup added becomes the container; later ViewGroups are added as ordinary
     * children.
     */
    private void setContainer(ViewGroup layout) {
    	if (container == null)
    		container = layout;
    }
    
    /**
     * Pages stay registered, so the next manageLoadings call loads the in-range pages again.
     */
    public void unloadAllPages() {
        if (pages != null && loadedPages != null && pageLoader != null) {
            for (View pageView : loadedPages) {
                int pageIndex = pages.indexOf(pageView);
                pageLoader.unloadPage(pageView, pageIndex);
            }
        }
        loadedPages = new ArrayList<View>();
    }
    
    /**
     * After this, pages is null, so manageLoadings returns at once and getPage returns null; the
     * view is not meant to be reused.
     */
    public void dispose() {
        
        // Remove SizeInitListener so that it cannot perform init from hereon
        if (sizeInitListener != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(sizeInitListener);
            sizeInitListener = null;
        }
        
        // Unload all pages
        if (pages != null && loadedPages != null && pageLoader != null) {
            for (View pageView : loadedPages) {
                int pageIndex = pages.indexOf(pageView);
                pageLoader.unloadPage(pageView, pageIndex);
            }
        }
        pages = null;
        loadedPages = null;
        
        scrollEnabled = false;
        gestureDetector = null;
        onClickListener = null;
        pageLoader = null;
        scrollListener = null;
    }
    
    // Classes
    protected class GestureDetector extends android.view.GestureDetector {
        
        // Constructors
        public GestureDetector(Context context, GestureListener listener) {
            super(context, listener);
        }
        
        // Attributes
        public Vector<PointF> moveHistory = null;
        /**
         * Set by onDown or by the synthetic DOWN in onTouchEvent, and read by onSingleTapUp to
         * measure how far the tap moved.
         */
        private MotionEvent downEvent = null;
        private float ANALYSIS_DISTANCE = 3f;
        public boolean fling = false, scroll = false;
        public float scrollX = 0, scrollY = 0;
        
        // Methods
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The flags are reset before delegating, so after this call they describe only
            // callbacks caused by this event.
            fling = false;
            scroll = false;
            scrollX = 0;
            scrollY = 0;
            return super.onTouchEvent(event);
        }
        
        public boolean hasMoved() {
            return moveHistory != null && moveHistory.size() > 0;
        }
        
        public boolean hasMovedFirstTime() {
            return moveHistory != null && moveHistory.size() == 1;
        }
        
        /**
         * Walks moves from newest to oldest, summing their vectors until the path length reaches
         * 3*0.39*160*density, about 187 px at density 1. Whether the movement counts as horizontal
         * is then decided by the larger summed component.
         */
        public boolean hasMovedHorizontally() {
            if (moveHistory == null || moveHistory.size() == 0)
                return false;
            
            // Check distance
            float analysisDistance = (float)(ANALYSIS_DISTANCE * 0.39 * DisplayMetrics.DENSITY_DEFAULT * getContext().getResources().getDisplayMetrics().density);
            
            // Get notional distance from previous analysis
            float distance = 0, notionalX = 0, notionalY = 0;
            for (int moveIndex=moveHistory.size()-1; moveIndex>=0; moveIndex--) {
                PointF move = moveHistory.get(moveIndex);
                notionalX += move.x;
                notionalY += move.y;
                distance += FloatMath.sqrt(move.x*move.x + move.y*move.y);
                
                if (distance >= analysisDistance)
                    break;
            }
            
            return Math.abs(notionalX) > Math.abs(notionalY);
        }
    }
    
    /**
     * Converts detector callbacks into paging: onDown fixes the base page, onScroll records
     * movement, onFling moves one page, and onSingleTapUp fires the click listener.
     */
    protected class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        
        // Attributes
        private float ON_TAP_MOVE_LIMIT = 20;
        private float FLING_TRIGGER = 25;
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	
        	Context context = PagedHorizontalScrollView.this.getContext();
        	
        	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        	Configuration configuration = context.getResources().getConfiguration();

        	float density = PagedHorizontalScrollView.this.getContext().getResources().getDisplayMetrics().density;

        	// Treat large high-density 600x1024 screens as unscaled
        	if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH && (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        	    if ((metrics.widthPixels == 600 && metrics.heightPixels == 1024) ||
        	            (metrics.widthPixels == 1024 && metrics.heightPixels == 600))
        	            density = 1.0f;
        	
            // The threshold is 25*0.39*160*density, e.g. 1560 px/s at density 1 or 2340 at 1.5.
            // Positive velocityX means a rightward swipe, which goes back one page from the base
            // page.
            float flingVelocityThreshold = (float)(FLING_TRIGGER* 0.39* DisplayMetrics.DENSITY_DEFAULT * density);
            if (Math.abs(velocityX) > flingVelocityThreshold) {
                
                // Fling moves to the neighbouring page
                if (velocityX > 0)
                    PagedHorizontalScrollView.this.smoothScrollToPage(basePageIndex-1);
                else
                    PagedHorizontalScrollView.this.smoothScrollToPage(basePageIndex+1);
                gestureDetector.fling = true;
                return true;
            }
            gestureDetector.fling = false;
            return false;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            gestureDetector.scroll = true;
            gestureDetector.scrollX = distanceX;
            gestureDetector.scrollY = distanceY;
            // moveHistory is created in onDown, which the platform detector calls before any
            // scroll of the same gesture.
            gestureDetector.moveHistory.add(new PointF(distanceX, distanceY));
            return false;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            gestureDetector.moveHistory = new Vector<PointF>();
            // The page nearest at touch-down becomes the base, so a fling always moves exactly one
            // page from where the touch started, even after dragging.
            currentPageIndex = getNearestPage();
            basePageIndex = currentPageIndex;
            targetPageIndex = -1;
            gestureDetector.downEvent = e;
            return false;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap counts as a click only without recorded scroll moves and when the down-to-up
            // distance is at most 20 px; for example offsets 12 and 16 give exactly 20, which
            // still counts.
            if (onClickListener != null && !gestureDetector.hasMoved()) {
                
                float diffX = gestureDetector.downEvent.getX() - e.getX();
                float diffY = gestureDetector.downEvent.getY() - e.getY();
                if (diffX > ON_TAP_MOVE_LIMIT ||
                	diffY > ON_TAP_MOVE_LIMIT ||
                	FloatMath.sqrt(diffX * diffX + diffY * diffY) > ON_TAP_MOVE_LIMIT)
                    return false;
                
                onClickListener.onClick(PagedHorizontalScrollView.this);
            }
            return false;
        }
    }
    
    /**
     * loadPage and unloadPage are called in pairs per view through loadedPages, with the page's
     * current index in pages.
     */
    public interface PageLoader {
        public void loadPage(View pageView, int pageIndex);
        public void unloadPage(View pageView, int pageIndex);
    }
    
    /**
     * A class with empty methods, so callers override only the notifications they need.
     */
    public static class ScrollListener {
        public void onBeginScroll(int currentPageIndex) { }
        public void onEndScroll(int currentPageIndex) { }
    }
    
    private class SizeInitListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Global layout fires often, so pages are resized only when the measured size actually
            // changes.
            if (recentWidth != getMeasuredWidth() || recentHeight != getMeasuredHeight()) {
                recentWidth = getMeasuredWidth();
                recentHeight = getMeasuredHeight();
                invalidatePagesSize();
            }
        }
    }
    
    public interface OnUnhandledClickListener {
    	public void onUnhandledClick(View view);
    }
    
}
