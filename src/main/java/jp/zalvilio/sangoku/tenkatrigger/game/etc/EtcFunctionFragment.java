/*
 * Builds the settings menu from a fixed table of twelve rows: a version row, a data re-fetch row,
 * nine on/off switches and a return-to-title row. onItemClick sends switch rows to
 * checkedChangedButton, which reads the current state through isCheckButton, inverts it and stores
 * the new value in the sound, user, notification or preference store. A re-fetch runs through a
 * ten-minute wait check and a Wi-Fi check, then confirmation dialogs. A confirmed re-fetch passes
 * to startCleanLoadResource or startLoadResource, and finally to endLoadResource. Dialogs are
 * created with string tags, and onDialogClicked uses those same tags to decide which confirmation
 * was accepted.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LocalNotificationManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.SwitchColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.ResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/** 機能メニュー画面 */
public class EtcFunctionFragment extends EtcCmnMenuFragment
implements MyDialogCallbacks, IRestOperationCallback
{
    private static final String TAG = EtcFunctionFragment.class.getSimpleName();
    private static final boolean IS_LOG = true;
    
    /**
     * When true, onResourceReGet refuses a re-fetch within 600 seconds of the last completed one;
     * when false, the time check is skipped.
     */
    private static final boolean ENABLE_RELOAD_WAIT_TIME = true;
    
    /**
     * Count of menu rows; each ID below is derived from it, giving the values 0 through 11.
     */
    private static final int ID_NUM = 12;
    
    // ID
    private static final int
        ID_APP_VER  = ID_NUM - ID_NUM,
        ID_RES_REGET = ID_NUM - 11,
        ID_SW_BGM = ID_NUM - 10,
        ID_SW_SE = ID_NUM - 9,
        ID_SW_EFFECT = ID_NUM - 8,
        ID_SW_EF_HARVEST = ID_NUM - 7,
        ID_SW_EF_BUSHO = ID_NUM - 6,
        ID_SW_EF_ACHIEVEMENT = ID_NUM - 5,
        ID_SW_GUIDANCE = ID_NUM - 4,
        ID_SW_NOTICE_HARVEST = ID_NUM - 3,
        ID_SW_VIBRATE = ID_NUM - 2,
        ID_TO_TITLE = ID_NUM - 1;
    
    /**
     * Row order must follow the ID constants above; the first row's title is replaced at runtime
     * by setupVersionColumn.
     */
    private static final EtcMenu[] FUNCTION_MENU_TBL =
    {
        new EtcMenu( "アプリバージョン"),  // version name
        new EtcMenu( "データ再取得"),   // reget resources
        new EtcMenu( "ＢＧＭ", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "ＳＥ", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "画面表現", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "収穫演出", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "武将演出", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "実績演出", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "手引き", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "収穫通知", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "通知振動", true, EtcMenu.STYLE_SWITCH),
        new EtcMenu( "タイトルに戻る"),
    };
    
    /**
     * Sized to ID_NUM so it can be indexed by the same IDs; onDestroyView releases any non-null
     * entries.
     */
    private final SwitchColumn[] mSwitchs = new SwitchColumn[ID_NUM];
    
    /** コンストラクタ */
    public EtcFunctionFragment()
    {
        super( FUNCTION_MENU_TBL);
    }
    
    /** [override]生成時のコールバック */
    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
    }
    
    /** [override]ビュー作成時のコールバック */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState )
    {
        View view = super.onCreateView( inflater, container, savedInstanceState);
        return view;
    }
    
    /** [override]ビュー生成後のコールバック */
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState)
    {
        super.onViewCreated( view, savedInstanceState);
        // Runs after super.onViewCreated so the menu list from the base class exists before its
        // version title is overwritten.
        setupVersionColumn();
    }
    
    /** [override]スタート時のコールバック */
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    /** [override]レジューム時のコールバック */
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /** [override]ビュー破棄時のコールバック */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases each stored switch view and clears its slot so the views are not held after the
        // fragment's view is gone.
        int num = mSwitchs.length;
        for( int i = 0; i < num; i++)
        {
            if( mSwitchs[i] != null)
            {
                Utility.cleanupView( mSwitchs[i]);
                mSwitchs[i] = null;
            }
        }
    }
    
    /** [override]メニュー押下時のコールバック */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position is the row index, so it is compared directly against the ID constants; the
        // version row and unknown positions do nothing.
        switch( position)
        {
            case ID_RES_REGET:   // 再取得
                onResourceReGet();
                break;
                
            case ID_SW_BGM:  // ＢＧＭ
            case ID_SW_SE:   // ＳＥ
            case ID_SW_GUIDANCE: // 手引き
            case ID_SW_EFFECT:
            case ID_SW_EF_HARVEST:
            case ID_SW_EF_BUSHO:
            case ID_SW_EF_ACHIEVEMENT:
            case ID_SW_NOTICE_HARVEST:
            case ID_SW_VIBRATE:
                // All nine switch rows share one handler, which uses the ID to pick the setting to
                // change.
                checkedChangedButton( position, view);
                break;
                
            case ID_TO_TITLE:
                // Returning to title happens only after the user accepts this dialog; see the
                // "dialog_etc_reboot_notice" branch in onDialogClicked.
                showDialog( GameConsts.DIALOG_ETC_REBOOT_NOTICE_ID);   // タイトルに戻る確認
                break;
                
            case ID_APP_VER:
            default:
                break;
        }
    }
    
    public void checkedChangedButton( int id, View view)
    {
        MyLog.DebugLog( TAG, "★何れかのスイッチの切り替え★");
        
        final Context context = getActivity().getApplicationContext();
        
        SoundManager sndMan = SoundManager.getInstance();
        UserManager userMan = UserManager.getInstance();
        // The new state is the inverse of the stored state rather than the widget's own state. For
        // example, if BGM is playing, isCheckButton returns true, isChecked becomes false and the
        // BGM case stops playback.
        boolean isChecked = !isCheckButton( context, id);
        // Assumes the clicked row view is a SwitchColumn; non-switch IDs never reach this method
        // from onItemClick.
        SwitchColumn sw = (SwitchColumn)view;
        sw.setChecked( isChecked);
        
        switch( id)
        {
            case ID_SW_BGM:  // ＢＧＭ
            {
                final boolean is_disable = !isChecked;
                // The disabled flag is saved before playback changes, so the stored setting and
                // the audible state agree afterwards.
                sndMan.setBgmDisabled( context, is_disable);
                if( is_disable)
                {
                    sndMan.stop();
                }
                else
                {
                    GameSoundUtility.playGameBgm( context);
                }
            }
                break;
                
            case ID_SW_SE:   // ＳＥ
            {
                final boolean is_disable = !isChecked;
                sndMan.setSeDisabled( context, is_disable);
                MyLog.DebugLog( TAG, "★ＳＥ["+isChecked+"]★");
            }
                break;
            
            case ID_SW_GUIDANCE:
                // Stored under the same key and default that isCheckButton reads back, so the
                // switch shows this value on the next read.
                final boolean is_geg = isChecked;
                Utility.putPreferences( context, "pref_etc_guidance", is_geg);
                break;
                
            case ID_SW_EFFECT:
                // 実行画面表現
                userMan.setConfigScreenRepresentation( isChecked);
                MyLog.DebugLog( TAG, "★画面表現を["+isChecked+"]に設定しました★");
                break;
                
            case ID_SW_EF_HARVEST:
                // 実行収穫演出
                userMan.setConfigEffectHarvest( isChecked);
                MyLog.DebugLog( TAG, "★収穫演出を["+isChecked+"]に設定しました★");
                break;
                
            case ID_SW_EF_BUSHO:
                // 実行武将演出
                userMan.setConfigEffectBusho( isChecked);
                MyLog.DebugLog( TAG, "★武将演出を["+isChecked+"]に設定しました★");
                break;
                
            case ID_SW_EF_ACHIEVEMENT:
                // 実行実績演出
                userMan.setConfigEffectAchievement( isChecked);
                MyLog.DebugLog( TAG, "★実績演出を["+isChecked+"]に設定しました★");
                break;
                
            case ID_SW_NOTICE_HARVEST:
            {   // 収穫通知
                final LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
                final boolean is_enabled = isChecked;
                // Enabling registers both the notification manager's notifications and the admin
                // local notification; disabling removes both, keeping the two in step.
                if( is_enabled)
                {
                    notifMan.onNotification( context);
                    GameUtility.addAdminLocalNotification( context);
                }
                else
                {
                    notifMan.offNotification( context);
                    GameUtility.removeAdminLocalNotification( context);
                }
                break;
            }
            case ID_SW_VIBRATE:
            {   // 通知振動
                final boolean is_enabled = isChecked;
                // Written under the key isCheckButton reads, with a default of true when it has
                // never been set.
                Utility.putPreferences( context, "pref_notification_vibrate_id", is_enabled);
                break;
            }
        }
    }
    
    /**
     * Static, so it can report a switch state without a fragment instance. Any ID that is not a
     * switch returns false.
     */
    public static final boolean isCheckButton( Context context, int target_id)
    {
        UserManager userMan = UserManager.getInstance();
        SoundManager sndMan = SoundManager.getInstance();
        boolean isCheck = false;
        
        switch( target_id)
        {
            case ID_SW_BGM:  // BGM
                // BGM is reported as on only while music is actually playing, not from a saved
                // setting; turning BGM on therefore depends on playGameBgm really starting
                // playback.
                isCheck = sndMan.isPlaying();
                break;
                
            case ID_SW_SE:   // ＳＥ
                isCheck = sndMan.isSeOff() ? false : true;
                break;
                
            case ID_SW_GUIDANCE: // 手引き
                // Defaults to true, so the guidance switch shows as on until the user first turns
                // it off.
                isCheck = Utility.getPreferences( context, "pref_etc_guidance", true);
                break;
                
            case ID_SW_EFFECT:
                // 画面表現
                isCheck = userMan.isConfigScreenRepresentation();
                break;
                
            case ID_SW_EF_HARVEST:
                // 収穫演出
                isCheck = userMan.isConfigEffectHarvest();
                break;
                
            case ID_SW_EF_BUSHO:
                // 武将演出
                isCheck = userMan.isConfigEffectBusho();
                break;
                
            case ID_SW_EF_ACHIEVEMENT:
                // 実績演出
                isCheck = userMan.isConfigEffectAchievement();
                break;
                
            case ID_SW_NOTICE_HARVEST :
            {   // 収穫通知
                final LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
                isCheck = notifMan.isEnableNotification();
                break;
            }
            case ID_SW_VIBRATE :
            {   // 通知振動
                // Defaults to true, matching the key written in checkedChangedButton.
                isCheck = Utility.getPreferences( context, "pref_notification_vibrate_id", true);
                break;
            }
        }
        
        return isCheck;
    }
    
    // version name
    void setupVersionColumn()
    {
        EtcMenu[] menuList = getMenuList();
        final Context context = getActivity().getApplicationContext();
        
        // version name
        String versionName = "0.0.0";
        try
        {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        }
        catch( PackageManager.NameNotFoundException e) {}
        
        final String strAppVer = "アプリバージョン："+versionName;
        // Only the title in the menu array changes here; the row shows the text the base class
        // renders from this entry.
        menuList[ID_APP_VER].setTitle( strAppVer);
    }
    
    private void moveToTitle()
    {
        // Assumes the hosting activity is a HomeActivity; the cast fails with any other host.
        HomeActivity homeAct = (HomeActivity)getActivity();
        homeAct.moveToTitle();
    }
    
    /**
     * リソース再取得
     */
    private void onResourceReGet()
    {
        UserManager userMan = UserManager.getInstance();
        boolean is_continue = false;
        
        if( ENABLE_RELOAD_WAIT_TIME)
        {
            // 前回の再取得から10分経過していなければ警告
            long last_time = userMan.getPreferences( "pref_etc_reload_resource_timestamp", 0L);
            long cur_time = userMan.getServerTime();
            // Times are in milliseconds and converted to seconds. For example, last 1,000,000 and
            // current 1,300,000 give 300 seconds, which is under 600, so the wait warning appears
            // and nothing else happens.
            if( ((cur_time - last_time) / 1000L) < 600L )
            {
                is_continue = false;
                showDialog( GameConsts.DIALOG_ETC_REGET_RESOURCE_WAIT_ID);   // 再取得警告
            }
            else
            {
                is_continue = true;
            }
        }
        else
        {
            is_continue = true;
        }
        
        if( is_continue)
        {
            // Past the time check, a confirmation is offered only on Wi-Fi; otherwise an
            // information dialog explains that Wi-Fi is required.
            if( isConnected())
            {
                showDialog( GameConsts.DIALOG_ETC_REGET_RESOURCE_NOTICE_ID);   // 再取得確認
            }
            else
            {
                showDialog( GameConsts.DIALOG_ETC_REGET_RESOURCE_NO_WIFI_ID);   // Wi-Fi未接続
            }
        }
    }
    
    @Override
    protected void showDialog( int id)
    {
        // The tag passed here is what onDialogClicked matches. The dialogs tagged with TAG are
        // information only, and their buttons trigger nothing there. Unknown IDs show no dialog.
        switch( id)
        {
            case GameConsts.DIALOG_ETC_REGET_RESOURCE_NOTICE_ID:
                createDecorationDialog( this, "dialog_etc_reget_resource_notice", R.string.reload_resource_title, R.string.reload_resource_message, true);
                break;
                
            case GameConsts.DIALOG_ETC_REGET_RESOURCE_NO_WIFI_ID:
                createDecorationDialog( this, TAG, R.string.reload_resource_title, R.string.reload_resource_wifi, false);
                break;
                
            case GameConsts.DIALOG_ETC_REGET_RESOURCE_WAIT_ID:
                createDecorationDialog( this, TAG, R.string.reload_resource_title, R.string.reload_resource_warning, false);
                break;
                
            case GameConsts.DIALOG_ETC_REGET_RESOURCE_COMPLETE_ID:
                createDecorationDialog( this, TAG, R.string.reload_resource_title, R.string.reload_resource_complete_message, false);
                break;
                
            case GameConsts.DIALOG_ETC_REGET_RESOURCE_CONTINUE_ID:
                createDecorationDialog( this, "dialog_etc_reget_resource_continue", R.string.reload_resource_title, R.string.reload_resource_continue_message, false);
                break;
                
            case GameConsts.DIALOG_ETC_REBOOT_NOTICE_ID:
                createDecorationDialog( this, "dialog_etc_reboot_notice", 0, R.string.reboot_notice_message, true);
                break;
        }
    }
    
    @Override
    public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked)
    {
        // Only a positive button on these three tags starts work; negative buttons, dismissals and
        // other tags are ignored.
        if( tag.equals( "dialog_etc_reget_resource_notice"))
        {
            if( which == DialogInterface.BUTTON_POSITIVE)
            {
                MyLog.DebugLog( TAG, "※※※再取得の要求あり※※※");
                // The first confirmation wipes local resources before loading, while the continue
                // dialog below reloads without wiping.
                startCleanLoadResource();
            }
        }
        else if( tag.equals( "dialog_etc_reget_resource_continue"))
        {
            if( which == DialogInterface.BUTTON_POSITIVE)
            {
                // Retries after a failed load, keeping whatever the interrupted attempt already
                // stored.
                startLoadResource();
            }
        }
        else if( tag.equals( "dialog_etc_reboot_notice"))
        {
            if( which == DialogInterface.BUTTON_POSITIVE)
            {
                moveToTitle();
            }
        }
    }
    
    /** Rest通信 */
    private void startCleanLoadResource()
    {
        final MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
        
        final Context context = getActivity().getApplicationContext();
        // The version is cleared and files, lottery images and character entries are deleted
        // before loading, so the following load starts from an empty local state.
        mdbMan.clearResourceVersion( context);
        
        FileManager fileMan = FileManager.getInstance();
        fileMan.deleteAll( context);
        
        // 抽選結果画像の削除
        FileManager.deleteAllLotImages( context);
        
        CharacterResourceManager.getInstance().clearEntry();
        
        startLoadResource();
    }
    
    /** Rest通信 */
    private void startLoadResource()
    {
        final RestManager restMan = RestManager.getInstance();
        MyActivity act = (MyActivity)getActivity();
        
        ResourceManager resMan = ResourceManager.getInstance();
        // This fragment becomes the resource manager's REST callback, while the character manager
        // gets none. Their results arrive only through the completion callback passed to
        // restMan.start.
        resMan.setRestLoadResource( act, restMan, this);
        
        CharacterResourceManager.getInstance().setRestLoadResource( act, restMan, null);
        
        restMan.start(
            new IRestManagerCallback()
            {
                @Override
                public void complete( int resultCode)
                {
                    MyLog.DebugLog( TAG, "IRestManagerCallback resultCode:"+resultCode);
                    
                    // Result 0 counts as success and leads to endLoadResource. Any other code
                    // closes the loading dialogs and offers the continue dialog, which retries
                    // through startLoadResource.
                    if( resultCode == 0)
                    {
                        endLoadResource();
                    }
                    else
                    {
                        showDialog( GameConsts.DIALOG_ETC_REGET_RESOURCE_CONTINUE_ID);   // 再取得継続確認
                        dismissLoadingDialog();
                    }
                }
            },
            false
        );
    }
    
    private void endLoadResource()
    {
        // The timestamp is written only here, after a successful load, so a failed or cancelled
        // attempt does not start the ten-minute wait.
        dismissLoadingDialog();
        
        UserManager userMan = UserManager.getInstance();
        // Server time is stored so the later comparison in onResourceReGet uses the same clock.
        userMan.putPreferences(
            "pref_etc_reload_resource_timestamp",
            userMan.getServerTime()
        );
        
        showDialog( GameConsts.DIALOG_ETC_REGET_RESOURCE_COMPLETE_ID);   // 再取得完了
    }
    
    /** Wi-Fi接続中かどうか */
    private boolean isConnected()
    {
        final ConnectivityManager cm =
            (ConnectivityManager)getActivity().
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when an active network exists and its type name is exactly "WIFI"; no network,
        // or a mobile network, gives false.
        return ni != null ? ni.getTypeName().equals( "WIFI") : false;
    }
    
    private void dismissLoadingDialog()
    {
        ResourceManager resMan = ResourceManager.getInstance();
        // Each manager is checked before dismissing, so this can be called repeatedly from the
        // completion path and the REST callbacks alike.
        if( resMan.isShowing()) resMan.dismissLoadingDialog();
        
        CharacterResourceManager crMan = CharacterResourceManager.getInstance();
        if( crMan.isShowing()) crMan.dismissLoadingDialog();
    }
    
    /** [override]ＲＥＳＴ成功時のコールバック */
    @Override
    public void restSuccess( RestOperation op, RestOperation.RestResult result)
    {
        // The REST callbacks only close loading dialogs; success or failure of the whole re-fetch
        // is decided in the restMan.start completion.
        dismissLoadingDialog();
    }
    
    /** [override]ＲＥＳＴ失敗時のコールバック */
    @Override
    public void restFailed()
    {
        MyLog.DebugLog( TAG, "※※※データの再取得に失敗※※※");
        
        dismissLoadingDialog();
    }
    
    /** [override]ＲＥＳＴキャンセル時のコールバック */
    @Override
    public void restCancel()
    {
        MyLog.DebugLog( TAG, "※※※データの再取得をキャンセル※※※");
        
        dismissLoadingDialog();
    }
}
