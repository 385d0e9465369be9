/*
 * Stores text blobs as files in a jcache folder under the application's internal files directory,
 * one file per key, named by Utils.MD5Encode(key). The single instance is built eagerly and
 * creates the folder. write replaces the whole file and read returns its full contents. I/O errors
 * are caught silently, so callers get missing or partial data rather than exceptions.
 */
package com.qihoo.videomini.manager;

import com.qihoo.videomini.application.QihuVideoApplication;
import com.qihoo.videomini.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JsonCacheManager {
    private static final String FOLDER_NAME = "jcache";
    /**
     * An instance field computed while INSTANCE is built, so QihuVideoApplication.getInstance()
     * must already return the application when this class first loads.
     */
    private final String FOLDER_PATH = QihuVideoApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + FOLDER_NAME;

    private static JsonCacheManager INSTANCE = new JsonCacheManager();

    public static JsonCacheManager getInstance() {
        return INSTANCE;
    }

    private JsonCacheManager() {
        File folder = new File(FOLDER_PATH);
        if (!folder.exists()) {
            // Missing parent folders are created too.
            folder.mkdirs();
        }
    }

    public String read(String key) {
        File f = new File(FOLDER_PATH + File.separator + Utils.MD5Encode(key));
        String text = null;
        // A missing file gives null. If reading fails partway, the text read so far is returned,
        // which may be empty.
        if (f.exists()) {
            StringBuilder builder2Read = new StringBuilder();
            FileReader fis;
            try {
                fis = new FileReader(f);
                char[] buffer = new char[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    builder2Read.append(buffer, 0, len);
                }
                fis.close();
            } catch (FileNotFoundException e) {
            } catch (IOException ex) {
            }
            text = builder2Read.toString();
        }
        return text;
    }

    public void write(String key, String jsonData) {
        FileWriter writer;
        try {
            // FileWriter truncates an existing file, so each write replaces the previous entry for
            // that key.
            writer = new FileWriter(FOLDER_PATH + File.separator + Utils.MD5Encode(key));
            writer.write(jsonData);
            writer.flush();
            writer.close();
        } catch (IOException e) {
        }
    }
}
