/*
 * Shows a two-row help menu whose taps open either the support page through a view intent or the
 * FAQ through the base class's showWeb. Taps are handled only while the base class reports the
 * menu as clickable, and the first handled tap clears that flag before navigating.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;

public class EtcHelpFragment extends EtcCmnMenuFragment
{
    /**
     * Values match the row positions in HELP_MENU_TBL, so the two must stay in the same order.
     */
    private static final int
        ID_USER_SUPPORT = 0,
        ID_FAQ = 1;
    
    private static final EtcMenu[] HELP_MENU_TBL =
    {
        new EtcMenu("サポートページを開く", true),
        new EtcMenu("よくある質問とその答え", true),
        
    };
    
    /** コンストラクタ */
    public EtcHelpFragment()
    {
        super( HELP_MENU_TBL);
    }
    
    /** [override]メニュー押下時のコールバック */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final boolean is_clickable = isClickable();
        
        if( is_clickable)
        {
            // Clearing the flag before navigating means further taps are ignored until the flag is
            // set again, which prevents the page from being opened twice.
            setIsClickable( false);
            
            switch( position)
            {
                case ID_USER_SUPPORT:
                    showWebUserSupport();
                    break;
                case ID_FAQ:
                    showWebUserFaq();
                    break;
                default:
                    break;
            }
        }
    }
    
    private void showWebUserSupport()
    {
        // サポートページのURL
        Uri uri = Uri.parse( UrlUtility.getUrl( 80004));
        // An ACTION_VIEW intent with the URI hands the page to whatever app handles it on the
        // device.
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }
    
    private void showWebUserFaq()
    {
        // The FAQ goes through the base class's showWeb with the FAQ mode code.
        showWeb( BrowserUtil.Mode.FAQ.code);
    }
}
