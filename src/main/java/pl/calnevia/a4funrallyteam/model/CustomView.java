/*
 * Holds the app's configuration: styling sections, info texts and the module list, along with
 * lookups over that list. Each find method scans in list order and returns the first match, or
 * null when nothing matches. getFilesModuleId returns 0 instead of null.
 */
package pl.calnevia.a4funrallyteam.model;

import java.util.ArrayList;
import java.util.List;

import pl.calnevia.a4funrallyteam.application.Constants;

public class CustomView {
	public int account = 1, ads = 1, template;
	public String appId, appName, appSlug;
	public Splash splash;
	public Header header;
	public Content content;
	public Footer footer;
	public Other other;
	public BusinessCard businessCard;
	public Info info;

	public class Gallery {
	}

	public ArrayList<Module> modules = new ArrayList<Module>();

	/**
	 * Matches on the argument's id and returns the url of the stored module, not the argument's
	 * own url.
	 */
	public String getRssUrl(Module _module) {
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).id == _module.id) {
				return modules.get(i).url;
			}
		}
		return null;
	}

	public Module getModuleByGalleryId(int _galleryId) {
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).galleryId == _galleryId) {
				return modules.get(i);
			}
		}
		return null;
	}

	public Submodule getSubmoduleById(int _id) {
		for (int i = 0; i < modules.size(); i++) {
			Module m = modules.get(i);
			if (m.submodules != null) {
				Submodule ret = findSubmoduleByIdRecursive(m.submodules, _id);
				if (ret != null) {
					return ret;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first and pre-order: each submodule is checked before its children, and its whole
	 * subtree before its next sibling. With duplicate ids, the first one reached this way wins.
	 */
	private Submodule findSubmoduleByIdRecursive(ArrayList<Submodule> _submodules, int _id) {
		// leaf submodules may have no child list
		if (_submodules == null) {
			return null;
		}
		int j = 0;
		while (j < _submodules.size()) {
			Submodule s = _submodules.get(j);
			if (s.id == _id) {
				return _submodules.get(j);
			}
			Submodule ret = findSubmoduleByIdRecursive(s.submodules, _id);
			if (ret != null) {
				return ret;
			}
			j++;
		}
		return null;
	}

	public Module getModule(int _id) {
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).id == _id) {
				return modules.get(i);
			}
		}
		return null;
	}

	/**
	 * Builds a new list, so changing it leaves modules untouched.
	 */
	public List<Module> getVisibleModules() {
		List<Module> _modules = new ArrayList<Module>();
		for (Module module : modules) {
			if (!module.hidden) {
				_modules.add(module);
			}
		}
		return _modules;
	}

	public int getFilesModuleId() {
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).type == Constants.FILES_TYPE_ID) {
				return modules.get(i).id;
			}
		}
		return 0;
	}

}
