/*
 * Reads each table file's int literals and checks that each is an app id of the form 0x7fTTxxxx
 * with a known type byte. It groups them by type, then name, in sorted maps, so the output is the
 * same from run to run. It then gathers the names the res folders already define and writes
 * values/public.xml with one public entry per pinned name. It also writes
 * values/table_defaults.xml, with an id item for every pinned id and a placeholder for every other
 * pinned name no folder defines. Arguments before -- are tables; those after are res folders.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (run by android-res.sh): reads the resource-id tables that the code holds as int
 * literals and writes, into a merged res folder, a public.xml that pins each name to the number
 * its table gives, an ids.xml that declares every view id, and a plain definition for each pinned
 * name that neither the app's res nor an AAR defines (aapt refuses a public name with no
 * definition).
 *
 * Usage: java tools/IdTables.java OUT_RES_DIR TABLE.java... -- RES_DIR...
 */
public class IdTables {

    /** Type byte (0x7fTT0000) to aapt type name, as the tables hold them. */
    static final Map<Integer, String> TYPES = Map.of(
            0x07, "dimen", 0x08, "drawable", 0x09, "id", 0x0a, "integer", 0x0d, "menu", 0x11, "string");

    /**
     * Takes either a public static final int field or any line that starts with NAME = value;,
     * where the value is decimal or lower-case 0x hex.
     */
    static final Pattern FIELD = Pattern.compile(
            "(?:public\\s+static\\s+final\\s+int\\s+|^\\s*)(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;", Pattern.MULTILINE);
    static final Pattern DEFINED = Pattern.compile(
            "<(string|dimen|drawable|integer|item|color)\\b[^>]*?name=\"([^\"]+)\"([^>]*)>");

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[0]);
        List<Path> tables = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        boolean res = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--")) res = true;
            else (res ? resDirs : tables).add(Path.of(args[i]));
        }

        // type -> name -> value
        Map<String, Map<String, Integer>> pinned = new TreeMap<>();
        for (Path table : tables) {
            Matcher m = FIELD.matcher(Files.readString(table));
            while (m.find()) {
                String v = m.group(2);
                // Parsed as long so that a literal above the int range still parses and is then
                // refused by the check below. For 0x7f090012 the type byte is 0x09, an id, and the
                // top byte is 0x7f.
                long value = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                String type = TYPES.get((int) (value >> 16) & 0xff);
                if ((value >> 24) != 0x7f || type == null) {
                    throw new IllegalStateException(table + ": " + m.group(1) + " = " + v + " is no app resource id");
                }
                // A name met again in the same type, in this or a later table, keeps the last
                // value.
                pinned.computeIfAbsent(type, t -> new TreeMap<>()).put(m.group(1), (int) value);
            }
        }

        Map<String, Set<String>> defined = new HashMap<>();
        for (Path dir : resDirs) collectDefined(dir, defined);

        Path values = out.resolve("values");
        Files.createDirectories(values);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder defaults = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Integer>> type : pinned.entrySet()) {
            Set<String> have = defined.getOrDefault(type.getKey(), Set.of());
            for (Map.Entry<String, Integer> e : type.getValue().entrySet()) {
                String name = e.getKey();
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", type.getKey(), name, e.getValue()));
                // Every pinned id gets an item whether or not a res folder declares it; other
                // types get a placeholder only when missing.
                if (type.getKey().equals("id")) {
                    defaults.append("  <item type=\"id\" name=\"").append(name).append("\" />\n");
                } else if (!have.contains(name)) {
                    defaults.append(placeholder(type.getKey(), name, out));
                }
            }
        }
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(values.resolve("table_defaults.xml"), defaults.append("</resources>\n").toString());
    }

    /** The plainest definition of a name that no res folder has. */
    static String placeholder(String type, String name, Path out) throws IOException {
        switch (type) {
            case "string":
                // For sign_in_title the text is Sign in title. A name made only of underscores
                // trims to empty and is then used as it stands.
                String words = name.replace('_', ' ').trim();
                words = words.isEmpty() ? name : Character.toUpperCase(words.charAt(0)) + words.substring(1);
                return "  <string name=\"" + name + "\" formatted=\"false\">" + words + "</string>\n";
            case "dimen":
                // A name containing text, such as title_text_size, gets 14sp; any other gets 8dp.
                return "  <dimen name=\"" + name + "\">" + (name.contains("text") ? "14sp" : "8dp") + "</dimen>\n";
            case "integer":
                return "  <integer name=\"" + name + "\">0</integer>\n";
            case "drawable":
                // a solid colour that differs from name to name, mid-tone so black or white text stays readable
                int h = name.hashCode();
                // Each channel is 0x60 plus seven bits of the hash, so it lies between 0x60 and
                // 0xdf. String.hashCode is fixed by the Java spec, so a name keeps its colour from
                // build to build.
                return String.format("  <drawable name=\"%s\">#ff%02x%02x%02x</drawable>%n", name,
                        0x60 + (h & 0x7f), 0x60 + ((h >> 8) & 0x7f), 0x60 + ((h >> 16) & 0x7f));
            case "menu":
                Path menu = out.resolve("menu");
                Files.createDirectories(menu);
                Files.writeString(menu.resolve(name + ".xml"),
                        "<menu xmlns:android=\"http://schemas.android.com/apk/res/android\" />\n");
                // A menu is its own file under res/menu, so it adds nothing to the values file.
                return "";
            default:
                throw new IllegalArgumentException(type);
        }
    }

    static void collectDefined(Path dir, Map<String, Set<String>> defined) throws IOException {
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String folder = f.getParent().getFileName().toString();
                // Qualifiers are cut from the folder name, so values-de counts as values and
                // drawable-hdpi as drawable.
                String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
                String file = f.getFileName().toString();
                if (type.equals("values")) {
                    Matcher m = DEFINED.matcher(Files.readString(f));
                    while (m.find()) {
                        String t = m.group(1);
                        if (t.equals("item")) {
                            // An item tag counts under its type attribute; an item with none is
                            // skipped.
                            Matcher it = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(0));
                            if (!it.find()) continue;
                            t = it.group(1);
                        }
                        defined.computeIfAbsent(t, k -> new HashSet<>()).add(m.group(2));
                    }
                } else if (file.contains(".")) {
                    // Outside values, a file defines the name before its first dot, so icon.9.png
                    // defines icon.
                    defined.computeIfAbsent(type, k -> new HashSet<>()).add(file.substring(0, file.indexOf('.')));
                }
            }
        }
    }
}
