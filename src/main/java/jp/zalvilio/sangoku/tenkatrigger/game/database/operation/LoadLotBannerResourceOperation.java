/*
 * Downloads one banner resource named by imgName and stores it through FileManager.saveLotImages,
 * with the same result and progress handling as the character download. It reads the URL stream
 * directly, with no scratch folder or unzip step here. Progress is a single step:
 * setMaxProgress(1), then progress 1, then -1 when done. Fetch and save failures are caught inside
 * downloadResource and only printed, so they leave no error code.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.FlushedInputStream;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestReceiveCallback;

/**
 * リソースの取得.<br>
 * 
 */
public class LoadLotBannerResourceOperation extends RestOperation 
{
    private static final String TAG = LoadLotBannerResourceOperation.class.getSimpleName();
    /**
     * While true, each step is logged through MyLog.
     */
    private static final boolean ENABLE_DEBUG_LOG = true;

    public class Result extends RestResultVals<Vals> {}
    public static class Vals {}
	
	private final IRestReceiveCallback mReceiveCb;
	/**
	 * Base name used to build the URL and passed, without ".zip", to saveLotImages.
	 */
	private final String mImageName;

    public LoadLotBannerResourceOperation(
			Context context,
			IRestOperationCallback callback, 
			IRestReceiveCallback receive_cb, 
			String imgName
	) 
    {
		super(context, callback);
        mReceiveCb = receive_cb;
        mImageName = imgName;

		setIsShowErrorDialog(false);
		// For imgName "b01" the URL is the entry point plus "/lotres/b01.zip".
		setUrl(getResourcePoint()+getFileName(mImageName));	// ダウンロードURLの設定
	}
	
	private final String getFileName(String imgName)
	{
	    return imgName + ".zip";
	}

    public String getResourcePoint() 
    {
        return FileManager.getResourceEntryPoint(getContext()) + "/lotres/";
    }

    @Override
    public void onCancel(DialogInterface dialog) 
    {
    }

    @Override
    public Object parseJson(Object json) 
    {
        return parseJson(json, new TypeToken<Result>(){}.getType());
    }
    
    @Override
    protected Object doInBackground(Integer... params) 
    {
        Result result = new Result();
        try 
        {
            if (ENABLE_DEBUG_LOG) MyLog.DebugLog(TAG, "doInBackground");
            String url = getUrl();
            downloadResource(url);
            // downloadResource sets no code itself, so a fetch failure it caught still yields 0
            // here.
            result.code = (getResultCode() == 0) ? 0 : -3;
        } 
        catch (IOException e) 
        {
            dbgTraceLog(e, "IOException");
            // IOExceptions from fetching and saving are caught inside downloadResource, so one
            // reaching here comes from outside that try, such as closing the stream.
            setResultCode(-20);
            result.code = -20;
        } 
        catch (Exception e) 
        {
            dbgTraceLog(e, "Exception  個別リソース取得ではスキップ扱い");
            setResultCode(-98);
            result.code = -98;
        }
        
        return result;
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) 
    {
        if (mReceiveCb != null) 
        {
            // -1 marks completion and switches view; 1 is the single progress step published
            // before the fetch.
            if (progress[0] == -1) 
            {
                mReceiveCb.switchView();
            } 
            else 
            {
                mReceiveCb.loadDataInProgress(progress[0]);
            }
        }
    }
    
    @Override
    protected void onPostExecute(Object result) 
    {
        super.onPostExecute(result);
        int resultCode = getResultCode();
        if (result instanceof Result) 
        {
            resultCode = ((Result) result).code;
        }
        // On success switchView runs here too, after the -1 progress already triggered it.
        if (resultCode == 0) 
        {
            if (mReceiveCb != null) 
            {
                mReceiveCb.switchView();
            }
        }
    }
    
    public void downloadResource(String resourceUrl) throws Exception
    {   
        if (ENABLE_DEBUG_LOG) MyLog.DebugLog(TAG, "resourceUrl=[" + resourceUrl + "]");
        
        String fileName = mImageName;
        if (mReceiveCb != null) 
        {
            // The fetch counts as one step, so the maximum is 1 whatever the size.
            mReceiveCb.setMaxProgress(1);
        }
        this.publishProgress(1);
        
        Context context = getContext();
        FlushedInputStream fis = null;

        try 
        {
            URL url = new URL(resourceUrl);

            fis = new FlushedInputStream(url.openStream());
            
            // Locking on the Context makes saves by tasks that share the same Context object run
            // one at a time.
            synchronized(context) 
            {
                if (ENABLE_DEBUG_LOG) MyLog.DebugLog(TAG, "#downloadResource fileName[" + fileName + "]");
                FileManager fileMan = FileManager.getInstance();
                // Gets the raw stream and the base name; how it is written is decided inside
                // FileManager.
                fileMan.saveLotImages(context, fis, fileName);
                if (ENABLE_DEBUG_LOG) MyLog.DebugLog(TAG, "" + fileName + "を保存");
            }
        } 
        catch (FileNotFoundException e) 
        {
            // A missing resource is only logged and printed; no result code is set, so the task
            // still ends as success.
            if (ENABLE_DEBUG_LOG) MyLog.DebugMsg(context, TAG, "リソース[" + fileName + "]が有りません");
            e.printStackTrace();
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        finally 
        {
            if (fis != null) 
            {
                // Closes the stream on every path; an IOException here is not caught and reaches
                // doInBackground as -20.
                fis.close();
            }
        }
        
        // Published after both success and a caught failure, so the receiver gets the end marker
        // unless an exception escaped.
        this.publishProgress(-1);
    }
}
