/*
 * Reads each path listed in SET_FILE under SRC_DIR into a Unit holding its package, the names it
 * may declare, its plain and wildcard imports and every identifier-like word. It then spreads
 * breadth-first from the paths of BAD_FILE, adding each unit that uses a unit already added. Only
 * paths of the set count, so a bad path outside it is dropped, and each path is queued once, so
 * the spread ends. Output keeps insertion order: the bad files in the order listed, then their
 * users in the order found.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For tools/compile-all.sh --fixpoint: prints the failing files and every file of the set that uses
 * one of them, transitively, judged by package-qualified names (imports, same package, full names).
 *
 * Usage: java tools/Dependents.java SRC_DIR SET_FILE BAD_FILE
 */
public class Dependents {
    static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
    static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+(?:static\\s+)?([\\w.]+)(\\.\\*)?", Pattern.MULTILINE);
    /**
     * Matches only declarations that start a line with no indent, so nested members are skipped.
     * Group 1 is the last word, so the receiver-qualified Kotlin function fun String.trimAll gives
     * trimAll, and fun <T> first gives first.
     */
    static final Pattern TOP = Pattern.compile(
            "^(?:(?:public|internal|private|open|abstract|sealed|data|enum|inline|value|annotation|final|fun|const)\\s+)*"
                    + "(?:class|interface|object|typealias|fun|val|var|enum)\\s+(?:<[^>]*>\\s*)?(?:[\\w.<>?, ]+\\.)?(\\w+)",
            Pattern.MULTILINE);
    static final Pattern WORD = Pattern.compile("[A-Za-z_]\\w*");

    record Unit(String path, String pkg, Set<String> names, Set<String> imports, Set<String> wildcards,
                Set<String> words, String text) {}

    public static void main(String[] args) throws IOException {
        Path src = Path.of(args[0]);
        Map<String, Unit> units = new HashMap<>();
        for (String path : Files.readAllLines(Path.of(args[1]))) {
            if (path.isBlank()) continue;
            String text = Files.readString(src.resolve(path));
            Matcher p = PACKAGE.matcher(text);
            String pkg = p.find() ? p.group(1) : "";
            Set<String> names = new HashSet<>();
            // For a/b/Foo.kt the base is Foo, and FooKt is the class Kotlin makes for a file's
            // top-level functions.
            String base = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
            names.add(base);
            names.add(base + "Kt");
            Matcher t = TOP.matcher(text);
            while (t.find()) names.add(t.group(1));
            Set<String> imports = new HashSet<>();
            Set<String> wildcards = new HashSet<>();
            Matcher i = IMPORT.matcher(text);
            while (i.find()) (i.group(2) != null ? wildcards : imports).add(i.group(1));
            Set<String> words = new HashSet<>();
            Matcher w = WORD.matcher(text);
            while (w.find()) words.add(w.group());
            units.put(path, new Unit(path, pkg, names, imports, wildcards, words, text));
        }
        Set<String> out = new LinkedHashSet<>();
        Deque<String> todo = new ArrayDeque<>();
        for (String bad : Files.readAllLines(Path.of(args[2]))) {
            if (units.containsKey(bad) && out.add(bad)) todo.add(bad);
        }
        List<Unit> all = new ArrayList<>(units.values());
        while (!todo.isEmpty()) {
            Unit r = units.get(todo.poll());
            for (Unit f : all) {
                if (out.contains(f.path) || !uses(f, r)) continue;
                out.add(f.path);
                todo.add(f.path);
            }
        }
        out.forEach(System.out::println);
    }

    static boolean uses(Unit f, Unit r) {
        for (String n : r.names) {
            String full = r.pkg.isEmpty() ? n : r.pkg + "." + n;
            // An import of a member under the name, such as a.b.Foo.Inner for Foo in package a.b,
            // counts through the startsWith test. The bare-word test reads the whole text,
            // comments and strings included.
            if (f.imports.contains(full) || f.text.contains(full + ".")) return true;
            for (String imp : f.imports) if (imp.startsWith(full + ".")) return true;
            if (f.words.contains(n) && (f.pkg.equals(r.pkg) || f.wildcards.contains(r.pkg))) return true;
        }
        return false;
    }
}
