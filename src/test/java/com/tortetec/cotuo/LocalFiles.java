package com.tortetec.cotuo;

import com.tortetec.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The app's local folders outlive a test (Util keeps its paths): each test starts them empty. */
class LocalFiles {
    static void clear() {
        Util.checkLocalFolder();
        for (String folder : new String[]{Util.local_photo_path, Util.local_movie_path}) {
            for (File f : new File(folder).listFiles()) {
                f.delete();
            }
        }
    }

    /** Writes size random bytes to the file and returns them. */
    static byte[] write(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }
}
