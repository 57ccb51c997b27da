// Build step run by maven-antrun (generate-sources): unpacks the AARs that maven-dependency-plugin copied
// into target/aar (classes into target/classes, res into target/aar-res with the three fixes Debian's aapt
// v1 needs), the test AARs of target/aar-test into target/test-classes, runs aapt for R and
// target/resources.ap_, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Its main takes the Maven target directory as args[0] and resolves the manifest and res against
 * the working directory, so it must run from the project root.
 */
public class PrepareAndroid {
    static final String APP_PACKAGE = "com.welvovel.main";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path base = Paths.get("").toAbsolutePath();
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        // The app's own res comes first; aapt gives the leftmost -S directory precedence, and
        // --auto-add-overlay lets the library dirs added later bring in resources the app lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // A sorted set drops duplicates and keeps the --extra-packages order stable; the base
        // package is always in it, even if no AAR names it.
        Set<String> packages = new TreeSet<>(Set.of("com.welvovel.base"));
        for (Path aar : list(target.resolve("aar"))) {
            // For example, target/aar/foo.aar unpacks its res into target/aar-res/foo.
            Path res = target.resolve("aar-res").resolve(aar.getFileName().toString().replace(".aar", ""));
            String pkg = unpack(aar, classes, res);
            // The app's own package is left out, since aapt already writes its R from the manifest
            // given by -M.
            if (pkg != null && !pkg.equals(APP_PACKAGE)) packages.add(pkg);
            // Only an AAR that had res/ entries leaves a directory to pass to aapt.
            if (Files.isDirectory(res)) {
                aapt.add("-S");
                aapt.add(res.toString());
            }
        }
        // Test AARs pass a null res, so they give no resources, their package is not used, and
        // their jars lose META-INF.
        for (Path aar : list(target.resolve("aar-test"))) unpack(aar, testClasses, null);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // Each extra package gets its own R class under the -J directory, next to the -F resource
        // package that Robolectric loads.
        aapt.addAll(List.of("-I", FRAMEWORK, "--extra-packages", String.join(":", packages),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // On the test classpath this file is com/android/tools/test_config.properties, which
        // Robolectric reads to find the manifest, the resources and the package.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            // The list is sorted, so the -S order, and which jar's class overwrites another, are
            // the same on every run.
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unpacks one AAR and answers the package of its manifest. */
    static String unpack(Path aar, Path classes, Path res) throws Exception {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                // The res != null flag also decides whether META-INF is kept: main AARs keep it
                // and test AARs drop it.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unzip(zip.getInputStream(e), classes, res != null);
                } else if (name.equals("AndroidManifest.xml")) {
                    // A regex over the raw manifest takes the first package attribute; pkg stays
                    // null when there is none.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    if (m.find()) pkg = m.group(1);
                } else if (res != null && name.startsWith("res/")) {
                    // Strips the res/ prefix, so res/values/values.xml goes to
                    // <res>/values/values.xml.
                    Path out = res.resolve(name.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML is rewritten; images and other binaries are copied byte for byte.
                    if (name.endsWith(".xml")) data = fix(name, new String(data, "UTF-8")).getBytes("UTF-8");
                    Files.write(out, data);
                }
            }
        }
        return pkg;
    }

    /** Test AARs leave out META-INF: their Kotlin module files are newer than this compiler reads. */
    static void unzip(InputStream in, Path dir, boolean metaInf) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || (!metaInf && e.getName().startsWith("META-INF/"))) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as names starting with ../, are
                // skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The three things aapt v1 rejects in newer libraries' resources. */
    static String fix(String name, String xml) throws Exception {
        // This applies to every XML file, layouts included: each "@id/ reference becomes an "@+id/
        // declaration.
        xml = xml.replace("\"@id/", "\"@+id/");
        if (!name.startsWith("res/values")) return xml;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // A tag like <id name="x"/> becomes <item type="id" name="x"/>.
        for (Element id : elements(doc, "id")) {
            Element item = (Element) doc.renameNode(id, null, "item");
            item.setAttribute("type", "id");
        }
        for (Element styleable : elements(doc, "declare-styleable")) {
            Set<String> seen = new HashSet<>();
            // The first attr of each name stays and later duplicates are removed; android: attrs
            // lose their format and all child nodes, so they only reference the framework
            // attribute.
            for (Element attr : children(styleable, "attr")) {
                String attrName = attr.getAttribute("name");
                if (!seen.add(attrName)) {
                    styleable.removeChild(attr);
                } else if (attrName.startsWith("android:")) {
                    attr.removeAttribute("format");
                    for (Node c; (c = attr.getFirstChild()) != null; ) attr.removeChild(c);
                }
            }
        }
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /**
     * Copies the live NodeList first, because renaming nodes while walking it would change the
     * list underfoot.
     */
    static List<Element> elements(Document doc, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    /**
     * Only direct children are taken, and into a copy, so the loop over them may remove them.
     */
    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && ((Element) c).getTagName().equals(tag)) list.add((Element) c);
        return list;
    }
}
