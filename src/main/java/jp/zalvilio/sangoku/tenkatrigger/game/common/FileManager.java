/*
 * Manages the game's downloaded resources in the app's private files directory and keeps an
 * in-memory index of them. The index maps each file name, with known media extensions stripped, to
 * its name and size. reload rebuilds the index from a directory listing, and the saveFileData
 * variants add entries after moving or copying files in. containsKey and getImage look entries up,
 * and every access to the index is synchronized on the map. The lot-image methods unzip banner
 * folders under /.lot_resources/, write a banner count to a text file, and later read that count
 * back or check for empty images.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MoveDir;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UnZipUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsObject;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.FlushedInputStream;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Used as a singleton through getInstance; the index lives in that one instance.
 */
public class FileManager {

    private static final boolean IS_LOG = false;
    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Relative paths that getExternalDirPath appends to the files directory, so each keeps its
     * leading and trailing slash.
     */
    public final static String ResourceDirPath = "/.resources/";
    public final static String DownloadDirPath = "/.downloads/";
    public final static String LotResourceDirPath = "/.lot_resources/";
    public final static String TmpLotResourceDirPath = "/.lot_resources/tmp/";

    /**
     * Passed to Context.openFileOutput, so saved files are readable only by this app.
     */
    private static final int FILE_OPEN_MODE = Context.MODE_PRIVATE;
    /**
     * Chunk size for the copy loops, 65536 bytes.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Name of the count file inside each lot image folder, and the file-name prefix that counts as
     * a banner.
     */
    static final String RECOMEND_TEXT_FILENAME = "reco.txt";
    static final String RECOMEND_BANNER_NAME = "banner";

    public final static String JoinedFileName = ".sangoku.dat";
    private static final String STR_EXT_TXT = ".txt";

    /**
     * Parallel arrays for StringUtils.replaceEach: each extension at index i is replaced by the
     * empty string at index i, so "icon.png" becomes "icon".
     */
    public static final String SEARCH[] = new String[] { ".png", ".jpg", ".ogg", ".mp4", ".mp3" };
    public static final String REPLACEMENT[] = new String[] { "", "", "", "", "" };

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final FileManager instance = new FileManager();
    public static FileManager getInstance() {
    	return instance;
    }

	public static final File getFilesEnvDirRoot(Context context) {
        return context.getFilesDir();
    }

	public static final String[] getFilesEnvDirRootFileList(Context context) {
		File dir = getFilesEnvDirRoot(context);
		return dir.list();
	}

	/**
	 * Joins with "/", so a filename given without a leading slash lands directly under the files
	 * directory.
	 */
	public static final String getFilePath(Context context, String filename) {
		File resDir = getFilesEnvDirRoot(context);
		return resDir.getPath() + "/" + filename;
	}

	/**
	 * サーバ接続先を取得
	 * @param context
	 * @return
	 */
	public static Consts.ServerTarget getServerTarget(Context context) {
		// Starts from the live target; only the URLs can be overridden.
		Consts.ServerTarget st = Consts.TARGET_LIVE;
		// 設定 sangoku.server があればその URL に接続する
		String url = System.getProperty("sangoku.server");
		if( url != null ) {
			// One system-property URL replaces all three URL fields, while the app version, API
			// version and debug flag stay those of the live target.
			st = new Consts.ServerTarget(st.getApp_version(), st.getApi_version(), url, url, url, st.isDebugable());
		}
		return st;
	}

	public static final String getServerTargetName(Context context) {

		// Fixed at entry 1 of the name table, whatever the context.
		int target_id = 1;
		
		return Consts.TARGET_NAME_TBL[target_id];
	}

	public static final String getResourceEntryPoint(Context context) {
		return getServerTarget(context).getUrl_resource();
	}

	private final static String REST_CONNECT_KEY = "dbg_rest_connect_target_id";

