/*
 * Searches external storage recursively and returns a FileBean, holding the path and an icon
 * resource, for each document found. getFilesByType is static and never reads the stored context,
 * so it works without getInstance. The singleton keeps the context from the first getInstance call
 * and ignores every later one.
 */
package cn.com.belsalor.cms.utils;

import android.content.Context;
import android.os.Environment;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.base.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地文件管理. Finds the files of one type on the phone's storage, each with the icon of its kind.
 * Type 0 is documents (doc, docx, rtf, txt, pdf, ppt, pptx).
 */
public class FileManager {

    private static FileManager mInstance;
    private static Context mContext;

    private FileManager(Context context) {
        mContext = context;
    }

    public static synchronized FileManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FileManager(context);
        }
        return mInstance;
    }

    /**
     * 按类型查找本地文件
     *
     * @param fileType 0 文档
     */
    public static List<FileBean> getFilesByType(int fileType) {
        ArrayList<FileBean> files = new ArrayList<FileBean>();
        // Any other type, or storage that is not mounted, gives an empty list.
        if (fileType == 0 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            findDocs(Environment.getExternalStorageDirectory(), files);
        }
        return files;
    }

    private static void findDocs(File dir, List<FileBean> files) {
        File[] children = dir.listFiles();
        // listFiles returns null for a directory it cannot read or on an I/O error, and that
        // branch is then skipped.
        if (children == null) {
            return;
        }
        for (File file : children) {
            // Hidden entries, whose names start with a dot, are neither listed nor searched,
            // including hidden folders.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findDocs(file, files);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            // Names are lowercased first, so "Report.PDF" gives "pdf". A name with no dot makes
            // lastIndexOf return -1, and the whole name is then taken as the extension.
            String ext = name.substring(name.lastIndexOf('.') + 1);
            if (ext.equals("doc") || ext.equals("docx") || ext.equals("rtf") || ext.equals("txt")) {
                files.add(new FileBean(file.getAbsolutePath(), R.mipmap.doc));
            } else if (ext.equals("pdf")) {
                files.add(new FileBean(file.getAbsolutePath(), R.mipmap.pdf));
            } else if (ext.equals("ppt") || ext.equals("pptx")) {
                files.add(new FileBean(file.getAbsolutePath(), R.mipmap.ppt));
            }
        }
    }
}
