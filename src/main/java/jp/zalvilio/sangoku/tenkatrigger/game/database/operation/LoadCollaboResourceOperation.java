/*
 * Downloads the fixed collaboration resource zip through the inherited character download path,
 * using a constant name in place of a character's image.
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
public class LoadCollaboResourceOperation extends LoadCharacterResourceOperation {
	private static final String TAG = LoadCollaboResourceOperation.class.getSimpleName();

	public class Result extends RestResultVals<Vals> {}

	public static class Vals {
		
	}
	
    /**
     * Fixed name used for both the extracted folder and the zip file.
     */
    private final String mImg = "img_collabo01";
	private static final String ZIP_EXT_NAME = ".zip";

	public LoadCollaboResourceOperation(
			Context context,
			IRestOperationCallback callback, 
			IRestReceiveCallback receive_cb, 
			String img
	) {
		// Passes 0 as the character id; folder and file names come from the overrides below, not
		// from the character lookup.
		super(context, callback, receive_cb, 0);
		setIsShowErrorDialog(false);
		// Sets the URL again once construction is done: the entry point plus
		// "/colabores/img_collabo01.zip".
		setUrl(getResourcePoint()+getFileName());	// ダウンロードURLの設定
	}

    protected final String getDirName(){
        return mImg;
    }

    protected final String getFileName(){
        return mImg + ZIP_EXT_NAME;
    }

    @Override
    public String getResourcePoint() {
    	return FileManager.getResourceEntryPoint(getContext()) + "/colabores/";
	}

	@Override
	public Object parseJson(Object json) {
		return parseJson(json, new TypeToken<Result>(){}.getType());
	}
}
