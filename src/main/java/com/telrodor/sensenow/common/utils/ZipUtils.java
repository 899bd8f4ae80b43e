/*
 * Extracts a zip archive into a directory and reports the result to a callback on the UI thread.
 * extract runs extractZip synchronously on the caller's thread, then posts the callback through
 * the context held by the singleton. extractZip walks each entry, creating folders for directory
 * entries and writing file entries at paths from buildEntryFile. requireInside rejects any path
 * whose canonical form leaves the target directory. The singleton keeps the context from its first
 * getInstance call, and that context must be an Activity for the callback to be posted.
 */
package com.telrodor.sensenow.common.utils;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    private static ZipUtils instance;
    private final String TAG = "JWZipUtils";
    private Context context;

    private ZipUtils(Context context){
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static ZipUtils getInstance(Context context){
        if (instance==null) {
            instance = new ZipUtils(context);
        }
        return instance;
    }

    public interface ZipCallback{
        void onResult(int code, String unzipPath);
    }

    /**
     * 解压
     */
    public void extract(final File file, final String unZipDir, final ZipCallback callback) {
        String capturedDir = null;
        try {
            // Extraction errors are printed. The callback still fires (code 53), with a null path.
            capturedDir = extractZip(file,unZipDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(callback!=null){
            final String finalCapturedDir = capturedDir;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The reported path is unZipDir followed by the first folder captured in
                        // the archive, or unZipDir alone when the archive has no directory entry.
                        callback.onResult(53, finalCapturedDir == null ? null : unZipDir + finalCapturedDir);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the first directory entry's name wrapped in slashes, or "" when there is none. Any
     * IOException, including a path outside unZipDir, aborts the remaining entries, and files
     * already written stay on disk.
     */
    private String extractZip(File file, String unZipDir) throws IOException {
        ZipFile zipFile = new ZipFile(file);
        try {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte buffer[] = new byte[1024];
        int length = 1024;
        String capturedDir = "";
        int index = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.isDirectory()) {
                //如果是文件夹
                if(index==0){
                    // Only the first directory entry met sets the returned folder.
                    capturedDir = "/"+entry.getName()+"/";
                }
                index++;
                String name = entry.getName();
                name = unZipDir + name;
                // The name's bytes as ISO-8859-1 are read again as GB2312 before the folder is
                // created.
                name = new String(name.getBytes("8859_1"), "GB2312");
                File folder = requireInside(unZipDir, new File(name));
                // mkdir creates only the last level; missing parents for files are created in
                // buildEntryFile.
                folder.mkdir();
            } else {
                //如果是文件
                requireInside(unZipDir, new File(unZipDir, entry.getName()));
                // The raw name is checked first, then the path built from re-decoded segments, so
                // both forms must stay inside unZipDir.
                File outFile = requireInside(unZipDir, buildEntryFile(unZipDir, entry.getName()));
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                try {
                InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                try {

                int readLen;
                while ((readLen = is.read(buffer, 0, length)) != -1) {
                    os.write(buffer, 0, readLen);
                }
                } finally {
                is.close();
                }
                } finally {
                os.close();
                }
            }
        }
        return capturedDir;
        } finally {
        zipFile.close();
        }
    }

    private File requireInside(String baseDir, File target) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator suffix stops a sibling from matching, e.g. base /data/out rejects
        // /data/out2/x even though it shares the prefix.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + targetPath);
        }
        return target;
    }

    /**
     * Splits the name on "/", re-decodes each segment as GB2312, and creates any missing parent
     * folders. For example, "a/b/c.txt" makes dir/a/b and returns dir/a/b/c.txt without creating
     * the file.
     */
    public File buildEntryFile(String fileDir, String name) {
        String[] nameArray = name.split("/");
        File retFile = new File(fileDir);
        if (nameArray.length > 1) {
            for (int i = 0; i < nameArray.length - 1; i++) {
                String fileName = nameArray[i];
                try {
                    fileName = new String(fileName.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                retFile = new File(retFile, fileName);
            }
            if (!retFile.exists()) {
                retFile.mkdirs();
            }
        }
        // The last segment is the file name; a name with no "/" gets no parent folders.
        String fileName = nameArray[nameArray.length - 1];
        try {
            fileName = new String(fileName.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        retFile = new File(retFile, fileName);
        return retFile;
    }

}
