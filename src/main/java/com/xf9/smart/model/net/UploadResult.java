package com.xf9.smart.model.net;

/**
 * Reply of the health server's uploads. Only the HTTP status of the reply is used, so no field
 * of the body is read.
 */
public class UploadResult {
}
