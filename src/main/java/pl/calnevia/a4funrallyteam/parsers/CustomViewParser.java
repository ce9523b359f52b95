/*
 * Builds one CustomView from an XML description of an app's appearance: header, splash, content
 * with menu and bar, business card, footer with font and icons, other colours, info texts and
 * module galleries. startElement creates the object for each section as its opening tag arrives
 * and reads attributes into nested objects such as titles, fonts, icons and images. characters
 * collects element text in tempVal. endElement trims that text and stores it in whichever section
 * object is currently open; on a section's closing tag it attaches the section to the CustomView
 * and clears the field. Tags shared by several sections, such as title, font, background and
 * style, go to a section chosen by which fields are non-null at that moment, so the order in which
 * sections open and close decides where values land.
 */
package pl.calnevia.a4funrallyteam.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.calnevia.a4funrallyteam.model.Bar;
import pl.calnevia.a4funrallyteam.model.BusinessCard;
import pl.calnevia.a4funrallyteam.model.Content;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Footer;
import pl.calnevia.a4funrallyteam.model.Header;
import pl.calnevia.a4funrallyteam.model.Info;
import pl.calnevia.a4funrallyteam.model.MenuIcon;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.Splash;

public class CustomViewParser extends DefaultHandler {

    /**
     * The result. It stays null until the addmeapps root starts, and endElement ignores every tag
     * while it is null.
     */
    private CustomView customView;
    private Header header;
    private Content content;
    private Footer footer;
    private Footer.Font footerFont;
    private MenuIcon.Font menuFont;
    private MenuIcon menu;
    private Splash splash;
    private BusinessCard.Icons businessCardIcon;
    private BusinessCard businessCard;
    private Footer.Icon footerIcon;
    private Other other;
    private Info info;
    /**
     * Text of the element being read. It is reset at every start tag, so for an element with
     * children it holds only the text after its last child started.
     */
    private String tempVal;
    private pl.calnevia.a4funrallyteam.model.Module.Gallery moduleGallery;
    private pl.calnevia.a4funrallyteam.model.Module.Gallery.Image galleryImage;
    private Header.Title headerTitle;
    private Splash.Title splashTitle;

