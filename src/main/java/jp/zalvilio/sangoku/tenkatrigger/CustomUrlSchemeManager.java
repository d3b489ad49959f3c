/*
 * Handles codes passed in through custom-URL-scheme launches. intentReceiveUrlScheme takes the
 * host of a "sangoku" URI as a receive code, and sequenceReceiveUrlScheme sends that code to the
 * server through RestManager. Depending on the reply it shows an item or character reward dialog,
 * or an error dialog. The server result reaches restSuccess, which stores it in mResultItem; the
 * RestManager completion callback in queryItemCode then reads it. Pending codes are kept both in
 * two in-memory queues and in two stored preference lists, one pair per key. Every dialog reads
 * mActivity, so setActivity must come first, and closing a dialog notifies mCallback.
 */
package jp.zalvilio.sangoku.tenkatrigger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationImageDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CustomUrlReceiveOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadCollaboResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboReceiveUrl;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

import org.apache.commons.lang3.StringUtils;

public class CustomUrlSchemeManager implements IRestOperationCallback, MyDialogCallbacks {

    private static final boolean IS_DEBUG = false;
    private static final String TAG = "CustomUrlSchemeManager";
    /**
     * Compared with String.equals, so the match is exact and case-sensitive.
     */
    private static final String URL_SCHEME = "sangoku";
    private static final String DIALOG_TAG_ERROR = "failed";

    /**
     * Id given to the receive operation so that restSuccess can route its result to
     * restSuccessReceive.
     */
    private static final int OPID_RECEIVE = 1;
    private static final int OPID_SEND = 2;

    /**
     * Created lazily by getInstance. The creation is not synchronized.
     */
    private static CustomUrlSchemeManager instance = null;

    private MyActivity mActivity = null;
    private boolean isLogin = false;
    private boolean isGameStarted = false;

    /**
     * Host part of the last accepted launch URI. It is set back to null once its query has been
     * started.
     */
    private String mIntentReceiveParam;

    public static final String PREF_KEY_SCHEME_RECEIVE = "pref_key_scheme_receive";
    public static final String PREF_KEY_SCHEME_SEND = "pref_key_scheme_send";

    /**
     * Values the server returns in Result.code. RECEIVE_FAILED_DEFAULT is used only locally, when
     * no usable result came back.
     */
    private static final int RECEIVE_SUCCESS = 0;
    private static final int RECEIVE_FAILED_CODE_NOT_FOUND = 10;
    private static final int RECEIVE_FAILED_ITEM_CODE_NOT_SET = 11;
    private static final int RECEIVE_FAILED_EXPIRED = 12;
    private static final int RECEIVE_FAILED_USER_ID_NOT_FOUND = 20;
    private static final int RECEIVE_FAILED_ITEM_CODE_NOT_FOUND = 21;
    private static final int RECEIVE_FAILED_ITEM_CODE_ALREADY_USED = 22;
    private static final int RECEIVE_FAILED_RECODE_NOT_FOUND = 23;
    private static final int RECEIVE_FAILED_ADD_ITEM = 24;
    private static final int RECEIVE_FAILED_DEFAULT = -99;

    /**
     * In-memory copies of the stored code lists, one per preference key, returned by getScheme.
     */
    private final Queue<String> m_scheme_queue_receive = new LinkedList<String>();
    private final Queue<String> m_scheme_queue_send = new LinkedList<String>();

    /**
     * Reset to null when each query starts and set by restSuccessReceive, so the completion
     * callback never sees a previous query's result.
     */
    private CustomUrlReceiveOperation.Result mResultItem;
    /**
     * Replaced by each sequenceReceiveUrlScheme or showSendDialog call; a null value means dialogs
     * close without notifying anyone.
     */
    private ItemGetResultCallback mCallback;

    private CustomUrlSchemeManager() {
        isLogin = false;
        isGameStarted = false;
    }


    /**
     * Returns the single shared instance, building it on the first call.
     */
    public static CustomUrlSchemeManager getInstance() {
        if (instance == null) {
            instance = new CustomUrlSchemeManager();
        }
        return instance;
    }

    public void setActivity(MyActivity activity) {
        mActivity = activity;
    }

