package com.xf9.smart.model.net;

/**
 * Reply of the health server's getLastRecordTimes. Nothing calls that endpoint, so no field is
 * read.
 */
public class UploadDataBean {
}