    public CustomView getCustomView() {
        return customView;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        // Leaf elements get exactly their own text because of this reset; appending in characters
        // would otherwise mix in the previous element's text.
        tempVal = "";
        // The root is matched on qName ignoring case, while every other tag is matched on
        // localName exactly, so those branches depend on the parser reporting local names.
        if (qName.equalsIgnoreCase("addmeapps")) {
            customView = new CustomView();
        } else if (localName.equals("header")) {
            header = new Header();
        } else if (localName.equals("title")) {
            // Header is checked before splash, so a title reaches splashTitle only after the
            // header element has closed and set header back to null.
            if (header != null) {
                headerTitle = header.new Title();
                // A missing attribute gives getIndex -1 and getValue null, so trim throws here;
                // size must be a decimal integer or parseInt throws NumberFormatException.
                headerTitle.size = Integer.parseInt(attributes.getValue(attributes.getIndex("size")).trim());
                headerTitle.color = attributes.getValue(attributes.getIndex("color")).trim();
                // Any value other than exactly "0" counts as true, and the value is not trimmed,
                // so "1", "" and " 0" all give true.
                headerTitle.bold = !attributes.getValue(attributes.getIndex("bold")).equals("0");
                headerTitle.italic = !attributes.getValue(attributes.getIndex("italic")).equals("0");
            } else if (splash != null) {
                splashTitle = splash.new Title();
                splashTitle.size = Integer.parseInt(attributes.getValue(attributes.getIndex("size")).trim());
                splashTitle.color = attributes.getValue(attributes.getIndex("color")).trim();
                splashTitle.bold = !attributes.getValue(attributes.getIndex("bold")).equals("0");
                splashTitle.italic = !attributes.getValue(attributes.getIndex("italic")).equals("0");
            }
        } else if (localName.equals("content")) {
            content = new Content();
        } else if (localName.equals("businessCard")) {
            businessCard = new BusinessCard();
        } else if (localName.equals("icons")) {
            // An icons element outside a business card creates nothing, and its marker, mobile,
            // web, mail and arrow children are then ignored.
            if (businessCard != null) businessCardIcon = businessCard.new Icons();
        } else if (localName.equals("menu")) {
            menu = new MenuIcon();
        } else if (localName.equals("bar")) {
            // The bar hangs directly on the open content object, so bar must appear inside
            // content.
            content.bar = new Bar();
        } else if (localName.equals("splash")) {
            splash = new Splash();
        } else if (localName.equals("footer")) {
            footer = new Footer();
        } else if (localName.equals("font")) {
            // These are two independent ifs, not else-if: when both footer and menu are open, one
            // font element fills a separate Font object for each.
            if (footer != null) {
                footerFont = footer.new Font();
                String stringBold = attributes.getValue(attributes.getIndex("bold")).trim();
                footerFont.bold = !stringBold.equals("0");
                String italic = attributes.getValue(attributes.getIndex("italic")).trim();
                footerFont.italic = !italic.equals("0");
                footerFont.size = Integer.parseInt(attributes.getValue(attributes.getIndex("size")).trim());
                footerFont.color = attributes.getValue(attributes.getIndex("color")).trim();
            }

            if (menu != null) {
                menuFont = menu.new Font();
                menuFont.size = Integer.parseInt(attributes.getValue(attributes.getIndex("size")).trim());
                menuFont.color = attributes.getValue(attributes.getIndex("color")).trim();
                String stringBold = attributes.getValue(attributes.getIndex("bold")).trim();
                menuFont.bold = !stringBold.equals("0");
                String stringItalic = attributes.getValue(attributes.getIndex("italic")).trim();
                menuFont.italic = !stringItalic.equals("0");
            }

        } else if (localName.equals("icon")) {
            if (footer != null) {
                footerIcon = footer.new Icon();
                footerIcon.name = attributes.getValue(attributes.getIndex("name")).trim();
            }

        } else if (localName.equals("others")) {
            other = new Other();
        } else if (localName.equals("info")) {
            info = new Info();
        } else if (localName.equals("module") || localName.equals("submodule")) {

        } else if (localName.equals("gallery")) {
            moduleGallery = new pl.calnevia.a4funrallyteam.model.Module.Gallery();
            // The id attribute is required and must be an integer; the gallery is looked up by it
            // at its end tag.
            moduleGallery.id = Integer.parseInt(attributes.getValue(attributes.getIndex("id")).trim());
        } else if (localName.equals("image")) {
            if (moduleGallery != null) {
                galleryImage = moduleGallery.new Image();
                galleryImage.source = attributes.getValue(attributes.getIndex("src")).trim();
                // As with titles, main is true unless it is exactly "0", compared without
                // trimming.
                galleryImage.main = !attributes.getValue(attributes.getIndex("main")).equals("0");
                galleryImage.description = attributes.getValue(attributes.getIndex("description")).trim();
            }
        }
    }

