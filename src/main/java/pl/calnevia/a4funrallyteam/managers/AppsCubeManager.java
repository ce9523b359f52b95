/*
 * Central holder for the app's managers. The constructor builds the RSS, information, visiting
 * card, custom view, view and setting managers and a DatabaseAdapter, and the getters hand out
 * those same objects. It also tracks navigation: it keeps the active screen id and pushes each
 * screen that is set onto viewStack. It holds the current ActiveView and a barcode-scan
 * IntentIntegrator, which exists only after initIntegrator.
 */
package pl.calnevia.a4funrallyteam.managers;

import android.content.Context;
import android.os.Build;

import java.util.Stack;

import pl.calnevia.a4funrallyteam.activities.Activity;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.ActiveView;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.utils.FileManager;
import com.google.zxing.integration.android.IntentIntegrator;

public class AppsCubeManager {

    private static volatile AppsCubeManager instance = null;

    private RSSManager _rssManager;
    private DatabaseAdapter _database;

    private Context _context;
    /**
     * Grows by one on every setActiveScreen call, including repeats of the same id; nothing in
     * this class pops it.
     */
    public Stack<Integer> viewStack = new Stack<Integer>();

    private CustomViewManager _customViewManager;
    private InformationManager _informationManager;
    private VisitingCardManager _visitingCardManager;
    private ViewManager _viewManager;
    private SettingManager _settingManager;
    private FileManager _fileManager;

    // ktory modul jest aktualnie activity - (ID modulu)
    private int _activeScreen;

    private ActiveView _activeView;
    private int sdk;
    /**
     * SettingManager is created last. Its constructor fetches the application through
     * AppsCube.getInstance() and opens preferences from it.
     */
    public AppsCubeManager(FileManager fileManager, Context context) {

        _context = context;
        _fileManager = fileManager;

        _rssManager = new RSSManager();
        _database = new DatabaseAdapter(context);

        _informationManager = new InformationManager();
        _visitingCardManager = new VisitingCardManager();
        _customViewManager = new CustomViewManager();
        _viewManager = new ViewManager();

        // The screen id starts at -2 and stays there until setActiveScreen is first called.
        _activeScreen = -2;
        _activeView = new ActiveView();
        _settingManager = new SettingManager();
    }

    public static AppsCubeManager getInstance() {
        return instance;
    }

    public RSSManager getRssManager() {
        return _rssManager;
    }

    public CustomViewManager getCustomViewManager() {
        return _customViewManager;
    }

    public InformationManager getInformationManager() {
        return _informationManager;
    }

    public VisitingCardManager getVisitingCardManager() {
        return _visitingCardManager;
    }

    public ViewManager getViewManager() {
        return _viewManager;
    }

    public FileManager getFileManager() {
        return _fileManager;
    }

    public DatabaseAdapter getDatabase() {
        return _database;
    }

    public int getActiveScreen() {
        return _activeScreen;
    }

    public void setActiveScreen(int screenId) {
        // The id is pushed onto the viewStack of the manager reached through AppsCube, and only
        // then recorded as active here.
        AppsCube.getInstance().getAppsCubeManager().viewStack.push(screenId);
        _activeScreen = screenId;
    }

    public ActiveView getActiveView() {
        return _activeView;
    }

    public void setActiveView(ActiveView av) {
        _activeView = av;
    }
    
    public int getSDKVersion(){
		return Build.VERSION.SDK_INT;
    }
    
    private IntentIntegrator integrator;
    
    public void initIntegrator(Activity activity){
    	integrator = new IntentIntegrator(activity);
    }
    
    /**
     * Returns null until initIntegrator has been called with an Activity.
     */
    public IntentIntegrator getIntentIntegrator(){
    	return integrator;
    }

    public SettingManager getSettingManager() {
        return _settingManager;
    }

}
