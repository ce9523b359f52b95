/*
 * Downloads the RSS feed that the custom view assigns to the module given to the constructor, and
 * parses it with SAX into the list passed as the task input. On success the handler's list is
 * returned with SUCCESS; any error while fetching or parsing is logged and gives FAILED with a
 * null list, so callers must check the status before reading rsses.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.Module;
import pl.calnevia.a4funrallyteam.model.RSS;
import pl.calnevia.a4funrallyteam.parsers.RSSParser;

import tech.cyrora.AsyncTask;

public class RSSLoader extends AsyncTask<ArrayList<RSS>, Void, RSSLoader.Result> {
	/**
	 * Set once in the constructor and used only to look up the feed URL.
	 */
	private Module module;

	public RSSLoader(Module _module) {
		module = _module;
	}

	@Override
	protected Result doInBackground(ArrayList<RSS> rsses) {
		Result result;

		try {
			String url = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getRssUrl(module);
			Log.d("RSSLoader", url);

			InputStream input = new URL(url).openStream();

			// The Parser
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			try {
				// Turns off external general and parameter entities, so the parser does not load
				// outside resources that the feed refers to; a parser that does not support these
				// features throws, and parsing goes ahead with its defaults.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support switching these features
			}

			// Handler for the XML tags
			RSSParser saxHandler = new RSSParser(rsses);
			// The handler fills the list it was given, and getRss below returns the parsed items.
			xmlReader.setContentHandler(saxHandler);
			InputSource is = new InputSource(input);
			// Sets the encoding of the downloaded byte stream to UTF-8.
			is.setEncoding("UTF-8");
			try {
				xmlReader.parse(is);
			} finally {
				// Closes the network stream even when parse throws; the exception then reaches the
				// outer catch.
				input.close();
			}

			ArrayList<RSS> rssList = saxHandler.getRss();
			result = createResult(rssList, Result.Status.SUCCESS);
		} catch (Exception ex) {
			Log.e("RSSManager", "RSSManager: parse() failed. Error: " + ex);

			result = createResult(null, Result.Status.FAILED);
		}

		return result;
	}

	private Result createResult(ArrayList<RSS> rsses, Result.Status status) {
		Result result = new Result();
		result.rsses = rsses;
		result.status = status;

		return result;
	}

	public static class Result {
		public enum Status {
			SUCCESS,
			FAILED
		}

		public ArrayList<RSS> rsses;
		public Status status;
	}
}