    public void setIsLogin(boolean islogin){
    	isLogin = islogin;
    }

    public boolean IsLogin() {
    	return isLogin;
    }

    public void setIsGameStarted(boolean isStarted){
    	isGameStarted = isStarted;
    }

    public boolean IsGameStarted(){
    	return isGameStarted;
    }

    /**
     * Returns false for a null code or one already in the stored list, and in that case changes
     * nothing. Otherwise it queues the code and rewrites the stored list with empty entries
     * removed and the code appended. For example, stored ["a","","b"] plus "c" becomes
     * ["a","b","c"] and returns true, while adding "b" returns false. pref_key must be one of the
     * two PREF_KEY constants, because getScheme gives null for any other key.
     */
    public boolean addScheme( String scheme, Context mContext, String pref_key ) {
    	if( scheme != null ) {
			ArrayList<String> list = Utility.getPreferencesArray( mContext, pref_key, null );
			if( list == null ) {
				list = new ArrayList<String>();
			}

			ArrayList<String> valid_list = new ArrayList<String>();
			// already stored
			for( String item : list ) {
				if( scheme.equals( item ) ) {
					return false;
				}
			}

		    for( String item : list ) {
		    	if( !StringUtils.isEmpty( item ) ) {
		    		valid_list.add( item );
		    	}
		    }

	    	Queue<String> scheme_queue = getScheme(pref_key);
	    	scheme_queue.offer( scheme );

		    valid_list.add( scheme );
	    	Utility.putPreferences(mContext, pref_key, valid_list);
	        return true;
		}
        return false;
    }

    /**
     * Removes the first stored occurrence of the code and rewrites the list without empty entries.
     * It returns true whenever a stored list exists, even if the code was not in it. The in-memory
     * queues are not touched, so a deleted code stays queued until loadSavedScheme rebuilds them.
     */
    public boolean delScheme(String scheme, Context mContext, String pref_key ) {
    	if( scheme != null ) {
			ArrayList<String> list = Utility.getPreferencesArray( mContext, pref_key, null );
			if( list != null ) {
				list.remove( scheme );
				ArrayList<String> valid_list = new ArrayList<String>();
				for( String item : list ) {
					if( !StringUtils.isEmpty( item ) ) {
						valid_list.add( item );
					}
				}

				Utility.putPreferences(mContext, pref_key, valid_list);
				return true;
			}
		}
        return false;
    }

    /**
     * Fills the queues with the stored non-empty codes; a code already queued (and stored) by
     * addScheme is queued once.
     */
    public void loadSavedScheme(Context context) {
        // Cleared first so that calling this again does not queue the stored codes twice.
        m_scheme_queue_receive.clear();
        m_scheme_queue_send.clear();
    	ArrayList<String> list_receive = Utility.getPreferencesArray( context, PREF_KEY_SCHEME_RECEIVE, null );
        if (list_receive != null) {
        	for( String item : list_receive ) {
        		if( !StringUtils.isEmpty( item ) ) {
                    m_scheme_queue_receive.offer(item);
        		}
        	}
        }

    	ArrayList<String> list_send = Utility.getPreferencesArray( context, PREF_KEY_SCHEME_SEND, null );
        if (list_send != null) {
        	for( String item : list_send ) {
        		if( !StringUtils.isEmpty( item ) ) {
                    m_scheme_queue_send.offer(item);
        		}
        	}
        }
    }

    /**
     * A null key throws NullPointerException on equals; an unknown key returns null.
     */
    public Queue<String> getScheme(String pref_key) {
	    if(pref_key.equals(PREF_KEY_SCHEME_RECEIVE)) return m_scheme_queue_receive;
	    else if(pref_key.equals(PREF_KEY_SCHEME_SEND)) return m_scheme_queue_send;
	    else return null;
    }

    public void setIntentReceiveParam(String data) {
    	mIntentReceiveParam = data;
    }

    public String getIntentReceiveParam() {
    	return mIntentReceiveParam;
    }

    public boolean intentReceiveUrlScheme(Activity activity) {
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();

        if (uri != null) {
            String scheme = uri.getScheme();
            if(scheme.equals(URL_SCHEME)) {
                String host = uri.getHost();
                setIntentReceiveParam(host);
                return true;
            }
        }
        return false;
    }

