/*
 * Cross-checks plugin.xml against the code of the two source parts. read runs once, parsing
 * plugin.xml and the pom's exclude list into shared static state. elements selects tags under
 * extensions of one point, while sources and sourceOf find .java files and skip every path the pom
 * excludes. Each test gathers all mismatches into a list and fails once with the whole list, so a
 * single run reports every problem.
 */
package za.co.sybenix.recurring.client.TNPlugin;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * plugin.xml against the code: every class it names exists and is what its extension point needs, every view id the
 * code opens (its showView calls and the ID / ID_VIEW constants of its views) is declared, allowMultiple where the
 * code opens a view with a secondary id, and the top menus carry the labels ClientWindowManager looks up.
 */
public class PluginXmlTest {

    /**
     * The working directory is taken as the plugin project, so the tests must run from there, as
     * Maven does.
     */
    private static final Path BASE = Paths.get("").toAbsolutePath();
    /**
     * The parent directory is where the 001_za and 002_sybenix parts are looked up.
     */
    private static final Path ROOT = BASE.getParent();
    private static Document plugin;
    /**
     * Holds paths relative to ROOT with forward slashes, so they are compared in the same form in
     * which the pom writes them.
     */
    private static Set<String> unbuilt = new HashSet<>();

    @BeforeClass
    public static void read() throws Exception {
        // Parsed once per class, and shared by every test through elements.
        plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(BASE.resolve("plugin.xml").toFile());
        // Only the text between the first <excludes> and </excludes> is searched. A pom without
        // <excludes> makes the index 1 fail here, before any test runs.
        String pom = new String(Files.readAllBytes(BASE.resolve("pom.xml")), "UTF-8");
        // the UNBUILT COPIES list: of a class standing in both parts, the copy not built
        Matcher m = Pattern.compile("<exclude>(.*?)</exclude>").matcher(pom.split("<excludes>")[1].split("</excludes>")[0]);
        // The non-greedy group stops at the first closing tag, so each <exclude> on the same line
        // becomes its own entry.
        while (m.find()) {
            unbuilt.add(m.group(1));
        }
    }

