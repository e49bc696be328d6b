// Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AARs onto the class path, jetifies the
// old support-library AARs, runs Debian's aapt to make R and the resource apk, and writes Robolectric's test config.
// Usage: java build/PrepareAndroid.java <basedir> <framework-res.apk> <aar paths joined by the path separator>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Steps in main run in a fixed order: every AAR must be unpacked and its res folder collected
 * before aapt runs, and aapt must have written the app's R.java before the library R classes are
 * derived from it.
 */
public class PrepareAndroid {
    /**
     * App package: where aapt's R.java is read and edited, what the library R types extend, the
     * fallback of manifestPackage, and the custom package in the test config.
     */
    static final String APP = "com.talrirex.uis";
    /**
     * Matched as a prefix of the AAR name without .aar, so a name with a version suffix still
     * counts.
     */
    static final List<String> JETIFY = List.of("ahbottomnavigation", "compact-calendar-view", "expandablerecyclerview");
    /**
     * Pairs applied in order with String.replace, in slash form for class files and turned into
     * dots for XML. Specific classes must come before a broad package prefix: if
     * android/support/v4/view/ ran before the ViewPager entry, the name would already read
     * androidx/core/view/ViewPager and the specific entry would no longer match.
     */
    static final String[][] SUPPORT_TO_ANDROIDX = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/FloatingActionButton", "com/google/android/material/floatingactionbutton/FloatingActionButton"},
        {"android/support/design/widget/Snackbar", "com/google/android/material/snackbar/Snackbar"},
        {"android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/animation/LinearOutSlowInInterpolator", "androidx/interpolator/view/animation/LinearOutSlowInInterpolator"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v7/content/res/AppCompatResources", "androidx/appcompat/content/res/AppCompatResources"},
        {"android/support/v7/widget/PopupMenu", "androidx/appcompat/widget/PopupMenu"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        String frameworkRes = args[1];
        // No third argument means no AARs; path entries not ending in .aar are dropped.
        List<Path> aars = args.length < 3 ? List.of() : Arrays.stream(args[2].split(File.pathSeparator))
                .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
        Path classes = target.resolve("classes"), unpacked = target.resolve("aars"), gen = target.resolve("generated-sources/r");
        Path assets = target.resolve("assets");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        // App assets are copied first, so an AAR asset at the same relative path overwrites it
        // later.
        copyTree(base.resolve("src/main/assets"), assets);
        List<String> resDirs = new ArrayList<>();
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            // Unpacking and the resource rewrite run once per AAR name; the .done marker is
            // written last, so a run that fails earlier leaves no marker and the AAR is redone
            // next time.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir, null);
                boolean jetify = JETIFY.stream().anyMatch(name::startsWith);
                fixResources(dir.resolve("res"), name, jetify);
                Files.writeString(dir.resolve(".done"), "");
            }
            // Classes are extracted on every run, outside the marker check, so target/classes is
            // refilled even when the unpacked tree is reused.
            boolean jetify = JETIFY.stream().anyMatch(name::startsWith);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classes, jetify ? PrepareAndroid::jetify : null);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                for (Path l : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(l, classes, null);
            }
            copyTree(dir.resolve("assets"), assets);
            if (Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path rtxt = dir.resolve("R.txt");
            // Keyed by the library's manifest package; LinkedHashMap keeps AAR order, and a second
            // AAR with the same package replaces the first one's R.txt.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) libraries.put(manifestPackage(dir.resolve("AndroidManifest.xml")), rtxt);
        }

        // -m puts R.java under package folders inside -J, -f overwrites earlier output, and
        // --auto-add-overlay lets resources found only in the later -S folders be added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-I", frameworkRes,
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before R.java is read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(APP.replace('.', '/')).resolve("R.java");
        // Only the nested type classes lose final, so the library R classes below can extend them;
        // the int fields stay final.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        for (Map.Entry<String, Path> lib : libraries.entrySet()) {
            // Skips the app package, which manifestPackage also returns when no package attribute
            // is found, so the app's R is not overwritten.
            if (lib.getKey().equals(APP)) continue;
            Set<String> types = new TreeSet<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] parts = line.split(" ");
                // R.txt lines read like "int string app_name" followed by an id. parts[1] is the
                // type, kept only when the app R declares that nested class; the trailing space
                // keeps a type from matching a longer class name. TreeSet drops duplicates and
                // sorts.
                if (parts.length > 2 && r.contains("public static class " + parts[1] + " ")) types.add(parts[1]);
            }
            StringBuilder sb = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            // For a library package p, p.R.string becomes an empty class extending
            // com.talrirex.uis.R.string, so library code reading p.R.string.x finds the app's
            // static field through inheritance, with the ids aapt gave the app.
            for (String t : types) sb.append("    public static final class ").append(t).append(" extends ").append(APP).append(".R.").append(t).append(" {}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n").toString());
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP + "\n");
    }

    interface Transform { byte[] apply(String entry, byte[] data) throws IOException; }

    /**
     * Files are truncated on write, so a later entry or archive with the same path replaces an
     * earlier one.
     */
    static void unzip(Path zip, Path dir, Transform transform) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // && binds tighter than ||, so an entry is skipped when its normalised path falls
                // outside dir, or when it is a .SF file under META-INF.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                byte[] data = in.readAllBytes();
                if (transform != null) data = transform.apply(e.getName(), data);
                Files.write(out, data);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still yields the target folder, so target/assets exists for aapt's -A.
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Only the first package attribute in the text counts; with none, APP comes back and main
        // skips that library.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : APP;
    }

    /** Rewrites what aapt v1 cannot read, and support-library names in jetified AARs. */
    static void fixResources(Path res, String name, boolean jetify) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f), y = x;
                // In every folder, <id name="x"/> becomes <item type="id" name="x"/>.
                y = y.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // In values folders only, declarations of android: attrs lose their format
                // attribute in either attribute order. For example, <attr name="android:textColor"
                // format="color"/> becomes <attr name="android:textColor"/>.
                if (f.getParent().getFileName().toString().startsWith("values"))
                    y = y.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                // For AARs named material*, layout references "@id/x become "@+id/x, which
                // declares the id where it is used.
                if (name.startsWith("material") && f.getParent().getFileName().toString().startsWith("layout"))
                    y = y.replaceAll("\"@id/", "\"@+id/");
                if (jetify) for (String[] m : SUPPORT_TO_ANDROIDX) y = y.replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
                if (!y.equals(x)) Files.writeString(f, y);
            }
        }
    }

    /** Maps android.support names to AndroidX in a class file's constant pool (its UTF-8 entries). */
    static byte[] jetify(String entry, byte[] data) throws IOException {
        if (!entry.endsWith(".class")) return data;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool slots run from 1 to count-1. The count is written unchanged because only entry
        // contents change, and the rest of the class refers to entries by index, not by offset.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    // readUTF and writeUTF use the same two-byte length plus modified UTF-8 that
                    // CONSTANT_Utf8 entries hold, so a longer replaced name just gets a larger
                    // length.
                    String s = in.readUTF();
                    for (String[] m : SUPPORT_TO_ANDROIDX) s = s.replace(m[0], m[1]);
                    out.writeUTF(s);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                // Long and double take 8 bytes and two pool slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Class, String, MethodType, Module and Package entries hold one two-byte index.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // Field, method and interface-method refs, NameAndType, Dynamic and InvokeDynamic
                // entries each hold two two-byte indices, four bytes in all.
                default: out.writeInt(in.readInt());
            }
        }
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
