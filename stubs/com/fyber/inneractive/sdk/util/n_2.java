/* Stand-in for the Fyber SDK's file utility util.n_2 (stubs/): the SDK's directory and a file write. */
package com.fyber.inneractive.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class n_2 {

    /** The directory the SDK keeps its files in. */
    public static String a = new File(System.getProperty("java.io.tmpdir"), "inneractive").getPath();

    /** Writes bytes to dir/fileName, making dir if needed; true on success. */
    public static boolean a(String fileName, String dir, byte[] bytes) {
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
