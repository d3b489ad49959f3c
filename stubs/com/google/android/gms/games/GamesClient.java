// Stand-in for the Play Games client (GamesClient) that BaseGameActivity hands out. It is never
// connected, so every call fails as a client without a connection does.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

public class GamesClient {

	public Intent getAchievementsIntent() {
		throw notConnected();
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		throw notConnected();
	}

	public void submitScore(String leaderboardId, long score) {
		throw notConnected();
	}

	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId) {
		throw notConnected();
	}

	private static IllegalStateException notConnected() {
		return new IllegalStateException("GamesClient is not connected");
	}
}
