/*
 * Fetches a named zip from the icons folder by reusing the character download, overriding only the
 * server folder and the folder and file names.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestReceiveCallback;

/**
 * リソースの取得.<br>
 * 
 */
public class LoadDlImgResourceOperation extends LoadCharacterResourceOperation {
	private static final String TAG = LoadDlImgResourceOperation.class.getSimpleName();

	public class Result extends RestResultVals<Vals> {}

	public static class Vals {
		
	}
	
    private final String mFilename;
    /**
     * Assigned after the superclass constructor returns, so they are still null while that
     * constructor builds its URL.
     */
    private final String mImg;
	private static final String ZIP_EXT_NAME = ".zip";

	public LoadDlImgResourceOperation(
			Context context,
			IRestOperationCallback callback, 
			IRestReceiveCallback receive_cb, 
			String img
	) {
		super(context, callback, receive_cb, 0);
		mImg = img;
        mFilename = img + ZIP_EXT_NAME;
		setIsShowErrorDialog(false);
		// Rebuilds the URL with the fields now set; for img "a01" it is the entry point plus
		// "/icons/a01.zip", and the extracted folder "a01" is what gets saved.
		setUrl(getResourcePoint()+getFileName());	// ダウンロードURLの設定
	}

    protected final String getDirName(){
        return mImg;
    }

    protected final String getFileName(){
        return mFilename;
    }

    @Override
    public String getResourcePoint() {
    	return FileManager.getResourceEntryPoint(getContext()) + "/icons/";
	}

	@Override
	public Object parseJson(Object json) {
		return parseJson(json, new TypeToken<Result>(){}.getType());
	}
}
