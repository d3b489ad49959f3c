/*
 * Moves or deletes files and whole directory trees. delete removes children depth-first before the
 * directory itself, because File.delete only removes empty directories. fileMove first tries a
 * rename. When that fails, for example across file systems, it recreates the directories and
 * byte-copies the files recursively, deleting each source only after its copy completes.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ファイル・フォルダの移動と削除
 */
public class MoveDir {

	/**
	 * Each read and write in the copy loop moves at most 64 KiB.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * ファイルを削除する。フォルダなら中身ごと削除する。
	 * @param f 削除するファイルまたはフォルダ(存在しなければ何もしない)
	 */
	public static void delete(File f) {
		if (f == null || !f.exists()) {
			return;
		}
		if (f.isDirectory()) {
			final File[] files = f.listFiles();
			if (files != null) {
				for (File child : files) {
					delete(child);
				}
			}
		}
		// The children are removed first, so a directory is empty by the time it reaches here; the
		// boolean result of delete is not checked.
		f.delete();
	}

	/**
	 * ファイルを移動する。フォルダならフォルダごと移動する。<br/>
	 * 名前の変更で移動できない場合はコピーしてから元を削除する。
	 * @param srcPath 移動元のパス
	 * @param dstPath 移動先のパス
	 * @throws IOException コピーに失敗した場合
	 */
	public static void fileMove(String srcPath, String dstPath) throws IOException {
		fileMove(new File(srcPath), new File(dstPath));
	}

	private static void fileMove(File src, File dst) throws IOException {
		// A successful rename moves the whole tree at once, so nothing needs copying.
		if (src.renameTo(dst)) {
			return;
		}
		if (src.isDirectory()) {
			dst.mkdirs();
			final File[] files = src.listFiles();
			if (files != null) {
				for (File child : files) {
					// Each child gets the same rename-then-copy attempt on its own.
					fileMove(child, new File(dst, child.getName()));
				}
			}
		} else {
			final InputStream in = new FileInputStream(src);
			try {
				final OutputStream out = new FileOutputStream(dst);
				try {
					final byte[] buf = new byte[BUFFER_SIZE];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		// This is reached only if the copy did not throw, so a failed copy leaves the source in
		// place; for a directory it removes the folder that the loop above emptied.
		src.delete();
	}
}
