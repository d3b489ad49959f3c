/*
 * Extracts a zip stream into a directory, one entry at a time. unzip walks the entries and counts
 * them, rejecting more than 1024 or none at all. unzipEntry confines each entry to the target
 * directory, creates directories as needed and copies the data under a per-file size limit. It
 * then reports the byte count to the optional callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zipファイル解凍クラス
 */
public class UnZipUtil {
    private static final boolean IS_LOG = false;
    private static final String TAG = "UnZipUtil";
/**
 * 最大解凍数を取得
 */
  private static final int TOOMANY_NUM = 1024;
  /**
   * 受け取る最大ファイルサイズを設定
   */
  private static final int TOOBIG_SIZE = 104857600;

  public interface ProgressCallback {
    public void updateProgress(int extracted);
  }

  /**
   * zipファイルを解凍
   * @param dir 解凍先
   * @param is 解凍するzipストリーム
   * @return 解凍したファイル数
   * @throws IOException 解凍に失敗した場合
   */
  public static int unzip(File dir, InputStream is) throws IOException {
    return unzip(dir, is, null);
  }

  public static int unzip(File dir, InputStream is, ProgressCallback callback) throws IOException {
    final int BUFFER_SIZE = 64 * 0x400;
    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is, BUFFER_SIZE));
    try {
      int entryCount = 0;
      while (true) {
        ZipEntry entry = zis.getNextEntry();
        if (entry == null) {
          break;
        }

        try {
          unzipEntry(entry, dir, zis, callback);
        } finally {
          // closeEntry in finally skips any unread data of the entry before the next getNextEntry
          // or before an exception propagates.
          zis.closeEntry();
        }

        ++entryCount;
        // The count is checked after extraction, so the 1025th entry is already written to disk
        // when the exception is thrown.
        if (entryCount > TOOMANY_NUM) {
          throw new IllegalStateException("Too many files to unzip.");
        }
      }
      if (entryCount == 0)
        throw new IOException("stream is not zip.");
      return entryCount;
    } finally {
      if (zis != null)
        try {
          zis.close();
        } catch (IOException ignored) {
        }
    }
  }

  private static final void unzipEntry(ZipEntry entry, File dir, ZipInputStream zis, ProgressCallback callback) throws IOException {
    final int BUFFER_SIZE = 64 * 0x400;
    File f = new File(dir, entry.getName());
    // 解凍先の外に出るエントリは拒否する
    String dirPath = dir.getCanonicalPath();
    String entryPath = f.getCanonicalPath();
    // Canonical paths resolve .. and links. For example, entry ../x under /data/d resolves to
    // /data/x and is rejected. Appending the separator stops a sibling such as /data/dx from
    // passing the prefix test.
    if (!entryPath.equals(dirPath) && !entryPath.startsWith(dirPath + File.separator)) {
      throw new IOException("invalid entry. name=" + entry.getName());
    }
    if (entry.isDirectory()) {
      if ((!f.exists()) && (!f.mkdirs())) {
        throw new IOException("create directory faild. directory=" + f.getAbsolutePath());
      }
    } else {
      File directory = new File(f.getParent());
      if ((!directory.exists()) && (!directory.mkdirs())) {
        throw new IOException("create directory faild. directory=" + directory.getAbsolutePath());
      }

      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f), BUFFER_SIZE);
      byte[] buf = new byte[BUFFER_SIZE];
      int totalSize = 0;
      try {
        int endCheck = 0;
        // The limit is checked before each read, so a file can end up to 64 KiB past 100 MiB, and
        // that partial file stays on disk when the exception below fires.
        while (totalSize <= TOOBIG_SIZE) {
          endCheck = zis.read(buf, 0, BUFFER_SIZE);
          if (endCheck == -1)
            break;
          out.write(buf, 0, endCheck);
          totalSize += endCheck;
        }
        out.flush();
        if (callback != null) {
          // updateProgress gets this entry's own byte count, not a running total, and is called
          // before the size check.
          callback.updateProgress(totalSize);
        }
        if (totalSize > TOOBIG_SIZE)
          throw new IllegalStateException("File being unzipped is too big.");
      } finally {
        if (out != null)
          try {
            out.close();
          } catch (IOException ignored) {
          }
      }
    }
  }
}
