/*
 * Tracks which screen is open as a path: a module id, submodule ids keyed by nesting level, a
 * content id and a QR flag, plus separate splash and locked flags. A zero id means that level is
 * not open. Setters open a level, goBack closes the innermost one, and setHome clears the path.
 */
package pl.calnevia.a4funrallyteam.model;

import android.util.Log;
import android.util.SparseIntArray;

public class ActiveView {

	public boolean isSplash = true;
	public boolean isLocked = true;

	private int moduleId = 0;
	private int contentId = 0;
	/**
	 * SparseIntArray keeps keys sorted, so the last entry is always the deepest level set. Putting
	 * an id at an existing level replaces it.
	 */
	private SparseIntArray submoduleIds = new SparseIntArray();
	private boolean isQr = false;

	private static final String TAG = "ActiveView";

	@Override
	public String toString() {
		String submodules = "";
		for (int i = 0; i < submoduleIds.size(); i++)
			submodules += " " + submoduleIds.valueAt(i) + ", ";
		return "splash: " + (isSplash ? "tak" : "nie") + " ; moduleId: " + moduleId + " ; submoduleId: " + submodules + " ; contentId: " + contentId + " ; isQr: " + (isQr ? "tak" : "nie");
	}

	public void setIsLocked(boolean b) {
		isLocked = b;
	}

	public void setSplash(boolean b) {
		isSplash = b;
		Log.d(TAG, toString());
	}

	public boolean getIsLocked() {
		return isLocked;
	}

	public boolean isMainView() {
		// True only after the splash, with every level cleared.
		return contentId == 0 && submoduleIds.size() == 0 && moduleId == 0 && !isSplash;
	}

	/**
	 * Leaves isSplash and isLocked unchanged.
	 */
	public void setHome() {
		isQr = false;
		moduleId = 0;
		submoduleIds.clear();
		contentId = 0;
		Log.d(TAG, "Set home");
		Log.d(TAG, toString());
	}

	public void setModuleId(int _moduleId) {
		moduleId = _moduleId;
		Log.d(TAG, "Set module: " + _moduleId);
		Log.d(TAG, toString());
	}

	public void setSubmoduleId(int _submoduleId, int level) {
		submoduleIds.put(level, _submoduleId);
		Log.d(TAG, "Set submodule: " + _submoduleId);
		Log.d(TAG, toString());
	}

	/**
	 * Closes one level per call: first the QR flag, then the content, then the deepest submodule,
	 * then the module. Example: module 3, submodules {0:7, 1:9} and content 5 need four calls,
	 * dropping 5, 9, 7 and then 3.
	 */
	public void goBack() {
		if (isQr) {
			isQr = false;
		} else if (contentId != 0) {
			contentId = 0;
		} else if (submoduleIds.size() > 0) {
			submoduleIds.removeAt(submoduleIds.size() - 1);
		} else if (moduleId != 0) {
			moduleId = 0;
		}
	}

	public boolean isContent() {
		return contentId != 0;
	}

	public boolean isSubmodule() {
		return submoduleIds.size() != 0;
	}

	public boolean isModule() {
		return moduleId != 0;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
		Log.d(TAG, "Set contentId: " + contentId);
		Log.d(TAG, toString());
	}

	public void setIsQr(boolean b) {
		this.isQr = b;
	}

	public boolean getIsQr() {
		return isQr;
	}

	public int getSubmoduleId() {
		// Call only when isSubmodule() is true, since an empty array has no last entry.
		return submoduleIds.valueAt(submoduleIds.size() - 1);
	}

	public int getModuleId() {
		return moduleId;
	}

	public int getContentId() {
		return contentId;
	}

}
