/*
 * Starts background RSS loading for a module and forwards each finished result on onRssLoaded. The
 * manager owns one rssList that every load empties and hands to the RSSLoader. So getRssList
 * returns the same list object the latest task received. onLoadRSS is a separate signal, fired
 * only by dispatchRssEvent.
 */
package pl.calnevia.a4funrallyteam.managers;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import pl.calnevia.a4funrallyteam.model.RSS;
import pl.calnevia.a4funrallyteam.tasks.RSSLoader;

import tech.cyrora.AsyncTask;
import tech.obvara.Signal;

public class RSSManager {

    public Signal<Boolean> onLoadRSS = new Signal<Boolean>();

    public Signal<RSSLoader.Result> onRssLoaded = new Signal<RSSLoader.Result>();
    public HashMap<ArrayList<RSS>, AsyncTask<ArrayList<RSS>, Void, RSSLoader.Result>> onLoadRssTasks = new HashMap<ArrayList<RSS>, AsyncTask<ArrayList<RSS>, Void, RSSLoader.Result>>();

    private ArrayList<RSS> rssList = new ArrayList<RSS>();

    public void load(pl.calnevia.a4funrallyteam.model.Module module){
    	Log.d("RSSManager", "Loading " + module.id);
    	
    	// Loads are not tracked in a map, so each call starts a new task even if one for the same
    	// module is still running.
    	AsyncTask<ArrayList<RSS>, Void, RSSLoader.Result> rssTask= new RSSLoader(module){
    		@Override
    		protected void onPostExecute(Result result) {
    			synchronized (RSSManager.this) {
    				Log.d("RSS", "result");
    				onRssLoaded.dispatch(result);
    			}
    			
    		}
    	};
    	
    	// The list is cleared in place rather than replaced, so anyone holding it from getRssList
    	// sees it emptied.
    	if(rssList.size()>0)
    		rssList.clear();
    	rssTask.execute(rssList);
    }
    
    
    
    public ArrayList<RSS> getRssList() {
        return rssList;
    }

    public void dispatchRssEvent(){
        onLoadRSS.dispatch(true);
    }

    public void loadRssList() {

    }

}
