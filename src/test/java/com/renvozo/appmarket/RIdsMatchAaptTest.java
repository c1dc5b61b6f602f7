package com.renvozo.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Every resource aapt compiled must carry the id the hand-written R classes give it. */
public class RIdsMatchAaptTest {

    @Test
    public void aaptIdsEqualHandWrittenR() throws Exception {
        // The path comes from the aapt.rtxt system property.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("aapt.rtxt")));
        assertTrue("R.txt is empty", lines.size() > 0);
        List<String> wrong = new ArrayList<>();
        for (String line : lines) {
            // An R.txt line is "type class name value", for example "int id foo 0x7f0a0001". The
            // limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole, spaces included.
            String[] p = line.split(" ", 4);
            Object aapt = p[0].equals("int[]") ? parseArray(p[3]) : Integer.decode(p[3]);
            for (Class<?> r : new Class<?>[] {R.class, cn.elreza.ko.plugin.sdk.R.class}) {
                Object given = value(r, p[1], p[2]);
                // The library R is checked only for names it declares. The app's R must have every
                // entry, and a missing one counts as wrong.
                if (given == null && r != R.class) continue;
                if (given instanceof int[] ? !Arrays.equals((int[]) given, (int[]) aapt) : !aapt.equals(given)) {
                    wrong.add(r.getName() + " " + line + " but R has " + (given instanceof int[] ? Arrays.toString((int[]) given) : given));
                }
            }
        }
        // The failure message lists every mismatch, one per line.
        assertEquals(String.join("\n", wrong), 0, wrong.size());
    }

    private static int[] parseArray(String s) {
        // Braces and whitespace are stripped, so "{ }" gives an empty array.
        String body = s.replaceAll("[{}\\s]", "");
        return body.isEmpty() ? new int[0] : Arrays.stream(body.split(",")).mapToInt(Integer::decode).toArray();
    }

    private static Object value(Class<?> r, String type, String name) throws IllegalAccessException {
        // The nested class whose simple name is the resource class, such as "id" or "styleable",
        // is the one searched.
        for (Class<?> c : r.getClasses()) {
            if (!c.getSimpleName().equals(type)) continue;
            try {
                Field f = c.getField(name);
                return f.get(null);
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
        return null;
    }
}