    public boolean sequenceReceiveUrlScheme() {
        return sequenceReceiveUrlScheme(null);
    }

    /**
     * The result arrives asynchronously, so this returns false on both paths. With no pending code
     * it does nothing and leaves mCallback unchanged.
     */
    public boolean sequenceReceiveUrlScheme(ItemGetResultCallback callback) {
        Context context = mActivity.getApplicationContext();

        String receive_code = getIntentReceiveParam();

        if (receive_code != null) {
            mCallback = callback;

            queryItemCode(receive_code);
            // Cleared right after the query starts, so a later call does not send the same code
            // again.
            setIntentReceiveParam(null);
        }

        return false;
    }

    /**
     * Builds the message from the collabo entry's message and the character's master name, and
     * passes the id under "character". This manager is the dialog's callback, which forwards the
     * close to mCallback.
     */
    private void showGetCharacterDialog(int character_id, MasterCollaboReceiveUrl ru) {
        Bundle params = new Bundle();
        params.putInt("character", character_id);
        MasterManager masterMan = MasterManager.getInstance();
        MasterCharacter mc = masterMan.getCharacter(character_id);
        String message = ru.getMessage();
        String sub = mc.getName();

        FragmentManager fm = mActivity.getSupportFragmentManager();
        RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
        b.setMessage(message + "\u304b\u3089\u306e\u8d08\u308a\u7269" + "\n" + sub + "\u3092\u624b\u306b\u5165\u308c\u305f\uff01");
        b.setParams(params);
        b.setRewardType(RewardDialogFragment.RewardType.GET_CHARACTER);
        RewardDialogFragment df = b.create();
        df.setCallbacks(this);
        df.show(fm, "dialog_reward");
    }

    /**
     * Same as the character dialog, with the item's master name and add_num appended after a
     * multiplication sign; the id goes under "item_id".
     */
    private void showGetItemDialog(int item_id, int add_num, MasterCollaboReceiveUrl ru) {
        MasterManager masterMan = MasterManager.getInstance();
        MasterItem mi = masterMan.getItem(item_id);

        String message = ru.getMessage();
        String sub = mi.getName();

        Bundle params = new Bundle();
        params.putInt("item_id", item_id);

        FragmentManager fm = mActivity.getSupportFragmentManager();
        RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
        b.setMessage(message + "\u304b\u3089\u306e\u8d08\u308a\u7269" + "\n" + sub + "\u00d7" + add_num + "\u3092\u624b\u306b\u5165\u308c\u305f\uff01");
        b.setParams(params);
        b.setRewardType(RewardDialogFragment.RewardType.GET_ITEM);
        RewardDialogFragment df = b.create();
        df.setCallbacks(this);
        df.show(fm, "dialog_reward");
    }

