/*
 * Reads items from an RSS or Atom feed into RSS objects appended to a list the caller supplies. A
 * new RSS object is started at each item or entry tag; link and author elements inside it get
 * their own objects, which endElement attaches when they close. characters collects text into
 * tempVal, which startElement resets. When an item closes, it receives the next position number,
 * is added to the list, and the current item is cleared, so tags outside any item, such as the
 * channel title, are ignored.
 */
package pl.calnevia.a4funrallyteam.parsers;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.calnevia.a4funrallyteam.model.RSS;

public class RSSParser extends DefaultHandler {

    /**
     * The caller's list is filled in place, so items from earlier parses stay in front of new
     * ones.
     */
    private ArrayList<RSS> rssList;
    private RSS rss;
    private RSS.Link link;
    private String tempVal;
    private RSS.Author author;
    private static final String TAG = "RssParser";
    /**
     * Index given to the next finished item; it starts at 0 and counts items across this parser's
     * whole lifetime.
     */
    private int position;

    public RSSParser(ArrayList<RSS> mRssList) {
        rssList = mRssList;
        this.position = 0;
    }

    public ArrayList<RSS> getRss() {
        Log.d("RSS", rssList.size() + " a");
        return rssList;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        tempVal = "";
        // Start tags are matched on localName ignoring case, while endElement matches on qName.
        if (localName.equalsIgnoreCase("entry")) {
            rss = new RSS();
        } else if (localName.equalsIgnoreCase("item")) {
            rss = new RSS();
        } else if (localName.equals("link")) {
            if (rss != null) {
                link = new RSS.Link();
                // Atom links carry rel, type and href attributes, and all three are read when rel
                // is present; a link without rel keeps empty fields unless its text supplies the
                // URL.
                if (attributes.getIndex("rel") != -1) {
                    link.rel = attributes.getValue(attributes.getIndex("rel")).trim();
                    link.type = attributes.getValue(attributes.getIndex("type")).trim();
                    link.link = attributes.getValue(attributes.getIndex("href")).trim();
                }
            }
        } else if (localName.equals("author")) {
            if (rss != null) {
                author = new RSS.Author();
            }
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        tempVal += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (rss != null) {
            if (qName.equalsIgnoreCase("title")) {
                rss.title = tempVal.trim();
            } else if (qName.equalsIgnoreCase("id")) {
                rss.id = tempVal.trim();
            } else if (qName.equalsIgnoreCase("guid")) {
                rss.id = tempVal.trim();
            } else if (qName.equalsIgnoreCase("link")) {
                // RSS-style links carry the URL as text. It replaces the href only when its trimmed
                // text starts with "http".
                if (tempVal != null && tempVal.trim().startsWith("http"))
                    link.link = tempVal.trim();
                // Each link element replaces the previous one, so the last link in an item is the
                // one kept.
                rss.link = link;
            } else if (qName.equalsIgnoreCase("published")) {
                rss.published = tempVal.trim();
            } else if (qName.equalsIgnoreCase("pubDate")) {
                // Converts the RSS pubDate form, weekday, day, English month name, year, time and
                // zone, into year-month-day digits; if parsing fails, tempVal is left as it was
                // and the raw text is stored.
                String dateString = tempVal.trim();
                try {
                    DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    Date date = formatter.parse(dateString);
                    tempVal = outputFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                rss.published = tempVal.trim();
            } else if (qName.equalsIgnoreCase("name") && author != null) {
                // name is taken as the author's name only inside an author element; any other
                // name, such as a contributor's, is skipped.
                author.name = tempVal.trim();
                rss.author = author;
                author = null;
            } else if (qName.equalsIgnoreCase("content")) {
                // Content and description are stored untrimmed; they share one field, so whichever
                // closes last wins.
                rss.content = tempVal;

            } else if (qName.equalsIgnoreCase("description")) {
                rss.content = tempVal;
            } else if (qName.equalsIgnoreCase("entry")) {
                // The position is assigned before the increment, so the first item gets 0, the
                // second 1, and so on.
                rss.position = position;
                rssList.add(rss);
                position++;
                rss = null;
            } else if (qName.equalsIgnoreCase("item")) {
                rss.position = position;
                rssList.add(rss);
                position++;
                rss = null;
            }
        }
    }

}