    /**
     * SAX may deliver one text node in several chunks, so the chunks are appended rather than
     * assigned.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        tempVal += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (customView != null) {
            // Trimmed once here so every branch below stores text without surrounding whitespace.
            tempVal = tempVal.trim();
            // These top-level values are matched on qName ignoring case; parseInt throws
            // NumberFormatException on empty or non-numeric text, such as an empty ads element.
            if (qName.equalsIgnoreCase("template")) {
                customView.template = Integer.parseInt(tempVal);
            } else if (qName.equalsIgnoreCase("appName")) {
                customView.appName = tempVal;
            } else if (qName.equalsIgnoreCase("appSlug")) {
                customView.appSlug = tempVal;
            } else if (qName.equalsIgnoreCase("ads")) {
                customView.ads = Integer.parseInt(tempVal);
            } else if (qName.equalsIgnoreCase("account")) {
                customView.account = Integer.parseInt(tempVal);
            } else if (qName.equalsIgnoreCase("appId")) {
                customView.appId = tempVal;
            } else if (localName.equals("title")) {
                // Mirrors startElement: an open header takes the title first, then splash; the
                // pending title object is cleared once it is attached.
                if (header != null) {
                    headerTitle.name = tempVal;
                    header.title = headerTitle;
                    headerTitle = null;
                } else if (splash != null) {
                    splashTitle.name = tempVal;
                    splash.title = splashTitle;
                    splashTitle = null;
                }
            } else if (localName.equals("gradientColorTop")) {
                // Gradient and style values go to content while it is open, otherwise to splash,
                // so a splash that appears inside content would have its values taken by content.
                if (content != null) {
                    content.gradientTop = tempVal;
                } else if (splash != null) {
                    splash.gradientTop = tempVal;
                }

            } else if (localName.equals("gradientColorBottom")) {
                if (content != null) {
                    content.gradientBottom = tempVal;
                } else if (splash != null) {
                    splash.gradientBottom = tempVal;
                }
            } else if (localName.equals("appBackground")) {
                if (content != null) {
                    content.appbackground = tempVal;
                }
            } else if (localName.equals("style")) {
                if (content != null) {
                    content.styleImage = tempVal;
                } else if (splash != null) {
                    splash.styleImage = tempVal;
                }

            } else if (localName.equals("content")) {
                // Clearing content here lets later gradient, style and background tags fall
                // through to splash, menu or other.
                if (content != null) {
                    customView.content = content;
                    content = null;
                }
            } else if (localName.equals("imageMain")) {
                if (content != null) {
                    content.mainImage = tempVal;
                }
            } else if (localName.equals("menu")) {
                // The menu is attached only while content is still open; if content has already
                // closed, menu stays set and keeps receiving later font and background values.
                if (content != null) {
                    content.menu = menu;
                    menu = null;
                }
            } else if (localName.equals("marker")) {
                if (businessCardIcon != null) {
                    businessCardIcon.marker = tempVal;
                }
            } else if (localName.equals("mobile")) {
                if (businessCardIcon != null) {
                    businessCardIcon.mobile = tempVal;
                }
            } else if (localName.equals("web")) {
                if (businessCardIcon != null) {
                    businessCardIcon.web = tempVal;
                }
            } else if (localName.equals("mail")) {
                if (businessCardIcon != null) {
                    businessCardIcon.mail = tempVal;
                }
            } else if (localName.equals("arrow")) {
                if (businessCardIcon != null) {
                    businessCardIcon.arrow = tempVal;
                }
            } else if (localName.equals("icons")) {

            } else if (localName.equals("businessCard")) {
                if (businessCard != null) {
                    // businessCard.icon is null if the card had no icons element.
                    businessCard.icon = businessCardIcon;
                    businessCardIcon = null;
                    customView.businessCard = businessCard;
                    businessCard = null;
                }
            } else if (localName.equals("topImage")) {
                if (splash != null)
                    splash.topImage = tempVal;

            } else if (localName.equals("bottomImage")) {
                if (splash != null)
                    splash.bottomImage = tempVal;

            } else if (localName.equals("visible")) {
                if (splash != null)
                    splash.visible = !tempVal.equals("0");

            } else if (localName.equals("splash")) {
                // Clearing splash stops later title, gradient and style tags from reaching it.
                customView.splash = splash;
                splash = null;
            } else if (localName.equals("backgroundTransparent")) {
                if (footer != null)
                    footer.backgroundTransparent = !tempVal.equals("0");

            } else if (localName.equals("linesTop")) {
                if (footer != null) {
                    footer.linesTopColor = tempVal;
                }
            } else if (localName.equals("linesBottom")) {
                if (footer != null)
                    footer.linesBottomColor = tempVal;

            } else if (localName.equals("backgroundTop")) {
                // Footer and menu checks are separate ifs, so one backgroundTop value fills both
                // when both are open.
                if (footer != null)
                    footer.backgroundTopColor = tempVal;
                if (menu != null)
                    menu.backgroundTop = tempVal;

            } else if (localName.equals("backgroundBottom")) {
                if (footer != null)
                    footer.backgroundBottomColor = tempVal;
                if (menu != null)
                    menu.backgroundBottom = tempVal;

            } else if (localName.equals("backgroundStyle")) {
                if (footer != null)
                    footer.backgroundStyle = tempVal;
            } else if (localName.equals("font")) {
                // Each open owner receives its pending font, and the pending font is cleared so
                // the next font element starts fresh.
                if (footer != null) {
                    footer.font = footerFont;
                    footerFont = null;
                }
                if (menu != null) {
                    menu.font = menuFont;
                    menuFont = null;
                }

            } else if (localName.equals("icon")) {

                if (footer != null) {
                    // The icon's text is its image; icons are appended in document order after the
                    // name read from the start tag.
                    footerIcon.image = tempVal;
                    footer.icons.add(footerIcon);
                    footerIcon = null;
                }

            } else if (localName.equals("footer")) {
                if (footer != null) {
                    customView.footer = footer;
                    footer = null;
                }
            } else if (localName.equals("titleColor")) {
                if (other != null)
                    other.titleColor = tempVal;

            } else if (localName.equals("subtitleColor")) {
                if (other != null)
                    other.subtitleColor = tempVal;
            } else if (localName.equals("textColor")) {
                // Other takes precedence; textColor goes to content's bar only when no others
                // section is open.
                if (other != null)
                    other.textColor = tempVal;
                else if (content.bar != null)
                    content.bar.textColor = tempVal;

            } else if (localName.equals("distinctionColor")) {
                if (other != null)
                    other.distinctionColor = tempVal;
            } else if (localName.equals("distinctionBackground")) {
                if (other != null)
                    other.distinctionBackgroundColor = tempVal;
            } else if (localName.equals("background")) {
                // Priority: header, then content only while no menu is open, then menu, then
                // other. For example, a background inside a menu inside content goes to the menu,
                // because a non-null menu skips the content branch.
                if (header != null)
                    header.background = tempVal;
                else if (content != null && menu == null)
                    content.background = tempVal;
                else if (menu != null)
                    menu.background = tempVal;
                else if (other != null)
                    other.background = tempVal;
            } else if (localName.equals("others")) {
                if (other != null) {
                    customView.other = other;
                    other = null;
                }
            } else if (localName.equals("regulamin")) {
                if (info != null)
                    info.regulation = tempVal;

            } else if (localName.equals("zasady")) {
                if (info != null)
                    info.rules = tempVal;

            } else if (localName.equals("oAplikacji")) {
                if (info != null)
                    info.about = tempVal;

            } else if (localName.equals("inne")) {
                if (info != null)
                    info.others = tempVal;

            } else if (localName.equals("info")) {
                if (info != null) {
                    customView.info = info;
                    info = null;
                }
            } else if (localName.equals("image")) {
                if (moduleGallery != null) {
                    moduleGallery.images.add(galleryImage);
                    galleryImage = null;
                }
            } else if (localName.equals("gallery")) {
                // If no module matches the gallery id, the gallery is dropped and the field stays
                // set until the next gallery start replaces it.
                if (customView.getModuleByGalleryId(moduleGallery.id) != null) {
                    customView.getModuleByGalleryId(moduleGallery.id).gallery = moduleGallery;
                    moduleGallery = null;
                }

            } else if (localName.equals("header")) {
                // Clearing header is what lets later title tags reach the splash.
                customView.header = header;
                header = null;
            }
        }
    }
}