	/**
	 * Reads the stored target id from the debug preferences; on first use, when the key is absent
	 * and -1 comes back, it stores and returns 4, so later calls see 4 as well.
	 */
	public static final long getConnectTargetId(Context context) {

		SharedPreferences sp = Utility.getDbgSharedPreferences(context);

		// 現在選択されている接続先を取得
		long connect_id = sp.getLong(REST_CONNECT_KEY, -1);
		if( connect_id == -1 ) {

			// 接続先の選択が未だ無い場合のデフォルト
			connect_id = 4;
			setConnectTargetId(context, connect_id);
		}

		return connect_id;
	}

	public static final void setConnectTargetId(Context context, long id) {

    	SharedPreferences sp = Utility.getDbgSharedPreferences(context);

    	// commit writes synchronously, so the id is on disk before getConnectTargetId can read it
    	// again.
    	sp.edit().putLong(REST_CONNECT_KEY, id).commit();
	}

	public static final void changeConnect(Context context, int target_id) {
	}

	public static final void changeConnect(Context context, int old_target_id, int new_target_id) {
	}


	/**
	 * Default サーバー名で設定ファイルのコピーを行う
	 */
	public static final void convDefaultPref(Context context) {
		// 前はデフォルトファイル名で保存されていたが、サーバー名管理に変更された
		// よって以前のファイルからコピーする
		final int target_id = (int)getConnectTargetId(context);
		// Target 0 is the old default slot, so there is nothing to convert for it.
		if( 0 != target_id ) {
			final String defaultPrefPath = Utility.getDefaultSharedPreferencesPath(context);
			final File fs = new File(Utility.getSharedPreferencesPath(context, 0));
			final File ft = new File(Utility.getSharedPreferencesPath(context, target_id));
			// Copies only when the slot-0 file exists and the target's file does not yet exist, so
			// an existing per-target file is never overwritten.
			if( fs.exists() ) {
				if( !ft.exists() ) {

					final String targetPrefPath = Utility.getSharedPreferencesPath(context, target_id);

					Utility.copyFile(defaultPrefPath, targetPrefPath);
				}
			}
		}
	}


    public void addFile(File setFile) {

    }

    private static final void deleteFile() {

    }

    /**
     * Deletes only the top-level entries of the files directory; File.delete fails on non-empty
     * subdirectories, which therefore stay. The index is then rebuilt so it matches what is left.
     */
    public void deleteAll(Context context) {
		File resDir = getFilesEnvDirRoot(context);
		final File[] files = resDir.listFiles();

		if(files != null) {
			for(File f : files) {
				f.delete();
			}
		}
		reload(context);

    }

	/**
	 * Index entry: name is the stored file name, size the byte count recorded when it was indexed,
	 * and start_index is always set to 0 here.
	 */
	private static class ImageInfo {
		public String name;
		public int size;
		public int start_index;

		public static ImageInfo newImageInfo(String name, int size, int start_index){
			ImageInfo info = new ImageInfo();
			info.name = name;
			info.size = size;
			info.start_index = start_index;
			return info;
		}
	}

	/**
	 * volatile makes the reference visible across threads; the map's contents are guarded by
	 * synchronizing on the map itself.
	 */
	private volatile HashMap<String, ImageInfo> map;
	FileManager() {
		this.map = new HashMap<String, ImageInfo>();
	}

	/**
	 * 今あるファイルのリストからレコードを作り直す
	 * @param context
	 */
	public final void reload(Context context) {
		// Clearing and refilling happen under one lock, so a concurrent lookup never sees a
		// half-built index.
		synchronized (map) {
		map.clear();
		String[] file_list = getFilesEnvDirRootFileList(context);

		if(file_list != null) {
			File resDir = getFilesEnvDirRoot(context);
			StringBuilder sb = new StringBuilder();

			File f = null;
			for(String filename : file_list) {
				sb.setLength(0);

				f = new File(resDir, filename);
				if(f.exists()) {
					// The cast to int truncates sizes above Integer.MAX_VALUE.
					int len = (int)f.length();

					ImageInfo info = ImageInfo.newImageInfo(filename, len, 0);
					map.put(filename, info);
				}
			}
		}
		}
	}

