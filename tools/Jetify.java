// Build tool, run by android-prepare.sh: rewrites the Android support-library names in a library's classes to
// their AndroidX names, as Gradle's Jetifier does for a support-era AAR in an AndroidX app.
// usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java <classes dir>
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Entries are tried in order and the first matching prefix wins, so a specific class must come
     * before a broader package prefix. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
     * android/support/v4/view/ViewCompat falls through to androidx/core/view/ViewCompat. Names
     * matching no entry keep their name.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        // args[0] is required, and the walk goes through every subdirectory. Try-with-resources
        // closes the walk's stream.
        try (var files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] in = Files.readAllBytes(p);
                // Decoding as ISO-8859-1 maps each byte to one char, so this cheap check skips
                // classes that never mention the support package and leaves those files untouched.
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                // With flags 0 nothing is recomputed, and the frames and max values read in are
                // written back with only their names changed.
                ClassWriter w = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(w, remapper), 0);
                // The class file is overwritten in place.
                Files.write(p, w.toByteArray());
            }
        }
    }
}
