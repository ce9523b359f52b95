/*
 * Builds one Gallery from a document with a data root. Start tags create the Gallery and each
 * Image, reading image attributes; characters collects text; end tags parse the idg, cid and
 * update_version integers and append finished images in document order. Read the result through
 * getgallery after parsing.
 */
package pl.calnevia.a4funrallyteam.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.calnevia.a4funrallyteam.model.Gallery;

public class GalleryParser extends DefaultHandler {

    private Gallery gallery;
    private String tempVal;
    private Gallery.Image image;

    public GalleryParser() {

    }

    public Gallery getgallery() {
        return gallery;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        tempVal = "";
        // data is matched ignoring case, but image only in exact lower case at start; the end
        // check ignores case.
        if (qName.equalsIgnoreCase("data")) {

            gallery = new Gallery();

        } else if (qName.equals("image")) {
            // An image is built only after data has created the gallery; the description, main and
            // src attributes must all be present or trim throws.
            image = gallery.new Image();
            image.description = attributes.getValue(attributes.getIndex("description")).trim();
            String main = attributes.getValue(attributes.getIndex("main")).trim();
            // main is true for any value other than "0" after trimming.
            image.main = !main.equals("0");
            image.path = attributes.getValue(attributes.getIndex("src")).trim();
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

        if (!qName.equalsIgnoreCase("data")) {
            if (qName.equalsIgnoreCase("idg")) {
                // The text is not trimmed, so a value with surrounding whitespace, such as " 5",
                // makes parseInt throw NumberFormatException.
                gallery.idg = Integer.parseInt(tempVal);
            } else if (qName.equalsIgnoreCase("cid")) {
                gallery.cid = Integer.parseInt(tempVal);
            } else if (qName.equalsIgnoreCase("update_version")) {
                gallery.updateVersion = Integer.parseInt(tempVal);
            } else if (qName.equalsIgnoreCase("image")) {
                gallery.images.add(image);
                image = null;
            }
        }
    }

}