    /**
     * Strips every listed extension wherever it appears, not only at the end; for example
     * "a.png.bak" becomes "a.bak". Names with a dot but no listed extension, such as "a.txt", come
     * back unchanged. A null key throws at indexOf.
     */
    public static final String getReplacedKey(String key) {
    	String str;
    	if(0 <= key.indexOf('.')) {
    		str = StringUtils.replaceEach(key, SEARCH, REPLACEMENT);
    	}
    	else {
    		str = key;
    	}
    	return str;
    }


    /**
     * The key is normalized the same way the saveFileData variants name files, so "icon.png" finds
     * an entry stored as "icon".
     */
    public boolean containsKey(String key) {
		synchronized (map) {

			String replacedKey = getReplacedKey(key);
			final boolean is_contains = map.containsKey(replacedKey);

			return is_contains;
		}
    }

    /** 全txtファイルを空にする */
    public static final int txtToEmpty(Context context) {
    	int count = 0;

		String[] file_list = getFilesEnvDirRootFileList(context);

		if(file_list != null) {
			File resDir = getFilesEnvDirRoot(context);
			StringBuilder sb = new StringBuilder();
			PrintWriter pw = null;

			for(String filename : file_list) {

				// Matches ".txt" anywhere in the name, so "notes.txt.old" is truncated too.
				if(-1 != filename.indexOf(STR_EXT_TXT)) {

					sb.setLength(0);

					File f = new File(resDir, filename);
					if(f.exists()) {
						final int len = (int)f.length();

						// Empty files are skipped and so are not counted.
						if(len > 0) {
							if(f.canWrite()) {
								try {
									// Opening a FileWriter without append truncates the file to
									// zero bytes; the empty write only gives the writer something
									// to flush.
									pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));

									pw.write("");
									pw.close();
									pw = null;
									++count;
								}
								catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}


		return count;
    }


	/**
	 * Returns null when the key is not indexed; otherwise the file is decoded while the index lock
	 * is held.
	 */
	final public Bitmap getImage(Context context, String key) {
		return getImage(context, key, null);
	}

	public final Bitmap getImage(Context context, String key, BitmapFactory.Options opt) {
		synchronized (map) {
			Bitmap bmp = null;
			String replacedKey = getReplacedKey(key);
			final boolean is_contains = map.containsKey(replacedKey);

			// The stored file name is used rather than the raw key, since the key may still carry
			// an extension.
			if(is_contains) {
				ImageInfo info = map.get(replacedKey);

				FileInputStream in = null;
				try {
					String fileName = info.name;
					in = openFileInput(context, fileName);
					// BitmapFactory.decodeStream returns null when the data cannot be decoded, so
					// callers must handle null even for indexed keys.
					bmp = BitmapFactory.decodeStream(in, null, opt);
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return bmp;
		}
	}

	public static final String getExternalDirPathRoot(Context context) {

		return getFilesEnvDirRoot(context).getPath();

	}

	/**
	 * Plain concatenation: for example the root path plus "/.downloads/" gives
	 * "<root>/.downloads/".
	 */
	public static final String getExternalDirPath(Context context, String path) {

		return new StringBuilder(getExternalDirPathRoot(context)).append(path).toString();
	}

	/**
	 * Returns null instead of throwing when the file cannot be opened; the exception is only
	 * printed.
	 */
	private static final FileOutputStream openFileOutput(Context context, String fileName) {
		FileOutputStream stream = null;
		try {
			stream = context.openFileOutput(fileName, FILE_OPEN_MODE);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Returns null instead of throwing when the file is missing; the exception is only printed.
	 */
	private static final FileInputStream openFileInput(Context context, String fileName) {
		FileInputStream stream = null;
		try {
			stream = context.openFileInput(fileName);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Default source is the downloads folder under the files directory.
	 */
	public void saveFileData(Context context) {
		String downloadDirPath = getExternalDirPath(context, DownloadDirPath);
		saveFileData(context, downloadDirPath);
	}

	/**
	 * Both folders are created if absent; an empty or unreadable source returns without touching
	 * the index.
	 */
	public void saveFileData(Context context, String srcDirPath) {

		String resourceDirPath = getExternalDirPath(context, ResourceDirPath);
		File resourceDir = new File(resourceDirPath);
		if (!resourceDir.exists()) {
			resourceDir.mkdirs();
		}

		File srcDir = new File(srcDirPath);
		if (!srcDir.exists()) {
			srcDir.mkdirs();
		}
		File[] files = srcDir.listFiles();

		// listFiles returns null on an I/O error or a non-directory, and both cases end here.
		if (files == null || files.length <= 0) {
			return;
		}

		List<ImageInfo> list = new ArrayList<ImageInfo>();

		FileInputStream is = null;
		BufferedOutputStream os = null;

		try {
			File resDir = getFilesEnvDirRoot(context);

			final int length = files.length;
			for (int i = 0; i < length; ++i) {

				File f = files[i];
				String filename = f.getName();
				// The destination name has extensions stripped, so the stored file and its index
				// key agree.
				filename = getReplacedKey(filename);

				File f_cp = new File(resDir, filename);

				// A rename within the same filesystem moves the file without copying its bytes,
				// and the source disappears; when it fails, the bytes are copied instead and the
				// source file stays.
				if (f.renameTo(f_cp)) {
					// 移動できた場合はコピー不要
					int size = (int) f_cp.length();

					ImageInfo info = ImageInfo.newImageInfo(filename, size, 0);
					list.add(info);
				}
				else {

					// openFileOutput also truncates any existing file of that name.
					os = new BufferedOutputStream(openFileOutput(context, filename));
					is = new FileInputStream(f);

					int writeCount = 0;
					// The size recorded for the index is taken from available before copying, not
					// from writeCount.
					final int size = is.available();
					byte[] buf = new byte[BUFFER_SIZE];
					while (true) {
						int len = is.read(buf);
						if (len > 0) {
							os.write(buf, 0, len);
							writeCount += len;
						} else {
							break;
						}
					}

					os.flush();
					os.close();
					os = null;

					is.close();
					is = null;

					// A copy that wrote nothing is not indexed, although the empty file may remain
					// on disk.
					if (writeCount > 0) {
						ImageInfo info = ImageInfo.newImageInfo(filename, size, 0);
						list.add(info);
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs after the finally block, so entries gathered before an IOException are still
		// indexed even though the loop stopped early.
		replaceImageInfo(context, list);
	}

	/**
	 * Merges entries into the index; an entry with an existing name replaces the older one.
	 */
	private void replaceImageInfo(Context context, List<ImageInfo> list) {
		if(list != null && !list.isEmpty()) {
			synchronized (map) {
				for(ImageInfo info : list) {
					map.put(info.name, info);
				}
			}
		}
	}

	/**
	 * Copies the stream into the files directory under the extension-stripped name and returns the
	 * number of bytes written. This is 0 for an empty stream and a partial count if an IOException
	 * stops the loop. The caller keeps ownership of the stream, which is not closed here.
	 */
	public int saveFileData(Context context, InputStream is, String fileName) {

		BufferedOutputStream os = null;
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		int index = 0;

		try {
			String dstFileName = getReplacedKey(fileName);
			os = new BufferedOutputStream(openFileOutput(context, dstFileName));

			final int size = is.available();
			byte[] buf = new byte[BUFFER_SIZE];
			while (true) {
				int len = is.read(buf);
				if (len > 0) {
					os.write(buf, 0, len);
					index += len;
				} else {
					break;
				}
			}

			// Only a non-empty copy is indexed, with the size taken from available before reading.
			if (index > 0) {
				ImageInfo info = ImageInfo.newImageInfo(dstFileName, size, 0);
				list.add(info);
				replaceImageInfo(context, list);
			}
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return index;
	}

	/**
	 * Bitmapを指定形式で圧縮してバイト列にする
	 * @param src
	 * @param type
	 * @param quality
	 * @return
	 */
	static byte[] bmp2data(Bitmap src, Bitmap.CompressFormat type, int quality) {
		// quality is passed straight to Bitmap.compress, which uses 0 to 100 and ignores it for
		// lossless formats such as PNG.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(type, quality, os);
		return os.toByteArray();
	}

	/**
	 * Unzips the stream into tmp/, closes it, then replaces the whole /.lot_resources/<imgName>/
	 * folder with tmp/<imgName>/ and deletes tmp/. It then counts the banner files and writes that
	 * count into reco.txt inside the new folder.
	 */
	public void saveLotImages(Context context, FlushedInputStream fis, String imgName) {
		String tmpResourceDirPath = getExternalDirPath(context, TmpLotResourceDirPath);
		String resourceDirPath = getExternalDirPath(context, LotResourceDirPath + imgName +"/");
		File tmpResourceDir = new File(tmpResourceDirPath);
		if (!tmpResourceDir.exists()) {
			tmpResourceDir.mkdir();
		}
		try {
			// An unzip failure is only printed; the move below still runs on whatever was
			// extracted.
			UnZipUtil.unzip(tmpResourceDir, fis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// ファイルのimgNameフォルダにフォルダごと移動する
			File f = new File(resourceDirPath);
			// The old folder is removed first, so files left from a previous version of this image
			// set do not survive the move.
			MoveDir.delete(f);
			MoveDir.fileMove(tmpResourceDirPath + imgName +"/" ,resourceDirPath);
			MoveDir.delete(tmpResourceDir);

			// コピーした画像フォルダ内の画像枚数を取得
			int recomendCount = FileManager.getRecomendCount(f);

			// テキストファイルに記載する
			FileWriter writer = null;
			try {
				String textPath = resourceDirPath + RECOMEND_TEXT_FILENAME;
				File txtFile = new File(textPath);
				writer = new FileWriter(txtFile);
				// Writer.write(int) writes a single character whose code is the count; for example
				// 3 becomes the character U+0003, which getRecomendCount reads back as the digits
				// "3".
				writer.write(recomendCount);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively counts files whose name contains ".png" and whose length is zero or less; other
	 * files count 0, and so does a missing file or a directory that cannot be listed.
	 */
	public static int getInvalidLotImageCount(File f_cur) {

		if(f_cur != null) {
			if(f_cur.isDirectory()) {
				final File[] children = f_cur.listFiles();
				if(children != null) {
					int cnt = 0;
					for(final File f : children) {
						cnt += getInvalidLotImageCount(f);
					}
					return cnt;
				}
			}
			else if(f_cur.isFile()) {
				// 画像ファイルのみ判定する
				if( 0 <= f_cur.getName().indexOf(".png") ) {
					final long size = f_cur.length();

					if( size <= 0 ) {
						return 1;
					}
				}
			}
		}
		return 0;
	}

	// 画像が不正か判定する
	public boolean isInvalidLotImages(Context context, String imgName) {

		String resourceDirPath = getExternalDirPath(context, LotResourceDirPath + imgName +"/");

		final File resDir = new File(resourceDirPath);

		// Any single empty PNG anywhere in the folder makes the whole set invalid.
		int invalidCnt = getInvalidLotImageCount(resDir);

		return 0 < invalidCnt;
	}

	// 画像が存在するかを判定する
	public boolean isFoundLotImages(Context context, String imgName) {

		final int cnt = getRecomendCount(context, imgName);
		// Any readable count, including 0, counts as found; only -1, meaning no reco.txt or
		// nothing in it, means not found.
		if( 0 <= cnt ) {
			return true;
		}
		return false;
	}

	// テキストファイルから画像枚数を取得する
	public int getRecomendCount(Context context, String imgName) {

		// Each character read is appended as its decimal code, so the character written by
		// saveLotImages for a count of 12 turns back into "12". Integer.parseInt then gives 12;
		// content that does not form a number makes parseInt throw NumberFormatException.
		String textPath = getExternalDirPath(context, LotResourceDirPath + imgName + "/" + RECOMEND_TEXT_FILENAME);
		FileReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			File file = new File(textPath);
			reader = new FileReader(file);
			int ch;
			try {
				while( -1 != (ch = reader.read())  ) {
					sb.append(ch);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 読み取れなければ-1が返る
		int result = -1;

		// 読み取った文字の連結からテキストに記載されていた枚数を取得可能
		if (!TextUtils.isEmpty(sb.toString())) {
			String cntStr = String.valueOf(sb.toString());
			result = Integer.parseInt(cntStr);
		}

		return result;
	}

	/**
	 * 画像を破棄する
	 */
	public static void deleteAllLotImages(Context context) {

		String dirPath = getExternalDirPath(context, LotResourceDirPath);
		File f = new File(dirPath);
		MoveDir.delete(f);
	}

	/** 古い画像を削除 */
	public static void deleteDisabledLotImages(Context context, ArrayList<MasterLotLayout> list) {

		// A null list returns without deleting anything; an empty list deletes every folder.
		if( null == list ) {
			return;
		}

		final String dirPath = getExternalDirPath(context, LotResourceDirPath);

		// The image names from the master data become the set of folder names to keep.
		CollectionsObject<String> dic = new CollectionsObject<String>();
		for( MasterLotLayout mll : list ) {
			dic.add(mll.getImage());
		}

		File f_dir = new File(dirPath);
		if(f_dir.exists() && f_dir.isDirectory()) {
			File[] files = f_dir.listFiles();
			// 種類ごとのフォルダに到達
			for(File f : files) {
				// このフォルダに画像があるか判定する
				if( f.exists() && f.isDirectory() ) {

					// A folder named in the master data is kept unless it contains a zero-length
					// file, in which case it is deleted so it can be downloaded again.
					if( dic.contains(f.getName()) ) {
						// 画像が入っているか判定する
						boolean isExistsEmpty = false;
						File[] in_files = f.listFiles();
						// Checks only the folder's direct children, not nested subfolders.
						for( File in_f : in_files ) {
							if( in_f.isFile() && in_f.length() == 0 ) {

								isExistsEmpty = true;
								break;
							}
						}
						if( isExistsEmpty ) {

							MoveDir.delete(f);
						}
					}
					else {
						// 存在しないため削除
						MoveDir.delete(f);
					}
				}
			}
		}
	}

	// フォルダ内のbanner画像の枚数を数える
	private static int getRecomendCount(File f) {
		// Counts, at any depth, the files whose name starts with "banner"; it gives 0 for a
		// missing path.
		int count = 0;

		count = checkRecomendCount(f, count);

		return count;
	}

	/**
	 * The running count is passed down and returned back up, so the recursion adds to one total
	 * without shared state.
	 */
	private static final int checkRecomendCount(File f, int count) {

		if( f.exists() ) {
			if( f.isDirectory() ) {
				File[] files = f.listFiles();
				if(files != null) {
					for( int i = 0; i < files.length; ++i ) {
						count = checkRecomendCount(files[i], count);
					}
				}
			}
			else if( f.isFile() ) {

				final String name = f.getName();
				final long size = f.length();

				boolean is_banner = name.startsWith(RECOMEND_BANNER_NAME);

				// banner で始まるファイルをカウントする
				if( is_banner ) {
					++count;
				}
			}
		}

		return count;
	}

	private static final void showAllFileName(Context context) {
		final String lotResourceDirPath = getExternalDirPath(context, LotResourceDirPath);
		final File f = new File(lotResourceDirPath);

		printFileName(f);
	}

	public static void printFileName(File f) {
		if( f != null && f.exists() ) {

			if( f.isDirectory() ) {
				File[] files = f.listFiles();
				if(files != null) {
					for( int i = 0; i < files.length; ++i ) {
						printFileName(files[i]);
					}
				}
			}
		}
	}
}
