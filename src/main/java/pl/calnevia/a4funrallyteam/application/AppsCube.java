/*
 * Application subclass that lives for the whole process and is reached from anywhere through
 * getInstance. onCreate sets up crash reporting, the static instance and the manager tree, in that
 * order, so every static helper here works only after it has run. Each screen calls
 * registerActivity, which records it as current, measures the window once and sends a failed start
 * back to SplashScreen. unregisterActivity clears the current screen and then drops the listeners
 * held by the managers' signals. The signed-in user is kept in a static field, and its id is
 * written through the settings manager.
 */
package pl.calnevia.a4funrallyteam.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import pl.calnevia.a4funrallyteam.activities.Activity;
import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.managers.AppsCubeManager;
import pl.calnevia.a4funrallyteam.utils.FileManager;

import tech.obvara.SignalListener;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;

@org.acra.annotation.ReportsCrashes(formKey = "", formUri = "http://crash.example/_android/crash.php")
public class AppsCube extends Application {
    protected static final String TAG = "AppsCube";


    private Activity _currentActivity;
    private static AppsCube _instance;
    private FileManager _fileManager;
    /**
     * -1 means not measured yet; the first registerActivity call that reads a positive size fills
     * it.
     */
    private int _windowWidth = -1;
    private int _windowHeight = -1;
    /**
     * Held only in memory; setCurrentUser also saves the id, but not the object, through the
     * settings manager.
     */
    private static User currentUser = null;
    int i = 0;


    /**
     * Globalny manager - w nim zawarte inne managery :)
     */
    private AppsCubeManager _appsCubeManager;
    /**
     * Null until onCreate runs.
     */
    public static String PACKAGE_NAME = null; // np. "pl.calnevia.appname"

    @Override
    public void onCreate() {
        super.onCreate();
        PACKAGE_NAME = getPackageName();

        // Reads the ReportsCrashes annotation on this class; it is called before the managers are
        // built so exceptions thrown while they are constructed are reported too.
        ACRA.init(this);

        _instance = this;

        _fileManager = new FileManager(this);
        // FileManager is created first because AppsCubeManager takes it in its constructor.
        _appsCubeManager = new AppsCubeManager(_fileManager, this);
    }

    public void registerActivity(final Activity activity) {
        _currentActivity = activity;

        // Checked on every registration, so a size read as 0 from one screen is measured again on
        // the next.
        if (_windowWidth <= 0) {
            _windowWidth = DisplayUtils.getAvailableWidth(activity);
        }
        if (_windowHeight <= 0) {
            _windowHeight = DisplayUtils.getAvailableHeight(activity);
        }

        // Each registration attaches its own listener with addOnce; on failure this screen is
        // finished and the splash screen is started from it.
        activity.onStartFailed.addOnce(new SignalListener<String>() {

            @Override
            public void onSignal(String reason) {
                AppsCube.this.onActivityStartFailed(activity, reason);
            }

        });
    }

    protected void onActivityStartFailed(Activity activity, String reason) {
        activity.finish();

        Intent intent = new Intent(this, SplashScreen.class);
        activity.startActivity(intent);
    }

    public void unregisterActivity(final Activity activity) {
        // A screen that leaves after a newer one has registered is ignored, so listeners are
        // dropped only when the current screen goes.
        if (_currentActivity == activity) {
            _currentActivity = null;
            onStop();
        }
    }

    public Activity getCurrentActivity() {
        return _currentActivity;
    }

    /**
     * Not an Android lifecycle callback; it runs only from unregisterActivity. It clears every
     * listener on these signals, so the next screen must attach its own again.
     */
    protected void onStop() {
        getAppsCubeManager().getCustomViewManager().onFooterListener.removeAll();
        getAppsCubeManager().getCustomViewManager().onLoadedCustomView.removeAll();
        getAppsCubeManager().getCustomViewManager().onMenuItemListener.removeAll();

        getInstance().getAppsCubeManager().getInformationManager().onClickedItem.removeAll();
        getInstance().getAppsCubeManager().getCustomViewManager().onDialogListener.removeAll();
        getInstance().getAppsCubeManager().getCustomViewManager().onSyncCompleted.removeAll();
        getInstance().getAppsCubeManager().getCustomViewManager().onMenuItemListener.removeAll();
        getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.removeAll();
        getInstance().getAppsCubeManager().getInformationManager().onAddedNoteSignal.removeAll();

        getInstance().getAppsCubeManager().getCustomViewManager().gallery.removeAll();
        Log.i("", "Application Stopped!");
    }

    public AppsCubeManager getAppsCubeManager() {
        return _appsCubeManager;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    public int getWindowHeight() {
        return _windowHeight;
    }

    public int getWindowWidth() {
        return _windowWidth;
    }


    public static AppsCube getInstance() {
        return _instance;
    }

    /**
     * Needs onCreate to have run, since it goes through getInstance; a null user stores id 0.
     */
    public static void setCurrentUser(User user) {
        currentUser = user;

        int id = 0;

        if (user != null) {
            id = user.getId();
        }

        getInstance().getAppsCubeManager().getSettingManager().setCurrentUserId(id);
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns 0 when nobody is set, the same value setCurrentUser(null) stores.
     */
    public static int getCurrentUserLongId() {
        return AppsCube.currentUser == null ? 0 : AppsCube.currentUser.getLongId();
    }

    public static int getCurrentUserId() {
        return AppsCube.currentUser == null ? 0 : AppsCube.currentUser.getId();
    }

}
