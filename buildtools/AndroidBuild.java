import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step for the Android parts that Maven has no plug-in for (run by maven-antrun-plugin):
 * jetifies the support-library aars, puts every aar's classes into target/classes, and packages the
 * app's and the aars' resources with aapt, which writes an R.java for each package.
 * Arguments: project dir, build dir (holding aars.txt, the aars' paths that maven-dependency-plugin lists).
 */
public class AndroidBuild {
    /** Support-library aars rewritten to AndroidX. */
    private static final Set<String> JETIFIED = Set.of("caldroid", "ucrop");
    /** Test-only aars: surefire puts their classes on the test classpath. */
    private static final Set<String> TEST_ONLY = Set.of("monitor", "espresso-idling-resource");

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]), target = Path.of(args[1]);
        Path aars = target.resolve("aars"), classes = target.resolve("classes");
        Set<FileMapping> mappings = new HashSet<>();
        for (String path : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            Path aar = Path.of(path);
            String name = aar.getFileName().toString().replaceFirst("-[0-9][^-]*(-[^-]*)?\\.aar$", "");
            if (JETIFIED.contains(name)) {
                Path jetified = target.resolve("jetified").resolve(name + ".aar");
                if (!Files.exists(jetified)) {
                    mappings.add(new FileMapping(aar.toFile(), jetified.toFile()));
                }
            } else {
                unzip(aar, aars.resolve(name));
            }
        }
        if (!mappings.isEmpty()) {
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, false, false, false, null).transform2(mappings, true, false);
        }
        for (String name : JETIFIED) {
            unzip(target.resolve("jetified").resolve(name + ".aar"), aars.resolve(name));
        }

        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString()));
        StringBuilder packages = new StringBuilder("com.fenneria.pusherchatsdk");
        Pattern packageAttribute = Pattern.compile("package=\"([^\"]+)\"");
        try (var dirs = Files.list(aars)) {
            for (Path aar : dirs.sorted().toList()) {
                if (TEST_ONLY.contains(aar.getFileName().toString())) {
                    continue;
                }
                for (Path jar : jars(aar)) {
                    unzip(jar, classes);
                }
                Path res = aar.resolve("res");
                if (Files.isDirectory(res)) {
                    command.add("-S");
                    command.add(res.toString());
                }
                Matcher matcher = packageAttribute.matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
                if (matcher.find()) {
                    packages.append(':').append(matcher.group(1));
                }
            }
        }
        Path generated = target.resolve("generated-sources/r");
        Files.createDirectories(generated);
        command.addAll(List.of("-A", project.resolve("src/main/assets").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", packages.toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static List<Path> jars(Path aar) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) {
            jars.add(aar.resolve("classes.jar"));
        }
        Path libs = aar.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (var files = Files.list(libs)) {
                files.filter(file -> file.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                Path out = into.resolve(entry.getName()).normalize();
                if (!out.startsWith(into) || entry.getName().startsWith("META-INF")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
