// Stand-in for Google Play Games: the leaderboard service is not reached here; submitted scores are
// kept in memory, the best one per leaderboard id, and the leaderboard intent carries that score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();

	public static final class LeaderboardsClient {
		private final HashMap<String, Long> bestScores = new HashMap<String, Long>();

		public synchronized void submitScore(final GoogleApiClient client,
				final String leaderboardId, final long score) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best) {
				bestScores.put(leaderboardId, score);
			}
		}

		public synchronized Intent getLeaderboardIntent(final GoogleApiClient client,
				final String leaderboardId) {
			Long best = bestScores.get(leaderboardId);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId)
					.putExtra("score", best == null ? 0L : best);
		}
	}
}
