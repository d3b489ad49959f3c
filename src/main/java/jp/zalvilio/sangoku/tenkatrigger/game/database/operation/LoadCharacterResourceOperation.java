/*
 * Downloads a character's zipped resources and installs them through FileManager, as a
 * RestOperation whose work runs in doInBackground. The constructor looks up the character's image
 * name and builds the URL from getResourcePoint() and getFileName(). Both can be overridden, so
 * subclasses reuse the whole download path with other folders and names. downloadResource streams
 * the zip into a scratch folder under the cache directory, hands the extracted folder to
 * FileManager, then deletes the scratch folder. Progress goes to the optional
 * IRestReceiveCallback, and the outcome is a numeric result code.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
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
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;

import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * リソースの取得.<br>
 * 
 */
public class LoadCharacterResourceOperation extends RestOperation {
	private static final String TAG = LoadCharacterResourceOperation.class.getSimpleName();
	/**
	 * Gates dbgLog; while false, nothing is logged.
	 */
	private static final boolean IS_LOG = false;

	/**
	 * Result built by doInBackground; only its code field is filled, and Vals carries no data.
	 */
	public class Result extends RestResultVals<Vals> {}

	public static class Vals {
		
	}
	
	/**
	 * May be null; every use below checks it first.
	 */
	private final IRestReceiveCallback mReceiveCb;
	/**
	 * Image name of the character, or null when MasterManager has no character for the id; it
	 * shapes the folder and zip names.
	 */
	private final String mStrImage;
	
	private static final String ZIP_EXT_NAME = ".zip";
    private static final String CHR_DIR_NAME = "chr";
    /**
     * Scratch folder under the app cache directory; downloadResource extracts into it and deletes
     * it afterwards.
     */
    private static final String ResourceDirPath = "/.dws/";

	public LoadCharacterResourceOperation(
			Context context,
			IRestOperationCallback callback, 
			IRestReceiveCallback receive_cb, 
			int chara_id
	) {
		super(context, callback);
        mReceiveCb = receive_cb;
		
		MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
        mStrImage = (mc != null ? mc.getImage() : null);
		setIsShowErrorDialog(false);
		// getResourcePoint and getFileName can be overridden, so in a subclass this runs the
		// subclass versions before the subclass's own fields are set; each subclass calls setUrl
		// again.
		setUrl(getResourcePoint()+getFileName());	// ダウンロードURLの設定
	}

    protected String getDirName(){
    	String strImg = mStrImage;
    	// Example: image "010" gives "chr010" and a zip named "chr010.zip"; a null image gives
    	// plain "chr".
    	return (strImg != null ? CHR_DIR_NAME + strImg : CHR_DIR_NAME);
    }

    protected String getFileName(){
    	return getDirName() + ZIP_EXT_NAME;
    }

    public String getResourcePoint() {
    	// With image "010" the full URL is the entry point plus "/chrres/chr010.zip".
    	return FileManager.getResourceEntryPoint(getContext()) + "/chrres/";
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		// The anonymous TypeToken subclass keeps the generic Result type for the inherited
		// parseJson.
		return parseJson(json, new TypeToken<Result>(){}.getType());
	}
	
	@Override
	protected Object doInBackground(Integer... params) {
		Result result = new Result();
		try {
			String url = getUrl();
        	// Timeouts and missing or malformed resources are caught inside downloadResource and
        	// turned into codes, so only other failures throw out of it.
        	downloadResource( url );
			// Any handled failure (-12 for a timeout, -3 for a missing file or bad URL) is
			// reported in the result as -3, while the operation's own code keeps the specific
			// value.
			result.code = getResultCode() == 0 ? 0 : -3;
			
		} catch( IOException e ) {
			// IOExceptions not handled inside downloadResource, including one thrown while closing
			// the stream or response, end here as -20.
			setResultCode(-20);
			result.code = -20;
		} catch( Exception e ) {
			setResultCode(-98);
			// Any other exception ends the task with -98.
			result.code = -98;
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if( mReceiveCb != null ) {
			// -1 is the end marker published after extraction; other values are the counts passed
			// on from UnZipUtil.
			if( progress[0] == -1 ){
				mReceiveCb.switchView();
			}else{
				mReceiveCb.loadDataInProgress(progress[0]);
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		int resultCode = getResultCode();
		if( result instanceof Result ) {
			// When the task returned a Result, its code takes precedence over the operation's
			// stored code.
			resultCode = ((Result)result).code;
		}
		// On success switchView runs here as well, after the -1 progress already triggered it.
		if( resultCode == 0 ) {
			if( mReceiveCb != null ) {
				mReceiveCb.switchView();
			}
		}
	}
	
    public void downloadResource(String resourceUrl) throws Exception {
        Response res = null;
        InputStream is = null;
        File resourceFile = null;
        FileManager fileMan = FileManager.getInstance();
        try {
            // The cache directory plus "/.dws/" is one fixed scratch path, used by every download
            // of this class and its subclasses.
            String path = getContext().getCacheDir() + ResourceDirPath;
            resourceFile = new File(path);
            if (!resourceFile.exists()) {
                resourceFile.mkdirs();
            }

            ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
            headers.add(Pair.create("User-Agent", GameUtility.getUserAgent(getContext())));
            res = OkHttpClientUtility.doGet(resourceUrl, headers);
            is = OkHttpClientUtility.getInputStream(res);
            if (mReceiveCb != null) {
            	// contentLength() is the body size in bytes, or -1 when the server sends none; it
            	// is cast to int for the progress maximum.
            	mReceiveCb.setMaxProgress((int)res.body().contentLength());
            }
            path = resourceFile.getPath() + "/";
            // Extracts straight from the network stream into the scratch folder, passing each
            // count to onProgressUpdate through publishProgress.
            int count = UnZipUtil.unzip(resourceFile, is, new UnZipUtil.ProgressCallback() {
                @Override
                public void updateProgress(final int aCnt) {
                    publishProgress(aCnt);
                }
            });
            // -1 tells onProgressUpdate that extraction has finished
            publishProgress(-1);
            // When unzip returns 0, nothing is saved, yet no error code is set.
            if(count > 0){
                String srcDir = path + "/";
                String dstDirName = getDirName();
                // Hands over the extracted folder named by getDirName, for example the scratch
                // path plus "chr010". This must finish before the finally block deletes the
                // scratch folder.
                fileMan.saveFileData(getContext(), srcDir + dstDirName);
            }
        } catch ( ConnectTimeoutException e ) {
            // These four cases are recorded as result codes rather than rethrown.
            setResultCode(-12);
        } catch ( SocketTimeoutException e ) {
            setResultCode(-12);
        } catch ( FileNotFoundException e ) {
            setResultCode(-3);
        } catch ( MalformedURLException e ) {
            setResultCode(-3);
        } finally {
            if (is != null) { is.close(); }
            if (res != null) { res.close(); }
            if (resourceFile != null) {
                // Removes the scratch folder on every path, whether the download succeeded or
                // failed.
                MoveDir.delete(resourceFile);
            }
        }
    }
	
    private void dbgLog(String tag, String msg) {
        if (IS_LOG) {
            Log.d(tag, msg);
        }
    }
}
