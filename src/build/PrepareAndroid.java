/*
 * Unpacks each listed AAR, copies its jar contents into target/classes or target/test-classes, and
 * compiles the library and app resources with aapt2. One aapt2 link then merges the compiled zips
 * into target/resources.ap_, pins ids from the committed R.java, and writes R sources plus a text
 * symbol table. That table is read back to write an R class for each remaining library package,
 * and the test config file is written last. Each external step goes through run, which stops the
 * build on a nonzero exit.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (JDK only). It puts the AARs' classes on the class
 * paths, links the app's and the AARs' resources with aapt2 (ids kept stable from
 * src/main/r-ids/com/peltavio/R.java), writes the R classes and Robolectric's test_config.
 * Arguments: project dir, runtime AAR list file, test AAR list file.
 */
public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * These go to --extra-packages, so aapt2 writes their R classes itself. They also seed the
     * done set, so writeLibraryR skips them.
     */
    static final String[] EXTRA_PACKAGES = {"com.payu.ui", "com.payu.otpassist", "com.example.sabpaisapaymentgateway"};

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path work = target.resolve("aapt");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(work);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(gen);

        List<String> runtime = readList(Paths.get(args[1]));
        List<String> test = readList(Paths.get(args[2]));
        // An AAR on both lists is handled only as runtime, so its classes are copied once.
        test.removeAll(runtime);

        List<String[]> libs = new ArrayList<>(); // package, res zip (or null), R.txt
        // n spans both loops so each AAR gets its own folder: three runtime and two test AARs use
        // aar0 to aar4.
        int n = 0;
        for (String aar : runtime) {
            Path dir = work.resolve("aar" + (n++));
            // Cleared first because folder names are reused between builds; otherwise stale files
            // from an earlier AAR at the same index would be linked or copied.
            deleteTree(dir);
            unzip(Paths.get(aar), dir);
            copyClasses(dir, classes);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            String zip = null;
            // Compiled only when res holds a regular file; otherwise zip stays null and the
            // library adds no -R input to the link.
            if (Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) {
                zip = dir.resolve("res.zip").toString();
                run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip);
            }
            libs.add(new String[]{pkg, zip, dir.resolve("R.txt").toString()});
        }
        for (String aar : test) {
            Path dir = work.resolve("aar" + (n++));
            deleteTree(dir);
            unzip(Paths.get(aar), dir);
            copyClasses(dir, testClasses);
        }

        Path appZip = work.resolve("app.zip");
        run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());
        Path ids = work.resolve("stable-ids.txt");
        writeStableIds(base.resolve("src/main/r-ids/com/peltavio/R.java"), ids);

        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "-I", FRAMEWORK, "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--java", gen.toString(), "--output-text-symbols", work.resolve("R.txt").toString(),
                "--stable-ids", ids.toString(), "--extra-packages", String.join(":", EXTRA_PACKAGES)));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            link.add("-A");
            link.add(base.resolve("src/main/assets").toString());
        }
        // Library zips go in list order and the app zip last. aapt2 lets the later of two
        // conflicting resources win, so the app's definitions override a library's.
        for (String[] lib : libs) {
            if (lib[1] != null) {
                link.add("-R");
                link.add(lib[1]);
            }
        }
        link.add("-R");
        link.add(appZip.toString());
        run(link.toArray(new String[0]));

        Map<String, String> linked = readSymbols(work.resolve("R.txt"));
        Set<String> done = new HashSet<>(List.of("com.peltavio"));
        done.addAll(List.of(EXTRA_PACKAGES));
        for (String[] lib : libs) {
            // done.add is false for a package already seen, so among AARs sharing a package only
            // the first gets an R class. An AAR with no manifest package or no R.txt gets none.
            if (lib[0] != null && done.add(lib[0]) && Files.exists(Paths.get(lib[2]))) {
                writeLibraryR(lib[0], Paths.get(lib[2]), linked, gen);
            }
        }

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.peltavio\n");
    }

    /**
     * A missing file gives an empty list. Otherwise the text is trimmed, split on the platform
     * path separator, and only .aar entries are kept: "a.jar:b.aar" on Unix gives [b.aar]. The
     * list is mutable, which main needs for removeAll.
     */
    static List<String> readList(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(file)) {
            return out;
        }
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * Reverse path order puts children before their parents, so each directory is empty when it is
     * deleted; a missing path does nothing.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        try (var s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                Files.delete(p);
            }
        }
    }

    /**
     * A res folder holding only empty subfolders counts as empty.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Entries whose normalized path falls outside dir, such as "../x", are skipped. Parent folders
     * are created per file because a zip need not list directory entries.
     */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyClasses(Path aarDir, Path into) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) {
            jars.add(aarDir.resolve("classes.jar"));
        }
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (var s = Files.list(aarDir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) {
                        continue;
                    }
                    Path out = into.resolve(e.getName()).normalize();
                    if (!out.startsWith(into)) {
                        continue;
                    }
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Uses the first package="..." match in the raw text, not an XML parse; returns null when the
     * file or the attribute is missing.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Turns the committed R.java into aapt2's stable-ids list, styleable arrays left out. */
    static void writeStableIds(Path rJava, Path out) throws IOException {
        // A nested class line sets the current type, and each int field under it becomes one line.
        // Long.decode accepts hex or decimal, and the output is always eight hex digits: "int icon
        // = 16;" under class drawable yields drawable/icon = 0x00000010 after the package prefix.
        // int[] fields never match the pattern, styleable ints are skipped, and fields before any
        // class line are ignored because current is still null.
        Pattern type = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        StringBuilder sb = new StringBuilder();
        String current = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher t = type.matcher(line);
            if (t.find()) {
                current = t.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            if (f.find() && current != null && !current.equals("styleable")) {
                long v = Long.decode(f.group(2));
                sb.append("com.peltavio:").append(current).append('/').append(f.group(1))
                        .append(" = 0x").append(String.format("%08x", v)).append('\n');
            }
        }
        Files.writeString(out, sb.toString());
    }

    /** "type name" -> value, from aapt2's text symbols. */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                map.put(p[1] + " " + p[2], p[3]);
            }
        }
        return map;
    }

    /** A library's R class: the names of its own R.txt, with the values the app's link gave them. */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> linked, Path gen) throws IOException {
        // Values come from the app's link so ids match resources.ap_. Names the link lacks are
        // dropped, except styleable ints, which are array indexes and keep the library's own
        // value. TreeMap keeps the type classes sorted, so the output order is stable between
        // builds.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) {
                continue;
            }
            String value = linked.get(p[1] + " " + p[2]);
            if (value == null) {
                if (!p[1].equals("styleable") || p[0].equals("int[]")) {
                    continue;
                }
                value = p[3];
            }
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("        public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            sb.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    /**
     * inheritIO sends aapt2 output to the build log. A nonzero exit throws IOException with the
     * command cut to 300 characters.
     */
    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", cmd).substring(0, Math.min(300, String.join(" ", cmd).length())));
        }
    }
}
