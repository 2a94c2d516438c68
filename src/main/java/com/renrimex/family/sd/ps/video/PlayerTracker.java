package com.renrimex.family.sd.ps.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 每 500ms 检查已登记的视频: 可见且离屏幕中心最近的一个换成当前播放的视频时, 播放它并暂停原来的
 */
public class PlayerTracker implements Runnable, MoveeAdVideoPlayer.Updater {

    private static final PlayerTracker INSTANCE = new PlayerTracker();
    final List<Playable> players = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    Playable current;

    public static PlayerTracker getInstance() {
        return INSTANCE;
    }

    public void register(Playable player) {
        // Registering twice neither adds a duplicate nor sets the updater again.
        if (!players.contains(player)) {
            players.add(player);
            player.setUpdater(this);
        }
        // Removing first keeps a single check chain running, however many views register.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        Playable best = null;
        for (Playable p : players) {
            // The test is strictly less-than, so on equal distance the earlier registered view
            // wins.
            if (p.canAutoPlay() && (best == null || p.getDistance() < best.getDistance())) {
                best = p;
            }
        }
        // Only a change of winner pauses and resumes, so a playing view is not restarted every 500
        // ms.
        if (best != current) {
            if (current != null) {
                current.pauseAd();
            }
            current = best;
            if (best != null) {
                best.tryResume();
            }
        }
        // The loop stops once no view is registered; the next register() starts it again.
        if (!players.isEmpty()) {
            handler.postDelayed(this, 500);
        }
    }

    @Override
    public void onShown(Playable player) {
    }

    @Override
    public void onHidden(Playable player) {
        player.pauseAd();
        // Clearing current lets the next check resume this view if it is still the best.
        if (player == current) {
            current = null;
        }
    }

    @Override
    public void onDetached(Playable player) {
        players.remove(player);
        if (player == current) {
            current = null;
        }
    }
}
