/*
 * Stores per-thread download progress in the database through the FileDownLogDao from DBHelper.
 * Rows are keyed by the download path plus a thread id. save writes the first set of rows, update
 * moves one thread's downloaded length forward, getData reads them back to resume, and delete
 * removes every row for a path.
 */
package com.xf9.smart.http.download;

import android.content.Context;

import com.xf9.smart.db.bean.FileDownLog;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.FileDownLogDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileService {
    private FileDownLogDao fileDownLogDao;

    public FileService(Context context) {
        fileDownLogDao = DBHelper.get().getFileDownLogDao();
    }

    public List<FileDownLog> getData(String path) {
        return fileDownLogDao.queryBuilder().where(FileDownLogDao.Properties.Downpath.eq(path)).build().list();
    }

    /**
     * Each map entry becomes one row tied to the path. insertInTx writes them all in one
     * transaction, and an empty map inserts nothing.
     */
    public void save(String path, Map<Integer, Integer> map) {
        List<FileDownLog> fileDownLogs = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            FileDownLog fileDownLog = new FileDownLog(path, entry.getKey(), entry.getValue());
            fileDownLogs.add(fileDownLog);
        }
        fileDownLogDao.insertInTx(fileDownLogs);
    }

    public void update(String path, int threadId, int pos) {
        // Matches on both path and thread id, so save must already have written this pair. pos
        // replaces the stored length; it is not added to it.
        FileDownLog fileDownLog = fileDownLogDao.queryBuilder().where(FileDownLogDao.Properties.Downpath.eq(path),
                FileDownLogDao.Properties.Threadid.eq(threadId)).build().unique();
        fileDownLog.setDownlength(pos);
        fileDownLogDao.update(fileDownLog);
    }

    public void delete(String path) {
        // Loads the rows first because deleteInTx removes entities, not a query; an unknown path
        // deletes nothing.
        List<FileDownLog> fileDownLogs = getData(path);
        fileDownLogDao.deleteInTx(fileDownLogs);
    }
}
