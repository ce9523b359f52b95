package pl.calnevia.a4funrallyteam.utils;

import pl.calnevia.a4funrallyteam.application.AppsCube;

public class Log {

	public static void log(String msg) {
		// the tag is the name of the calling class
		String nameOfClassFromMethod = new Throwable().getStackTrace()[1].getClassName();

		// If the package name is not set, the message is dropped rather than logged.
		if (nameOfClassFromMethod != null && AppsCube.PACKAGE_NAME != null) {
			// remove the package name from the full class name
			nameOfClassFromMethod = nameOfClassFromMethod.replace(AppsCube.PACKAGE_NAME, "");
			android.util.Log.d(nameOfClassFromMethod, msg);
		}
	}

}