    /**
     * Chooses a fixed message for each known code. For every listed code except
     * RECEIVE_FAILED_ADD_ITEM it also deletes the code from the stored receive list, so that code
     * is not tried again. RECEIVE_FAILED_DEFAULT and unknown codes match no case: they get the
     * title with an empty message, and the code is kept.
     */
    private void showErrorDialog(int responceGuestId, String receive_code, Context context) {
        StringBuilder sb = new StringBuilder();
        switch (responceGuestId) {
            case RECEIVE_FAILED_USER_ID_NOT_FOUND:
                sb.append("\u30e6\u30fc\u30b6\u30fcID\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_ITEM_CODE_NOT_FOUND:
                sb.append("\u30a2\u30a4\u30c6\u30e0\u30b3\u30fc\u30c9\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_ITEM_CODE_ALREADY_USED:
                sb.append("\u65e2\u306b\u53d7\u53d6\u6e08\u307f\u3067\u3059");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_RECODE_NOT_FOUND:
                sb.append("\u30ec\u30b3\u30fc\u30c9\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_CODE_NOT_FOUND:
                sb.append("\u30d7\u30ec\u30bc\u30f3\u30c8\u30b3\u30fc\u30c9\u304c\u5b58\u5728\u3057\u307e\u305b\u3093");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_ITEM_CODE_NOT_SET:
                sb.append("\u30d7\u30ec\u30bc\u30f3\u30c8\u30b3\u30fc\u30c9\u304c\u30bb\u30c3\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_EXPIRED:
                sb.append("\u30d7\u30ec\u30bc\u30f3\u30c8\u30b3\u30fc\u30c9\u306f\u671f\u9650\u5207\u308c\u3067\u3059");
                delScheme(receive_code, context, PREF_KEY_SCHEME_RECEIVE);
                break;
            case RECEIVE_FAILED_ADD_ITEM:
                sb.append("\u30d7\u30ec\u30bc\u30f3\u30c8\u30dc\u30c3\u30af\u30b9\u3078\u306e\u4ed8\u4e0e\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
                break;
        }

        FragmentManager fm = mActivity.getSupportFragmentManager();
        MyDecorationDialogFragment.Builder b = new MyDecorationDialogFragment.Builder();
        b.setTitle("\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
        b.setMessage(sb.toString());
        // Only one button is shown; any click goes to onDialogClicked, which notifies mCallback.
        b.setIsShowNegative(false);
        MyDecorationDialogFragment df = b.create();
        if( df != null ) {
            df.setCallbacks(this);
            df.show(fm, DIALOG_TAG_ERROR);
        }

    }

    /**
     * Shows an image dialog for a collaboration send code. The positive button deletes ep_id from
     * the stored send list and opens strUrlScheme. If that launch throws, a second dialog offers
     * to open strShopUrl. All paths end by notifying mCallback, except the neutral button.
     */
    public void showSendDialog(ItemGetResultCallback resCallback, final String ep_id, String strTitle, final String strMesSuccess, final String strMesNotfound, final String strUrlScheme, final String strShopUrl, final String image) {
        mCallback = resCallback;
        final FragmentManager fm = mActivity.getSupportFragmentManager();
        final MyDialogCallbacks callback =
        		new MyDialogCallbacks(){
    	            @Override
    	            public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
    	                switch (which) {
    	                    case DialogInterface.BUTTON_POSITIVE:
    	                		// Deleted before the launch attempt, so the send code is gone even
    	                		// when the launch fails.
    	                		delScheme(ep_id, mActivity.getApplicationContext(), PREF_KEY_SCHEME_SEND);
   	                			try {
   	            					Intent intent = new Intent();
   	            					intent.setAction(Intent.ACTION_VIEW);
   	            					intent.setData(Uri.parse(strUrlScheme));
   	            					mActivity.startActivity(intent);
   	                				// Reached only when startActivity returned without throwing;
   	                				// otherwise the fallback dialog notifies mCallback once it
   	                				// closes.
   	                				if( mCallback != null ) mCallback.onItemGetListener();
   	                			} catch (Exception e) {
   	                				// the target app is not installed: offer the shop page instead
   	                				MyDialogCallbacks cb = new MyDialogCallbacks(){
   	            			            @Override
   	            			            public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
   	            			                switch (which) {
   	            			                    case DialogInterface.BUTTON_POSITIVE:
   	            			                		try {
   	            			                			Intent intent = new Intent();
   	            		                				intent.setAction(Intent.ACTION_VIEW);
   	            		                				intent.setData(Uri.parse(strShopUrl));
   	            		                				mActivity.startActivity(intent);
   	            			                		} catch (Exception e) {
   	            			                			e.printStackTrace();
   	            			                		}
   	            			                		break;
   	            			                    case DialogInterface.BUTTON_NEGATIVE:
   	            			                    default:
   	            			                		break;
   	            			                }
   	           			                    // Runs after either button, including after a failed
   	           			                    // shop launch.
   	           			                    if( mCallback != null ) mCallback.onItemGetListener();
   	            			            }

   	            						@Override
   	            						public void onDialogCancelled(String tag,
   	            								Bundle args) {
									        if( mCallback != null ) mCallback.onItemGetListener();
   	            						}
   	                    			};

   	            	                MyDecorationDialogFragment.Builder b = new MyDecorationDialogFragment.Builder();
   	            	                b.setMessage(strMesNotfound);
   	            	                b.setCancelable(true);
   	            	                MyDecorationDialogFragment df = b.create();
   	            	                if( df != null ) df.setCallbacks(cb);
   	            	                df.show(fm, "dialog_custom_url_scheme_no_install");
   	                			}
    	                		break;
    	                    // Negative notifies mCallback. Neutral and other values do nothing
    	                    // more.
    	                    case DialogInterface.BUTTON_NEGATIVE:
						        if( mCallback != null ) mCallback.onItemGetListener();

    	                    case DialogInterface.BUTTON_NEUTRAL:
    	                    default:
        				}
        	            }

						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						        if( mCallback != null ) mCallback.onItemGetListener();
						}
            		};

        // With the collabo image cached, the dialog opens at once. Otherwise
        // LoadCollaboResourceOperation loads it first. The dialog is then shown only when
        // RestManager completes with 0; other codes show nothing and notify mCallback.
        Bitmap bmp = ImageCache.getInstance().getBitmap("img_collabo01");
        MyLog.DebugLog("MyDecorationImageDialogFragment", "bmp[" + bmp + "]");
		if( bmp != null ) {
			showCollaboDialog( fm, callback, strTitle, strMesSuccess, image );
		} else {
            Context context = mActivity.getApplicationContext();
			// These callbacks only log; whether the dialog is shown depends only on the
			// responseCode given to complete below.
			IRestOperationCallback cb = new IRestOperationCallback() {

				@Override
				public void restSuccess(RestOperation op, RestOperation.RestResult result) {
		            MyLog.DebugLog("CustomUrlSchemeManager", "#restSuccess");
				}

				@Override
				public void restFailed() {
				}

				@Override
				public void restCancel() {
				}
			};

            RestManager restMan = RestManager.getInstance();

	        RestOperation op = new LoadCollaboResourceOperation(context, cb, null, image);
            op.setId(20000000);
            op.setIsShowErrorDialog(false);
	        restMan.setOperation(op);
	        restMan.start(new IRestManagerCallback() {
	            @Override
	            public void complete(int responseCode) {
	                if (responseCode == 0) {
	                	showCollaboDialog( fm, callback, strTitle, strMesSuccess, image );
	                } else {
	                	if( mCallback != null ) mCallback.onItemGetListener();
	                }
	            }
	        });
		}
    }

    /**
     * Opens the image dialog with a fixed positive label. The dialog is tagged with this class's
     * simple name, and the given callback decides what each button does.
     */
    void showCollaboDialog( FragmentManager fm, MyDialogCallbacks callback, String strTitle, String strMesSuccess, String img  ) {
        MyDecorationImageDialogFragment d = new MyDecorationImageDialogFragment.Builder()
		                .setCancelable(true)
		                .setPositive("\u4eca\u3059\u3050\u8d77\u52d5")
		                .setTitle(strTitle)
		                .setMessage(strMesSuccess)
		                .setImage(img)
		                .create();
            d.setCallback( callback );
            d.show( fm, getClass().getSimpleName() );

    }

    /**
     * Starts the receive operation with this manager as its IRestOperationCallback, then waits for
     * RestManager to complete. A response code of 0 with a stored result is switched on
     * result.code; every other outcome shows the default error dialog. The method returns true as
     * soon as the operation has started.
     */
    private boolean queryItemCode( String receive_code) {
        Context context = mActivity.getApplicationContext();
        mResultItem = null;

        RestOperation op = new CustomUrlReceiveOperation( context, this, receive_code );
        op.setId(OPID_RECEIVE);
        MyActivity act = mActivity;
        RestManager restMan = RestManager.getInstance();
        // The activity is passed to RestManager here, before the operation is set and started.
        restMan.setActivity( act );
        restMan.setOperation(op);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int responceCode) {
            	MyLog.DebugLog( "CustomUrlSchemeManager", "complete resultCode["+responceCode+"]" );

                if (responceCode == 0) {
                	CustomUrlReceiveOperation.Result result = mResultItem;
                	if( result != null ) {
                		CustomUrlReceiveOperation.Vals vals = result.getVals();

                		switch( result.code ) {
                		case RECEIVE_SUCCESS:
                			{

                				UserManager userMan = UserManager.getInstance();
                				userMan.setReqGetPresentInfo(true);

                				MyLog.DebugLog( "CustomUrlSchemeManager", "case 0" );
                    	        MasterManager masterMan = MasterManager.getInstance();
                    	        // The collabo master entry is looked up by the same receive code,
                    	        // and its message heads the reward dialog.
                    	        MasterCollaboReceiveUrl mcru = masterMan.getCollaboReceiveUrl(receive_code);
                                CustomUrlReceiveOperation.ItemCodeInfo item_code_info = vals.item_code_info;

                                // Type 1 grants items and type 2 a character. Any other type shows
                                // no dialog, but the code is still deleted below.
                                switch( item_code_info.getType() ) {
                                case 1:
                                	{
	                                	final int item_id = item_code_info.getItem_id();
	                                	final int item_num = item_code_info.getNum();
	                                	// The dialog is shown first, and then the item count is
	                                	// added to the local user data.
	                                	showGetItemDialog( item_id, item_num, mcru );

	                                	userMan.addUserItem( item_id, item_num );
                                	}
                                	break;
                                case 2:
                                	{
                		                final int chara_id = item_code_info.getItem_id();
                		                CharacterResourceManager crm = CharacterResourceManager.getInstance();
                		                // The character dialog waits for the resource load, but
                		                // the code is deleted straight away and does not wait.
                		                crm.loadCharacterResource(act, chara_id, new CharacterResourceManager.ICallback() {
                		                        @Override
                		                        public void complete() {
		                                        	showGetCharacterDialog( chara_id, mcru );
                		                        }
                		                });
                                	}
                                	break;
                                }

                                // On success the code is deleted here; on failure showErrorDialog
                                // decides whether to delete it.
                                delScheme( receive_code, context, PREF_KEY_SCHEME_RECEIVE );

                			}
                			break;
                		case RECEIVE_FAILED_CODE_NOT_FOUND:
                		case RECEIVE_FAILED_ITEM_CODE_NOT_SET:
                		case RECEIVE_FAILED_EXPIRED:
                		case RECEIVE_FAILED_USER_ID_NOT_FOUND:
                		case RECEIVE_FAILED_ITEM_CODE_NOT_FOUND:
                		case RECEIVE_FAILED_ITEM_CODE_ALREADY_USED:
                		case RECEIVE_FAILED_RECODE_NOT_FOUND:
	                		// Every result code other than RECEIVE_SUCCESS, listed or not, reaches
	                		// showErrorDialog.
	                		default:
	                			MyLog.DebugLog( "CustomUrlSchemeManager", "default:" );
                				showErrorDialog( result.code, receive_code, context );
                    			break;
                		}
                	} else {
            			// The response code was 0 but no result was stored.
            			showErrorDialog( RECEIVE_FAILED_DEFAULT, receive_code, context );
                	}
                } else {
        			showErrorDialog( RECEIVE_FAILED_DEFAULT, receive_code, context );
                }
            }
        });

        return true;
    }

    /**
     * Only results of the receive operation are handled. The collabo image load uses its own
     * callback.
     */
    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult result) {
        switch (op.getId()) {
            case OPID_RECEIVE:
                restSuccessReceive(result);
            	break;
        }
    }

    @Override
    public void restFailed() {
    }

    @Override
    public void restCancel() {
    }

    /**
     * The cast assumes the receive operation returns a CustomUrlReceiveOperation.Result. A null
     * result leaves mResultItem null, which the completion callback reports as
     * RECEIVE_FAILED_DEFAULT.
     */
    private void restSuccessReceive(RestOperation.RestResult result) {
		if( result != null ) {
			mResultItem = (jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CustomUrlReceiveOperation.Result) result;
		}
    }

    /**
     * Covers the reward and error dialogs: any button, with any tag, notifies mCallback.
     */
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        if( mCallback != null ) mCallback.onItemGetListener();
    }

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		if( mCallback != null ) mCallback.onItemGetListener();
	}

    /**
     * Implemented by callers that need to know when the reward, error or send flow has ended.
     */
    public interface ItemGetResultCallback {
        public void onItemGetListener();
    }
}
