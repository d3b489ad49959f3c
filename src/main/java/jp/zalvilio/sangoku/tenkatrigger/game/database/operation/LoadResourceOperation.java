/*
 * Downloads a resource zip, unpacks it into a temporary cache folder while reporting progress, and
 * hands the unpacked files to FileManager. It then records the resource version in the master
 * database and always deletes the temporary folder. doInBackground runs downloadResource and wraps
 * the outcome in a Result holding 0 or -3, the file name and the version. onProgressUpdate
 * forwards progress values, or the -1 end marker, to the receive callback. onPostExecute switches
 * the view only when the shared result code is 0. Failures are recorded through setResultCode: -12
 * for timeouts and -3 for everything else.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MoveDir;
import jp.zalvilio.sangoku.tenkatrigger.common.util.OkHttpClientUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UnZipUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestReceiveCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;

import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * リソース取得を行うクラス
 */
public class LoadResourceOperation extends RestOperation
{
    /** ログタグ */
    private static final String TAG = LoadResourceOperation.class.getSimpleName();

    /** ログ表示フラグ */
    private static final boolean IS_LOG = false;

    /** 通信でダウンロードしたリソースを解凍するパス名(cache) */
    private static final String ResourceDirPath = "/.dws/";
    /** リソースのディレクトリ */
    private static final String ResourceDir = "resources/";
    /**
     * May be null; every use checks for null before calling it.
     */
    private final IRestReceiveCallback mReceiveCb;

    /**
     * Base name without the ".zip" suffix. A null value makes doInBackground return null without
     * downloading.
     */
    private final String mFileName;
    private final int mVersion;

    public LoadResourceOperation(final Context context,
            final IRestOperationCallback cb,
            final IRestReceiveCallback receive_cb,
            final String file,
            final int version) {
        super(context, cb);
        // The request URL is the entry point plus "/resources/" plus the file name plus ".zip", so
        // file "chara" gives ".../resources/chara.zip".
        final String url = getResourcePoint();

        final String _file = file + ".zip";
        mFileName = file;
        mVersion = version;
        mReceiveCb = receive_cb;

        setUrl(url + _file);
    }

    /**
     * リソースのURLを取得する
     * @return リソースのURL
     */
    public String getResourcePoint() {
        return FileManager.getResourceEntryPoint(getContext()) + "/" + ResourceDir;
    }

    /**
     * ダウンロードするファイル名の取得
     * @return ダウンロードするファイル名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * リソースのバージョンの取得
     * @return リソースのバージョン
     */
    public int getVersion() {
        return mVersion;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }

    @Override
    public Object parseJson(final Object result) {
        // The anonymous TypeToken subclass keeps the generic type Result so Gson can build it.
        return super.parseJson(result, new TypeToken<Result>(){}.getType());
    }

    @Override
    protected Object doInBackground(final Integer... values) {
        Result result = null;
        try {
            // With no file name, nothing is downloaded and the result code is left as it was.
            if (mFileName == null) {
                return null;
            }

            final String url = getUrl();
            downloadResource(url);

            result = new Result();
            // Any nonzero code set during the download, including -12 from a timeout, becomes -3
            // in the returned Result. getResultCode still keeps the original value.
            final int code = getResultCode();
            result.code = code == 0 ? 0 : -3;
            result.vals = new Vals(mFileName, mVersion);
        }
        catch (final IOException ex) {
            ex.printStackTrace();
            setResultCode(-3);
        }
        catch (final Exception e) {
            e.printStackTrace();
            setResultCode(-3);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        final IRestReceiveCallback cb = mReceiveCb;
        // -1 is the end marker published after unzipping. Every other value is a progress amount
        // passed to loadDataInProgress.
        final int progress = values[0];
        if (progress == -1) {
            if (cb != null) {
                // 終了
                cb.switchView();
            }
            return;
        }
        if (cb != null) {
            // ダウンロード進行表示
            cb.loadDataInProgress(progress);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Reads the shared result code rather than the returned Result, so a timeout (-12) also
        // skips the view switch.
        final int code = getResultCode();
        if (code == 0) {
            // 成功なら画面遷移
            if (mReceiveCb != null) {
                mReceiveCb.switchView();
            }
        }
    }

    /**
     * リソースのダウンロードと解凍を行う
     * @param resourceUrl URL
     * @throws Exception
     */
    public void downloadResource(final String resourceUrl) throws Exception {
        InputStream is = null;
        final FileManager fileMan = FileManager.getInstance();
        File cacheDir = null;
        final Context context = getContext();
        try {
            // 一時保存ディレクトリ生成
            final String path = context.getCacheDir() + ResourceDirPath;
            cacheDir = new File(path);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // リソース通信
            final ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
            headers.add(Pair.create("User-Agent", GameUtility.getUserAgent(getContext())));
            final Response res = OkHttpClientUtility.doGet(resourceUrl, headers);
            is = OkHttpClientUtility.getInputStream(res);

            if (mReceiveCb != null) {
                // プログレスの設定
                mReceiveCb.setMaxProgress((int)res.body().contentLength());
            }

            // The unpacked resources are read from the "resources/" folder inside the temporary
            // folder (see the saveFileData call below).
            final String resourcePath = cacheDir.getPath() + "/";
            // ファイルに保存
            final int ret = UnZipUtil.unzip(cacheDir, is, new UnZipUtil.ProgressCallback(){
                @Override
                public void updateProgress(final int progress) {
                    publishProgress(progress);
                }});
            // The end marker is published whatever unzip returned, so the callback's end handling
            // runs even when unpacking failed.
            publishProgress(-1); // 終了
            // A negative return means unzip failed. Returning here skips saving and version
            // recording, while the finally block still cleans up.
            if (ret < 0) {
                setResultCode(-3);
                return;
            }

            // リソースの取得
            fileMan.saveFileData(context, resourcePath + "/" + ResourceDir);

            // マスタにリソースバージョンの保存
            final MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
            // The version is recorded only after saveFileData returns without throwing, so a
            // failed save leaves the old version in place.
            mdbMan.addResourceVersion(context, getVersion());
        }
        catch (final ConnectTimeoutException e) {
            setResultCode(-12);
        }
        catch (final SocketTimeoutException e) {
            setResultCode(-12);
        }
        catch (final FileNotFoundException e) {
            setResultCode(-3);
        }
        catch (final MalformedURLException e) {
            setResultCode(-3);
        }
        finally {
            // Runs on every path, including the early return, so the stream is closed and the
            // temporary folder removed.
            if (is != null) {
                is.close();
            }
            if (cacheDir != null) {
                // 一時保存ディレクトリ削除
                MoveDir.delete(cacheDir);
            }
        }
    }

    /**
     * Echoes the requested file name and version back to the caller inside Result.
     */
    public static class Vals
    {
        String filename;
        int version;

        public Vals(String file, int version) {
            super();
            this.filename = file;
            this.version = version;
        }

        public String getFileName() {
            return filename;
        }
        public int getVersion() {
            return version;
        }
    }

    public class Result extends RestResultVals<Vals> {}
}
