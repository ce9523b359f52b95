/*
 * Reads the app's layout description from the main.xml asset in two passes. A SAX pass with
 * CustomViewParser fills a CustomView. Its module list is then cleared and rebuilt by a DOM pass
 * over every "module" element, and getSubmodules reads nested "submodule" elements recursively.
 * The finished CustomView goes back in a Result marked SUCCESS. Any exception marks it FAILED
 * instead, and the Result still carries whatever customView held at that moment.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Submodule;
import pl.calnevia.a4funrallyteam.parsers.CustomViewParser;

import tech.cyrora.AsyncTask;

public class CustomViewParserTask extends AsyncTask<Void, Void, CustomViewParserTask.Result> {

    /**
     * Kept as a field so the catch block can return what was built so far; on a fresh task it is
     * still null if the asset could not be opened or the SAX pass threw.
     */
    private CustomView customView;

    @Override
    protected Result doInBackground(Void params) {

        Context _context = AppsCube.getInstance();

        Result result;
        try {

            InputStream input = _context.getAssets().open("main.xml");

            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            CustomViewParser sc = new CustomViewParser();
            xr.setContentHandler(sc);
            xr.parse(new InputSource(input));
            input.close();

            customView = sc.getCustomView();
            // Modules collected by the SAX pass are dropped here, and only the DOM pass below
            // fills the list.
            customView.modules.clear();

            // The asset is opened a second time because the SAX parse has already read through the
            // first stream.
            input = _context.getAssets().open("main.xml");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            input.close();
            doc.getDocumentElement().normalize();

            // getElementsByTagName matches module elements at any depth, in document order.
            NodeList nl = doc.getElementsByTagName("module");

            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);

                if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("module")) {


                    NamedNodeMap nnm = n.getAttributes();

                    pl.calnevia.a4funrallyteam.model.Module module = new pl.calnevia.a4funrallyteam.model.Module();

                    // Every attribute read here must be present: getNamedItem returns null for a
                    // missing one, and the NullPointerException that follows, like a non-numeric
                    // id or type, ends the whole parse as FAILED.
                    module.id = Integer.parseInt(((nnm.getNamedItem("id").getNodeValue()).trim()));
                    module.type = Integer.parseInt((nnm.getNamedItem("type").getNodeValue()).trim());
                    module.name = nnm.getNamedItem("name").getNodeValue().trim();
                    module.image = nnm.getNamedItem("image").getNodeValue().trim();
                    module.background = nnm.getNamedItem("background").getNodeValue().trim();
                    // hidden is not trimmed, so only the exact string "0" makes a module visible;
                    // " 0" or "false" both set hidden to true.
                    String hidden = nnm.getNamedItem("hidden").getNodeValue();
                    if (hidden.equals("0")) {
                        module.hidden = false;
                    } else {
                        module.hidden = true;
                    }
                    module.url = nnm.getNamedItem("url").getNodeValue().trim();

                    module.validity = nnm.getNamedItem("validity").getNodeValue().trim();

                    module.cost = nnm.getNamedItem("cost").getNodeValue().trim();

                    // The direct submodule children of a module start at level 0.
                    module.submodules = getSubmodules(n, 0);


                    Util.log(module.id + ": " + module.submodules.size());

                    customView.modules.add(module);

                }
            }

            result = createResult(customView, Result.Status.SUCCESS);

        } catch (Exception ex) {
            Log.e("CustomViewManager", "CustomViewManager: parse() failed. Error: " + ex);
            result = createResult(customView, Result.Status.FAILED);
        }

        return result;
    }


    /**
     * Turns the direct child elements of n named submodule (any letter case) into Submodule
     * objects. Each one is tagged with the given level and gets its own children through a
     * recursive call at level + 1; for example, a submodule inside another under a module gets
     * level 1. Text and other non-element children are skipped, and a node with no matching
     * children yields an empty list, not null.
     */
    private ArrayList<Submodule> getSubmodules(Node n, int level) {

        ArrayList<Submodule> arr = new ArrayList<Submodule>();

        for (int j = 0; j < n.getChildNodes().getLength(); j++) {

            Node nSub = n.getChildNodes().item(j);

            if (nSub.getNodeType() == Node.ELEMENT_NODE && nSub.getNodeName().equalsIgnoreCase("submodule")) {

                NamedNodeMap nnm = nSub.getAttributes();

                Submodule submodule = new Submodule();

                submodule.level = level;

                submodule.id = Integer.parseInt(nnm.getNamedItem("id").getNodeValue().trim()
                );
                submodule.parent_id = Integer.parseInt(nnm.getNamedItem("parent_id").getNodeValue().trim()
                );
                submodule.type = Integer.parseInt(nnm.getNamedItem("type").getNodeValue().trim()
                );
                submodule.name = nnm.getNamedItem("name").getNodeValue().trim();
                submodule.image = nnm.getNamedItem("image").getNodeValue().trim();
                submodule.background = nnm.getNamedItem("background").getNodeValue().trim();
                // Unlike modules, submodules carry barIcons and parent_id and have no hidden flag;
                // all ten attributes must be present or the whole parse fails.
                submodule.barIcons = nnm.getNamedItem("barIcons").getNodeValue().trim();
                submodule.url = nnm.getNamedItem("url").getNodeValue().trim();
                submodule.validity = nnm.getNamedItem("validity").getNodeValue().trim();
                submodule.cost = nnm.getNamedItem("cost").getNodeValue().trim();

                submodule.submodules = getSubmodules(nSub, level + 1);

                arr.add(submodule);

            }

        }

        return arr;
    }

    private Result createResult(CustomView customView, Result.Status status) {

        Result result = new Result();
        result.customView = customView;
        result.status = status;

        return result;
    }


    /**
     * status says whether both passes completed; customView can be non-null even when status is
     * FAILED.
     */
    public static class Result {

        public CustomView customView;

        public Status status;

        public enum Status {
            SUCCESS, FAILED;
        }

    }

}
