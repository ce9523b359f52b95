/*
 * Builds the app's VisitingCard from JSON on first request. It reads card.json from the
 * information folder if that file exists, otherwise the bundled card/main.json asset. It then
 * copies values into the card's public fields by reflection. JSON arrays under known keys become
 * inner-class objects that are filled the same way and appended to the card's lists. Any exception
 * is logged, and the card built so far is kept.
 */
package pl.calnevia.a4funrallyteam.managers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.tasks.VisitingCardLoader;

import tech.cyrora.AsyncTask;
import tech.obvara.Signal;

public class VisitingCardManager {
	private static final String TAG = "VistingCardManager";
	public String shareLink="";
	private HashMap<Integer, AsyncTask<Integer, Void, VisitingCardLoader.Result>> _loadVisitingCardTask = new HashMap<Integer, AsyncTask<Integer, Void, VisitingCardLoader.Result>>();
	public Signal<VisitingCardLoader.Result> _onLoadVisitingCardResult = new Signal<VisitingCardLoader.Result>();
	/**
	 * Stays null until the first parse. After that it holds whatever that parse filled in.
	 */
	public VisitingCard visitingCard = null;
	
	/**
	 * Parses lazily on first use. parseVisitingCard assigns a new card before reading anything, so
	 * after a failed read this returns an empty or partly filled card, and later calls do not try
	 * again.
	 */
	public VisitingCard getVisitingCard(){
		if(visitingCard == null)
			parseVisitingCard();
		
		return visitingCard;
	}
	
	/**
	 * getDeclaredField checks only fields declared on this exact class, including non-public ones,
	 * and never inherited fields. A key therefore passes this test only for a field the class
	 * itself declares.
	 */
	public static boolean containsField(Class<?> clasz, String fieldName) {
	    boolean result = false;

	    try {
	      clasz.getDeclaredField(fieldName);
	      result = true;
	    } catch (NoSuchFieldException e) {
	      // field is absent, result stays false
	    }

	    return result;
	  }
	  
	public void parseVisitingCard(){
		 String path = "";

		 try {    
			 visitingCard = new VisitingCard();
			 
			 path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(AppsCube.getInstance().getContext());

				 // A downloaded card in the information folder takes precedence over the bundled
				 // asset.
				 File file = new File(path+"/card.json");

				 // prefer the downloaded card, fall back to the bundled asset
				 InputStream is;
				 if (file.exists()) {	    	 
					 is = new FileInputStream(file);
				 } else {    
					 is = AppsCube.getInstance().getAssets().open("card/main.json");	    	 
				 }
			 
			 BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			 String output = "";
			 
				 String line;
			 // Lines are joined without their line breaks. The JSON still parses because line
			 // breaks between tokens are only whitespace.
			 while ((line = br.readLine()) != null) {
				 output += line;
				
			 }
	        br.close();        
				     
			 JSONObject jObject = new JSONObject(output);
		  
			 Class<?> clasz = visitingCard.getClass();		        
		        fillFieldsFromJson(jObject, clasz, visitingCard);
		        
			 is.close();
			 
			 
		 } catch (Exception ex) {
			 Log.e(TAG, "parse() failed. Error: " + ex);
		 }
		 		 
	}
	
	/**
	 * Walks every key of the object. Array values are handled as child lists; scalar values are
	 * written into the public field of the same name on object, converted according to the field's
	 * declared type. Any reflection or JSON exception propagates and aborts the rest of the parse.
	 */
	private void fillFieldsFromJson(JSONObject jObject, Class<?> clasz, Object object) throws NoSuchFieldException, JSONException, IllegalArgumentException, IllegalAccessException{
		 Iterator<?> keys = jObject.keys();		 
		
		        while (keys.hasNext()) {		        	
		            String key = (String) keys.next();
		            if (jObject.get(key) instanceof JSONArray)
		            {		            	
		            	JSONArray arr = jObject.getJSONArray(key);	

		            	for(int i=0;i<arr.length();i++) {
		            		
		            		Object o = null;
		            		// Only these five array keys map to card types. For any other array
		            		// key, o stays null and one "Uknown key" line is logged per element.
		            		if(key.equals("transport"))
		            			o = visitingCard.new Transport();
		            		else if(key.equals("gallery"))
		            			o = visitingCard.new Image();
		            		else if(key.equals("contacts"))
		            			o = visitingCard.new Contact();
		            		else if(key.equals("attractions"))
		            			o = visitingCard.new Attraction();
		            		else if(key.equals("business"))
		            			o = visitingCard.new Business();
		            		
		            		
		            		if(null != o){
		            			
		            			Class<?> cls = o.getClass();
					            // Recurses with the element's own class, so the child's keys fill
					            // that child's fields. An element that is not a JSON object makes
					            // getJSONObject throw.
					            fillFieldsFromJson(arr.getJSONObject(i), cls, o);
					            if(key.equals("transport"))	            			
					            	visitingCard.transport.add((VisitingCard.Transport) o);
					            else if(key.equals("gallery"))	            			
					            	visitingCard.images.add((VisitingCard.Image) o);
					            else if(key.equals("contacts"))	            			
					            	visitingCard.contacts.add((VisitingCard.Contact) o);
					            else if(key.equals("attractions"))	            			
					            	visitingCard.attractions.add((VisitingCard.Attraction) o);
					            else if(key.equals("business"))	            			
					            	visitingCard.business.add((VisitingCard.Business) o);
		            		}
		            		else
		            			Log.d(TAG, "Uknown key for class");
		            	}
		            	
		            	// Array keys are never written to a field directly, even if the class
		            	// declares a field with that name.
		            	continue;
		            }
		            
		            Object[] param = new Object[1];
		            
		            if(!containsField(clasz ,key)){
		            	Log.d(TAG, "no field: "+key);
		            	continue;
		            }
		            
		            // getField requires a public field. A key declared but not public passes
		            // containsField and then throws here, which stops the parse.
		            Class<?> type = clasz.getField(key).getType();
		            // Only String, int, boxed Double and boolean fields are filled; for example a
		            // primitive double field is logged as a wrong type and skipped. A boolean is
		            // read from an integer: "active": 1 gives true, and any other number gives
		            // false.
		            if(type.equals(String.class))
		            	param[0] = jObject.getString(key);
		            else if(type.equals(int.class))
		            	param[0] = jObject.getInt(key);
		            else if(type.equals(Double.class))
		            	param[0] = jObject.getDouble(key);
		            else if(type.equals(boolean.class))
		            	param[0] = jObject.getInt(key)==1;
		            else{
		            	Log.d(TAG, "wrong type: "+key);
		            	continue;
		            }
		            	
		            // org.json returns the text "null" for a JSON null read with getString, so a
		            // null string value is stored as an empty string.
		            if(param[0] == null || param[0].equals("null"))
		            	param[0] = "";  
		            	
		            clasz.getField(key).set(object, param[0]);		            				            						        
		        }
		        
	}
}