    /**
     * Looks at every extension element whose point attribute matches exactly, and collects
     * matching descendants at any depth, in document order. Several extensions of the same point
     * are therefore all merged into one list.
     */
    private static List<Element> elements(String point, String tag) {
        List<Element> found = new ArrayList<>();
        NodeList extensions = plugin.getElementsByTagName("extension");
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            if (extension.getAttribute("point").equals(point)) {
                NodeList nodes = extension.getElementsByTagName(tag);
                for (int j = 0; j < nodes.getLength(); j++) {
                    found.add((Element) nodes.item(j));
                }
            }
        }
        return found;
    }

    /** the sources of both parts that are built (unbuilt copies left out) */
    private static List<Path> sources() throws Exception {
        // A source is dropped only when its ROOT-relative path, with separators turned into '/',
        // equals an excluded entry exactly. For example, 001_za/src/main/java/a/B.java is kept
        // unless listed in exactly that form.
        List<Path> all = new ArrayList<>();
        for (String part : new String[] {"001_za", "002_sybenix"}) {
            try (Stream<Path> s = Files.walk(ROOT.resolve(part + "/src/main/java"))) {
                all.addAll(s.filter(p -> p.toString().endsWith(".java"))
                        .filter(p -> !unbuilt.contains(ROOT.relativize(p).toString().replace(File.separatorChar, '/')))
                        .collect(Collectors.toList()));
            }
        }
        return all;
    }

    /**
     * Returns the built copy's path relative to ROOT, trying 001_za before 002_sybenix, or null
     * when neither part has a built copy.
     */
    private static String sourceOf(String className) throws Exception {
        String rel = className.replace('.', '/') + ".java";
        for (String part : new String[] {"001_za", "002_sybenix"}) {
            String candidate = part + "/src/main/java/" + rel;
            if (Files.exists(ROOT.resolve(candidate)) && !unbuilt.contains(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    @Test
    public void classesExistAndFitTheirExtensionPoints() throws Exception {
        // Each declared class is paired with a kind key, and needs maps that key to the type the
        // extension point requires.
        Map<String, Class<?>> needs = new HashMap<>();
        List<String[]> named = new ArrayList<>();
        for (Element e : elements("org.eclipse.core.runtime.applications", "run")) named.add(new String[] {e.getAttribute("class"), "app"});
        for (Element e : elements("org.eclipse.ui.perspectives", "perspective")) named.add(new String[] {e.getAttribute("class"), "perspective"});
        for (Element e : elements("org.eclipse.ui.views", "view")) named.add(new String[] {e.getAttribute("class"), "view"});
        for (Element e : elements("org.eclipse.ui.actionSets", "action")) named.add(new String[] {e.getAttribute("class"), "action"});
        for (Element e : elements("org.eclipse.ui.preferencePages", "page")) named.add(new String[] {e.getAttribute("class"), "page"});
        for (Element e : elements("org.eclipse.core.runtime.preferences", "initializer")) named.add(new String[] {e.getAttribute("class"), "init"});
        for (Element e : elements("org.eclipse.ui.startup", "startup")) named.add(new String[] {e.getAttribute("class"), "startup"});
        needs.put("app", IApplication.class);
        needs.put("perspective", IPerspectiveFactory.class);
        needs.put("view", IViewPart.class);
        needs.put("action", IWorkbenchWindowActionDelegate.class);
        needs.put("page", IWorkbenchPreferencePage.class);
        needs.put("init", AbstractPreferenceInitializer.class);
        needs.put("startup", IStartup.class);
        // More than 20 names guards against a misspelt point or tag silently yielding an empty
        // list, which would let the checks pass vacuously.
        assertTrue("plugin.xml names no classes", named.size() > 20);

        List<String> wrong = new ArrayList<>();
        for (String[] n : named) {
            Class<?> c;
            try {
                // Loading with initialize set to false keeps static initializers from running, so
                // no workbench or display is needed here.
                c = Class.forName(n[0], false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                wrong.add(n[0] + " does not exist");
                continue;
            }
            Class<?> need = needs.get(n[1]);
            // isAssignableFrom covers both the interfaces and the AbstractPreferenceInitializer
            // base class. The abstract test also rejects interfaces, since Java marks them
            // abstract.
            if (!need.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) {
                wrong.add(n[0] + " is not a concrete " + need.getSimpleName());
            }
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    /**
     * Views are indexed by id. With a duplicate id, the later declaration replaces the earlier one
     * in the map.
     */
    @Test
    public void everyViewTheCodeOpensIsDeclared() throws Exception {
        Map<String, Element> views = new HashMap<>();
        for (Element e : elements("org.eclipse.ui.views", "view")) {
            views.put(e.getAttribute("id"), e);
        }
        List<String> wrong = new ArrayList<>();
        // showView("id") and showView("id", secondaryId, mode) as the code calls them
        Pattern call = Pattern.compile("showView\\(\\s*\"([^\"]+)\"\\s*(,)?");
        int calls = 0;
        for (Path source : sources()) {
            Matcher m = call.matcher(new String(Files.readAllBytes(source), "UTF-8"));
            while (m.find()) {
                calls++;
                Element view = views.get(m.group(1));
                if (view == null) {
                    wrong.add(source.getFileName() + " opens undeclared view " + m.group(1));
                } else if (m.group(2) != null && !"true".equals(view.getAttribute("allowMultiple"))) {
                    wrong.add(source.getFileName() + " opens several " + m.group(1) + " but it has no allowMultiple");
                }
            }
        }
        // More than five calls guards against the regex or the source walk quietly finding
        // nothing.
        assertTrue("no showView calls found", calls > 5);
        // the ID / ID_VIEW constants of the built views
        try (Stream<Path> s = Files.walk(BASE.resolve("target/classes"))) {
            for (Path f : s.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("$")).collect(Collectors.toList())) {
                // For example, za/co/X.class becomes za.co.X.class, and cutting the last six
                // characters leaves the class name za.co.X.
                String name = BASE.resolve("target/classes").relativize(f).toString().replace(File.separatorChar, '.');
                Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, getClass().getClassLoader());
                if (!IViewPart.class.isAssignableFrom(c)) {
                    continue;
                }
                for (String constant : new String[] {"ID", "ID_VIEW"}) {
                    try {
                        Field id = c.getDeclaredField(constant);
                        // Only static String fields are checked, so an instance field or a
                        // non-String ID is ignored rather than reported.
                        if (id.getType() == String.class && Modifier.isStatic(id.getModifiers())) {
                            Object value = id.get(null);
                            if (!views.containsKey(value)) {
                                wrong.add(c.getSimpleName() + "." + constant + " = " + value + " is not declared");
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        // this view has no such constant
                    }
                }
            }
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    @Test
    public void topMenusCarryTheLabelsClientWindowManagerLooksUp() throws Exception {
        // Labels come from every menu element under org.eclipse.ui.menus, at any nesting depth.
        Set<String> labels = new HashSet<>();
        for (Element e : elements("org.eclipse.ui.menus", "menu")) {
            labels.add(e.getAttribute("label"));
        }
        String source = sourceOf("za.co.sybenix.recurring.nurse.client.model.ClientWindowManager");
        // Every literal passed to equalsIgnoreCase in ClientWindowManager is treated as a menu
        // label. The set lookup below is case-sensitive, so the declared label must match the
        // literal exactly.
        Matcher m = Pattern.compile("equalsIgnoreCase\\(\"([^\"]+)\"\\)")
                .matcher(new String(Files.readAllBytes(ROOT.resolve(source)), "UTF-8"));
        List<String> missing = new ArrayList<>();
        int found = 0;
        while (m.find()) {
            found++;
            if (!labels.contains(m.group(1))) {
                missing.add(m.group(1));
            }
        }
        // At least four look-ups must be found; otherwise a moved file or a changed call style
        // would make the check meaningless.
        assertTrue("no menu look-ups found in " + source, found >= 4);
        assertTrue("menus missing: " + missing, missing.isEmpty());
    }
}
