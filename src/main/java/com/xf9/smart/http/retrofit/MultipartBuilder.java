package com.xf9.smart.http.retrofit;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart form part that uploads one file.
 */
public class MultipartBuilder {

    /**
     * The part is named name and carries the file under its own file name; the content type is
     * guessed from the file name, or application/octet-stream when unknown.
     */
    public static MultipartBody.Part createPart(String name, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        RequestBody body = RequestBody.create(MediaType.parse(type), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
