/*
 * Reads a single InformationForAll record from a document with a data root. Each image start tag
 * builds an Image from its description, main, src and thumb attributes; every other field comes
 * from the text of a leaf element and is passed to a setter when that element closes. characters
 * collects the text, startElement resets it, and endElement maps each known tag name, ignoring
 * case, to one setter. Numeric tags go through Integer.parseInt and text tags are stored as
 * received. Read the result through getInformationForAll after parsing.
 */
package pl.calnevia.a4funrallyteam.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.calnevia.a4funrallyteam.model.InformationForAll;

public class InformationParser extends DefaultHandler {

    private InformationForAll informationForAll;
    /**
     * Text of the current element, reset at each start tag and appended by characters, so a leaf
     * element's full text is available at its end tag.
     */
    private String tempVal;
    private InformationForAll.Image image;

    public InformationParser() {

    }

    public InformationForAll getInformationForAll() {
        return informationForAll;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        tempVal = "";
        // The record exists only after data starts; any field tag that closes before that reaches
        // a null informationForAll.
        if (qName.equalsIgnoreCase("data")) {

            informationForAll = new InformationForAll();

        } else if (qName.equalsIgnoreCase("image")) {
            // Unlike the gallery parser, Image is created without an owning instance.
            image = new InformationForAll.Image();
            image.desc = attributes.getValue(attributes.getIndex("description")).trim();
            // main is compared without trimming: only the exact value "0" gives false.
            image.main = !attributes.getValue(attributes.getIndex("main")).equals("0");
            image.src = attributes.getValue(attributes.getIndex("src")).trim();
            // All four attributes are required; a missing one gives null from getValue and trim
            // throws.
            image.thumb = attributes.getValue(attributes.getIndex("thumb")).trim();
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

        // Text is stored untrimmed, so surrounding whitespace or line breaks stay in string fields
        // and make parseInt fail for numeric ones.
        if (!qName.equalsIgnoreCase("data")) {
            if (qName.equalsIgnoreCase("id")) {
                // The id tag fills the global id; module_id and cid are separate values.
                informationForAll.setGlobal_id(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("module_id")) {
                informationForAll.setModuleId(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("cid")) {
                informationForAll.setCid(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("title")) {
                informationForAll.setTitle(tempVal);
            } else if (qName.equalsIgnoreCase("description")) {
                informationForAll.setDescription(tempVal);
            } else if (qName.equalsIgnoreCase("phone")) {
                informationForAll.setPhone(tempVal);
            } else if (qName.equalsIgnoreCase("website")) {
                informationForAll.setWeb(tempVal);
            } else if (qName.equalsIgnoreCase("date_start")) {
                // date_start and date_end must be plain integers that fit in an int; any other
                // format throws NumberFormatException.
                informationForAll.setDatestart(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("date_end")) {
                informationForAll.setDateend(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("logo")) {
                // The logo tag supplies the main image, and form supplies the type as an integer.
                informationForAll.setMainImage(tempVal);
            } else if (qName.equalsIgnoreCase("form")) {
                informationForAll.setType(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("form_description")) {
                informationForAll.setFormDescription(tempVal);
            } else if (qName.equalsIgnoreCase("form_name_label")) {
                // Each form_*_label tag maps to the matching form label setter;
                // form_surename_label uses that spelling.
                informationForAll.setFormName(tempVal);
            } else if (qName.equalsIgnoreCase("form_surename_label")) {
                informationForAll.setFormSurename(tempVal);
            } else if (qName.equalsIgnoreCase("form_phone_label")) {
                informationForAll.setFormPhone(tempVal);
            } else if (qName.equalsIgnoreCase("form_mail_label")) {
                informationForAll.setFormMail(tempVal);
            } else if (qName.equalsIgnoreCase("form_number_label")) {
                informationForAll.setFormNumber(tempVal);
            } else if (qName.equalsIgnoreCase("form_terms")) {
                informationForAll.setFormTerms(tempVal);
            } else if (qName.equalsIgnoreCase("form_terms_link")) {
                informationForAll.setFormtermsLink(tempVal);
            } else if (qName.equalsIgnoreCase("form_parameter")) {
                informationForAll.setFormParameter(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_code_type")) {
                // Tags prefixed ticket_ fill the card fields, for example ticket_image sets the
                // card's main image.
                informationForAll.setCardCodetype(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_title")) {
                informationForAll.setCardTitle(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_description")) {
                informationForAll.setCardDescription(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_website")) {
                informationForAll.setCardWeb(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_fulladdress")) {
                informationForAll.setCardAddress(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_phone")) {
                informationForAll.setCardPhone(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_image")) {
                informationForAll.setCardMainImage(tempVal);
            } else if (qName.equalsIgnoreCase("ticket_percent_label")) {
                informationForAll.setCardPercent(tempVal);
            } else if (qName.equalsIgnoreCase("promo_value_price")) {
                informationForAll.setPromoValuePrice(tempVal);
            } else if (qName.equalsIgnoreCase("bonus_required_pkt")) {
                // bonus_required_pkt and bonus_oczko_pkt map to the required and got counters,
                // kept as text.
                informationForAll.setBonusRequiredEye(tempVal);
            } else if (qName.equalsIgnoreCase("bonus_oczko_pkt")) {
                informationForAll.setBonusGotEye(tempVal);
            } else if (qName.equalsIgnoreCase("update_version")) {
                informationForAll.setVersion(Integer.parseInt(tempVal));
            } else if (qName.equalsIgnoreCase("polecanie_promo")) {
                informationForAll.setPromoRecommended(tempVal);
            } else if (qName.equalsIgnoreCase("premiowanie_promo")) {
                informationForAll.setPromoPremium(tempVal);
            } else if (qName.equals("image")) {
                informationForAll.getImages().add(image);
                image = null;
            }
        }
    }

}
