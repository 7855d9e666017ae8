package com.xf9.smart.http.retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded response body to a file.
 */
public class FIleDownloadBuilder {

    /**
     * Creates the parent folder if needed and replaces the file at path with the body. On a write
     * error the error is printed and the partial file is deleted. The body is closed either way.
     */
    public static void createFile(ResponseBody body, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean written = false;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            body.close();
        }
        if (!written) {
            file.delete();
        }
    }
}
