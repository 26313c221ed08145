package com.renrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/** Every built class with a string table loads, its table filled with empty strings. */
public class StringTablesTest {

    @Test
    public void everyTableClassLoads() throws Exception {
        Path root = Paths.get("src/main/java");
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(root)) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).filter(StringTablesTest::hasTable).collect(Collectors.toList());
        }
        int loaded = 0;
        for (Path p : sources) {
            String name = root.relativize(p).toString().replace(".java", "").replace('/', '.').replace('\\', '.');
            Class<?> c;
            try {
                c = Class.forName(name, true, getClass().getClassLoader());
            } catch (ClassNotFoundException notInBuildYet) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == String[].class && Modifier.isStatic(f.getModifiers()) && Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    String[] table = (String[]) f.get(null);
                    assertTrue(name + "." + f.getName(), table.length > 0);
                    for (String s : table) {
                        assertEquals(name + "." + f.getName(), "", s);
                    }
                }
            }
            loaded++;
        }
        assertTrue("no table class in the build", loaded > 0);
    }

    private static boolean hasTable(Path p) {
        try {
            return new String(Files.readAllBytes(p), "UTF-8").contains("java.util.Arrays.fill(");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
