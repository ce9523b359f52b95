/*
 * Base activity that gets the application singleton in onCreate and registers itself with it. It
 * registers again on each start and unregisters on each stop, and logs each lifecycle step at
 * error level under its class name. The protected application field is only set once
 * super.onCreate has run, so subclasses must not use it before then.
 */
package pl.calnevia.a4funrallyteam.activities;

import android.os.Bundle;
import android.util.Log;

import pl.calnevia.a4funrallyteam.application.AppsCube;

import tech.obvara.Signal;

public class Activity extends android.app.Activity {

	public Signal<String> onStartFailed = new Signal<String>();

	protected AppsCube application;
	protected String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = AppsCube.getInstance();
		application.registerActivity(this);
		Log.e("", "!!!!!!!!!!!!! [" + getClass().getSimpleName() + " (method='onCreate')]");
	}

	@Override
	protected void onStart() {
		super.onStart();
		application.registerActivity(this);
		Log.e("", "!!!!!!!!!!!!! [" + getClass().getSimpleName() + " (method='onStart')]");
	}

	@Override
	protected void onStop() {
		super.onStop();
		application.unregisterActivity(this);
		Log.e("", "!!!!!!!!!!!!! [" + getClass().getSimpleName() + " (method='onStop')]");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.finish();
		Log.e("", "!!!!!!!!!!!!! [" + getClass().getSimpleName() + " (method='onDestroy')]");
	}

}
