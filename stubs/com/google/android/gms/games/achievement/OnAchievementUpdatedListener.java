// Stand-in for the Play Games achievement listener (OnAchievementUpdatedListener).
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener {
	public void onAchievementUpdated(int statusCode, String achievementId);
}
