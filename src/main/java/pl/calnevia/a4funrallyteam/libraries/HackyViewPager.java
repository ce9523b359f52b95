/*
 * A ViewPager that keeps exceptions from touch interception from escaping. On a null event or any
 * exception it does not intercept.
 */
package pl.calnevia.a4funrallyteam.libraries;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean result = false;
		
		if (ev != null) {
			try {
				result = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				// Only IllegalArgumentException is printed; other exceptions are dropped.
				e.printStackTrace();
			} catch (Exception e) {
				//ignore
			}
		}
		
		return result;
		
	}

}
