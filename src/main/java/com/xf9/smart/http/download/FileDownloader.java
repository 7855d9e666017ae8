package com.xf9.smart.http.download;

import android.content.Context;
import android.webkit.URLUtil;

import com.xf9.smart.db.bean.FileDownLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Downloads one file into a folder with several threads, each fetching its own byte range. How
 * far each thread got is kept through FileService (table FILE_DOWN_LOG), so a download that was
 * stopped or failed resumes from there on the next try; the record is removed once it completes.
 */
public class FileDownloader {
    private static final int TIMEOUT = 10 * 1000;
    private static final int PROGRESS_INTERVAL = 500;

    private final FileService fileService;
    private final String downloadUrl;
    private final File saveFile;
    private final int fileSize;
    private final int threadNum;
    /** Bytes of each thread's range that are already written. */
    private final AtomicIntegerArray downLengths;
    /** Whether downLengths came from an earlier, unfinished download. */
    private final boolean resumed;
    private volatile boolean exited;
    private volatile Exception failure;

    /**
     * Asks the server for the file's size and name and looks up the progress of an earlier try.
     *
     * @throws IOException when the server cannot be reached or does not tell the size
     */
    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
        this.downloadUrl = downloadUrl;
        this.threadNum = Math.max(1, threadNum);
        this.fileService = new FileService(context);
        HttpURLConnection conn = open(0, -1);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + downloadUrl);
            }
            fileSize = conn.getContentLength();
            if (fileSize <= 0) {
                throw new IOException("Unknown file size for " + downloadUrl);
            }
            String name = URLUtil.guessFileName(downloadUrl, conn.getHeaderField("Content-Disposition"),
                    conn.getContentType());
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            saveFile = new File(saveDir, name);
        } finally {
            conn.disconnect();
        }

        downLengths = new AtomicIntegerArray(this.threadNum);
        List<FileDownLog> logs = fileService.getData(downloadUrl);
        boolean usable = logs.size() == this.threadNum && saveFile.length() == fileSize;
        for (FileDownLog log : logs) {
            int id = log.getThreadid();
            if (id < 0 || id >= this.threadNum || log.getDownlength() > rangeLength(id)) {
                usable = false;
                break;
            }
            downLengths.set(id, log.getDownlength());
        }
        resumed = usable;
        if (!resumed) {
            for (int i = 0; i < this.threadNum; i++) {
                downLengths.set(i, 0);
            }
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Downloads the remaining ranges, reporting the bytes done about twice a second, and calls
     * onDownloadSuccess with the file's path when all are done. Returns without it after exit().
     *
     * @throws Exception the first error of a download thread; the progress so far stays saved
     */
    public void download(DownloadProgressListener listener) throws Exception {
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        try {
            file.setLength(fileSize);
        } finally {
            file.close();
        }
        if (!resumed) {
            Map<Integer, Integer> start = new HashMap<>();
            for (int i = 0; i < threadNum; i++) {
                start.put(i, 0);
            }
            fileService.delete(downloadUrl);
            fileService.save(downloadUrl, start);
        }

        Thread[] threads = new Thread[threadNum];
        for (int i = 0; i < threadNum; i++) {
            if (downLengths.get(i) < rangeLength(i)) {
                threads[i] = new Thread(new RangeTask(i), "FileDownloader-" + i);
                threads[i].start();
            }
        }
        boolean running = true;
        while (running) {
            running = false;
            for (Thread thread : threads) {
                if (thread != null) {
                    thread.join(PROGRESS_INTERVAL);
                    running |= thread.isAlive();
                }
            }
            saveProgress();
            listener.onDownloadSize(downloadedSize());
        }

        if (failure != null) {
            throw failure;
        }
        if (exited) {
            return;
        }
        fileService.delete(downloadUrl);
        listener.onDownloadSuccess(saveFile.getAbsolutePath());
    }

    /**
     * Stops the download; the bytes written so far stay saved for the next try.
     */
    public void exit() {
        exited = true;
    }

    private boolean stopped() {
        return exited || failure != null;
    }

    private int rangeStart(int threadId) {
        return (int) ((long) fileSize * threadId / threadNum);
    }

    private int rangeLength(int threadId) {
        return rangeStart(threadId + 1) - rangeStart(threadId);
    }

    private int downloadedSize() {
        int size = 0;
        for (int i = 0; i < threadNum; i++) {
            size += downLengths.get(i);
        }
        return size;
    }

    private void saveProgress() {
        for (int i = 0; i < threadNum; i++) {
            fileService.update(downloadUrl, i, downLengths.get(i));
        }
    }

    /**
     * Opens a GET for bytes from..to of the file; from 0 with to -1 asks for the whole file.
     */
    private HttpURLConnection open(int from, int to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("GET");
        if (from > 0 || to >= 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? to : ""));
        }
        return conn;
    }

    /**
     * Fetches the rest of one thread's range and writes it at its place in the file.
     */
    private final class RangeTask implements Runnable {
        private final int threadId;

        RangeTask(int threadId) {
            this.threadId = threadId;
        }

        @Override
        public void run() {
            int start = rangeStart(threadId);
            int end = start + rangeLength(threadId) - 1;
            HttpURLConnection conn = null;
            try (RandomAccessFile file = new RandomAccessFile(saveFile, "rw")) {
                conn = open(start + downLengths.get(threadId), end);
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK && threadNum == 1) {
                    // The server ignored the range and sends the whole file: start over.
                    downLengths.set(threadId, 0);
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for a range of " + downloadUrl);
                }
                file.seek(start + downLengths.get(threadId));
                byte[] buffer = new byte[8192];
                try (InputStream in = conn.getInputStream()) {
                    int len;
                    while (!stopped() && downLengths.get(threadId) < rangeLength(threadId)
                            && (len = in.read(buffer)) != -1) {
                        len = Math.min(len, rangeLength(threadId) - downLengths.get(threadId));
                        file.write(buffer, 0, len);
                        downLengths.addAndGet(threadId, len);
                    }
                }
                if (!stopped() && downLengths.get(threadId) < rangeLength(threadId)) {
                    throw new IOException("Connection closed early for " + downloadUrl);
                }
            } catch (Exception e) {
                if (failure == null) {
                    failure = e;
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
