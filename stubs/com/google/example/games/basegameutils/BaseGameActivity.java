// Stand-in for the Play Games sample base activity (BaseGameActivity). Sign-in is a service that is
// not rebuilt here: the player is never signed in, and every sign-in attempt ends in onSignInFailed.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends FragmentActivity {

	private final GamesClient mGamesClient = new GamesClient();

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	protected void onStart() {
		super.onStart();
		// The automatic sign-in at start ends at once, unsigned.
		onSignInFailed();
	}

	public boolean isSignedIn() {
		return false;
	}

	public void beginUserInitiatedSignIn() {
		onSignInFailed();
	}

	public void reconnectClients(int whichClients) {
		onSignInFailed();
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}
}
