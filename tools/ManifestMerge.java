/*
 * Builds one merged manifest from DOM trees. The app's top-level and application-level elements
 * are first indexed by a tag:android:name key, with tools:node="remove" entries going into a
 * removal set and the rest into a map of live elements. Each library's permissions, queries and
 * application children then go through merge, which reads and updates that set and map. Only after
 * all libraries are merged are removal markers stripped, the placeholder substituted and the
 * result written.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A small manifest merger for the build: the app manifest, then each library manifest's permissions and
 * application components (activities, services, receivers, providers, meta-data). Components with the same
 * name get the union of their meta-data; tools:node="remove" in the app drops a library's entry, and
 * ${applicationId} becomes the app's package. Usage: java ManifestMerge.java app.xml out.xml lib.xml...
 */
public class ManifestMerge {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Every getAttributeNS lookup depends on this; without namespace awareness no android or
        // tools attribute is found, so no element gets a key.
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        Document app = b.parse(new File(args[0]));
        Element root = app.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element application = first(root, "application");
        Set<String> removed = new HashSet<>();
        Map<String, Element> byName = new HashMap<>();
        // Both levels are indexed because permissions sit under the root and components under
        // application, so a matching library element at either level is folded in, not duplicated.
        for (Element e : children(root)) index(e, removed, byName);
        if (application != null) for (Element e : children(application)) index(e, removed, byName);

        // args[1] is the output, so library manifests start at index 2 and merge in argument
        // order.
        for (int i = 2; i < args.length; i++) {
            Document lib = b.parse(new File(args[i]));
            Element libRoot = lib.getDocumentElement();
            for (Element e : children(libRoot)) {
                String tag = e.getTagName();
                if (tag.equals("application")) {
                    if (application == null) continue;
                    for (Element c : children(e)) merge(app, application, c, removed, byName);
                } else if (tag.startsWith("uses-permission") || tag.equals("permission") || tag.equals("queries")) {
                    merge(app, root, e, removed, byName);
                }
            }
        }
        // This runs after merging, so the app's removal markers have already blocked library
        // entries before they leave the output themselves.
        for (Element e : new ArrayList<>(all(root))) {
            if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) e.getParentNode().removeChild(e);
        }
        replacePlaceholders(root, pkg);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(app), new StreamResult(new File(args[1])));
    }

    /**
     * Elements without android:name get no key and are never indexed, so each library's copy of a
     * plain queries element is appended separately.
     */
    static void index(Element e, Set<String> removed, Map<String, Element> byName) {
        String key = key(e);
        if (key == null) return;
        if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) removed.add(key);
        else byName.put(key, e);
    }

    /**
     * For a known key only meta-data with a new name is copied, and the library element's
     * attributes and other children are left out. Example: app activity .Main with meta-data a,
     * plus library .Main with a and b, gives .Main with a and b.
     */
    static void merge(Document app, Element parent, Element e, Set<String> removed, Map<String, Element> byName) {
        String key = key(e);
        if (key != null && removed.contains(key)) return;
        Element have = key == null ? null : byName.get(key);
        if (have != null) {
            Set<String> metas = new HashSet<>();
            for (Element m : children(have)) if (m.getTagName().equals("meta-data")) metas.add(m.getAttributeNS(ANDROID, "name"));
            for (Element m : children(e)) {
                if (m.getTagName().equals("meta-data") && !metas.contains(m.getAttributeNS(ANDROID, "name"))) {
                    have.appendChild(app.importNode(m, true));
                }
            }
            return;
        }
        // importNode deep-copies into the app document, since a node owned by the library document
        // cannot be appended directly.
        Element copy = (Element) app.importNode(e, true);
        parent.appendChild(copy);
        // Registering the copy lets a later library with the same key merge into it instead of
        // adding a second element.
        if (key != null) byName.put(key, copy);
    }

    static String key(Element e) {
        String name = e.getAttributeNS(ANDROID, "name");
        return name.isEmpty() ? null : e.getTagName() + ":" + name;
    }

    /**
     * Only attribute values are rewritten, recursively. With package com.x, ${applicationId}.files
     * becomes com.x.files.
     */
    static void replacePlaceholders(Element e, String pkg) {
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            if (a.getNodeValue().contains("${applicationId}")) a.setNodeValue(a.getNodeValue().replace("${applicationId}", pkg));
        }
        for (Element c : children(e)) replacePlaceholders(c, pkg);
    }

    static Element first(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * Returns a snapshot of element children only, skipping text and comments, so callers may
     * change the tree while iterating.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) if (nl.item(i) instanceof Element) out.add((Element) nl.item(i));
        return out;
    }

    static List<Element> all(Element e) {
        List<Element> out = new ArrayList<>();
        for (Element c : children(e)) {
            out.add(c);
            out.addAll(all(c));
        }
        return out;
    }
}
