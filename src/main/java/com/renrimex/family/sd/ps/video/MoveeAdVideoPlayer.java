/*
 * Builds an ad video view that stacks a MoveePlayer under a sound toggle, progress bar, cover
 * image, play button and loading spinner, and switches which of these show as playback moves
 * between load, play, pause and stop. setSource stores the URL and a network type, and
 * dispatchAction drives the player only when that type is 3. tryResume checks the live connection
 * against playMode before playing, and mutes unless enableSound was called. Visibility, window and
 * screen callbacks keep flags that canAutoPlay combines, and the Updater hears when a playable
 * view is hidden or detached.
 */
package com.renrimex.family.sd.ps.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.renrimex.family.sd.ps.img.CompactImageView;
import com.renrimex.family.ad.AssetImages;
import com.renrimex.family.ad.Logger2;
import com.renrimex.family.ad.PlaybackPolicy;
import com.renrimex.family.sd.vid.view.PlayProgressBar;

public class MoveeAdVideoPlayer extends RelativeLayout implements Playable {
    /**
     * Values for playMode: 301 blocks playback only with no connection, 302 needs wifi unless
     * forceAutoPlay is set.
     */
    public final static int MODE_NETWORK_REQUIRED = 301;
    public final static int MODE_WIFI_PREFERRED = 302;


    /**
     * Cache of the last canAutoPlay() result; the three visibility callbacks clear it so that
     * onHidden is sent once per change from playable to hidden.
     */
    boolean canAutoPlay = true;//是否正在播放广告
    boolean visibleOnScreen = true;//当前moveeAdVideoPlayer对应的视频在屏幕上是可见的;
    boolean muted = false;//静音
    boolean screenOn= true;//是否亮屏
    boolean windowVisible = true;
    boolean autoStartPending = false;
    boolean forceAutoPlay = false;//强制默认获取网络资源播放
    boolean soundAllowed = false;
    boolean needsReload = false;
    MediaListener mediaListener;
    /**
     * Network type given to setSource, -1 before that; dispatchAction loads or drives the player
     * only while it is 3.
     */
    int networkType = -1;
    int playMode = MODE_WIFI_PREFERRED;//透出策略配置,用户可自定义选择，默认是wifi条件优先，否则不自动播放
    PlaybackPolicy policy;
    String sourceUrl;
    CompactImageView coverImage;
    ImageView soundToggle;
    ImageView playButton;
    BitmapDrawable soundOnDrawable;
    BitmapDrawable soundOffDrawable;
    LoadingView loadingView;
    PlayProgressBar progressBar;
    Switch soundSwitch;
    Updater updater;

    /**
     * Codes for dispatchAction; currentAction holds the last one applied, 0 before any load, and
     * decides whether pause and stop redraw the cover.
     */
    final int ACTION_PLAY = 1001;
    final int ACTION_LOAD = 1002;
    final int ACTION_STOP = 1003;
    final int ACTION_PAUSE = 1004;
    final int ACTION_RESET = 1005;
    int currentAction = 0;


    ScaleType scaleType = ScaleType.FIT_XY;//默认不裁剪，适应大小


    final int MSG_SHOW = 100;
    final int MSG_HIDE = 101;
    final int MSG_PROGRESS = 102;
    Handler handler ;
    MoveePlayer player;

    public MoveeAdVideoPlayer(Context context) {
        super(context);
        handler = new PlayerHandler(this, Looper.getMainLooper());
        initViews();
    }

    public MoveeAdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new PlayerHandler(this, Looper.getMainLooper());
        initViews();
    }

    public MoveeAdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new PlayerHandler(this, Looper.getMainLooper());
        initViews();
    }

    public MoveeAdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        handler = new PlayerHandler(this,Looper.getMainLooper());
        initViews();
    }

    /**
     * 获取当前网络状态
     */
    private int getNetworkType(Context context) {
        // Returns 99 when wifi is connected or connecting, else 4 when mobile data is, else 0;
        // wifi is checked first, so with both up the result is 99. A missing manager or any
        // exception also gives 0.
        try {
            //  获取网络连接管理对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                //  获取网络连接对象的信息
                NetworkInfo info = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    NetworkInfo.State state = info.getState();
                    if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                        return 99;
                    }
                }
                info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null) {
                    //获取网络的连接情况
                    NetworkInfo.State state = info.getState();

                    return (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) ? 4 : 0;
                }
            }

        } catch (Exception e) {

        }
        return 0;
    }


    /**
     * Applies one action to the overlays and player; load, play, pause and stop touch the player
     * only when networkType is 3, and any other code does nothing.
     */
    private void dispatchAction(int action) {
        switch (action) {
            case ACTION_LOAD:
                currentAction = ACTION_LOAD;
                // With any type but 3 the overlays are hidden and the player gets no URI, and
                // later play and stop calls skip the player too.
                if (networkType != 3) {
                    hideViews();
                } else {
                    if (player != null) {
                        player.setUri(Uri.parse(sourceUrl));
                    }
                    showLoading();
                    needsReload = false;
                }
                break;

            case ACTION_PLAY:
                if (player != null && networkType == 3) {
                    if (currentAction != ACTION_PLAY) {
                        currentAction = ACTION_PLAY;
                    }
                    player.play();
                }
                break;

            case ACTION_PAUSE:
                if (networkType == 3) {
                    // Only a pause that follows a play takes effect, showing the cover and play
                    // button.
                    if (currentAction != ACTION_PLAY) {
                        return;
                    }
                    currentAction = ACTION_PAUSE;
                    this.showCoverViews();
                }
                break;

            case ACTION_STOP:
                if (player != null && networkType == 3) {
                    // The cover is redrawn only on the first stop in a row, but the player is
                    // paused on every call.
                    if (currentAction != ACTION_STOP) {
                        currentAction = ACTION_STOP;
                        this.showCoverViews();
                    }
                    player.pause();
                }
                // The policy is reset on every stop, whatever the network type.
                if (policy != null) {
                    policy.reset();
                }
                break;

        }
    }

    /**
     * Reports true only for a wifi state of CONNECTED, not CONNECTING as getNetworkType accepts; a
     * null manager or info throws inside the try and gives false.
     */
    private Boolean isWifiConnected(Context context) {
        try {
            //  获取网络连接管理对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            //  获取网络连接对象的信息
            NetworkInfo info = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            //获取网络的连接情况
            NetworkInfo.State state = info.getState();

            if (NetworkInfo.State.CONNECTED == state) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Creates every child and adds them in drawing order: player at the bottom, then sound toggle,
     * progress bar, cover image, play button and loading view on top, so a visible cover is drawn
     * over the video, toggle and bar. It runs after field initializers, so scaleType is already
     * FIT_XY here.
     */
    private void initViews() {
        policy = new PlaybackPolicy();
        player = new MoveePlayer(getContext());
        LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        player.setLayoutParams(fl);
        player.setEventListener(new PlayerEventListener(this));
        player.setScaleType(this.scaleType);
        addView(player);
        // Sizes and margins are in dp scaled by density; at density 2.0 the 20 dp toggle is 40 px
        // square, placed 40 dp from the top and 10 dp from the right.
        LayoutParams soundLayout = new LayoutParams((int) (20 * getSystemDensity()), (int) (20 * getSystemDensity()));
        soundLayout.addRule(ALIGN_PARENT_TOP);
        soundLayout.addRule(ALIGN_PARENT_RIGHT);
        soundLayout.topMargin = (int) (40 * getSystemDensity());
        soundLayout.rightMargin = (int) (10 * getSystemDensity());
        soundToggle = new ImageView(getContext());
        soundToggle.setLayoutParams(soundLayout);
        soundToggle.setScaleType(ScaleType.FIT_XY);
        Bitmap onBit = AssetImages.loadBitmap(getContext(),"sound_on.png");
        if (null != onBit) {
            soundOnDrawable = new BitmapDrawable(getResources(), onBit);
        }
        Bitmap offBit = AssetImages.loadBitmap(getContext(), "sound_off.png");
        if (null != offBit) {
            soundOffDrawable = new BitmapDrawable(getResources(), offBit);
        }
        // The icon and muted flag start from the player's own mute state rather than from
        // soundAllowed.
        if (!player.isMuted()) {
            muted = false;
            soundToggle.setImageDrawable(soundOnDrawable);
        } else {
            muted = true;
            soundToggle.setImageDrawable(soundOffDrawable);
        }
        addView(soundToggle);
        soundToggle.setOnClickListener(new SoundToggleListener(this));
        progressBar = new PlayProgressBar(getContext());
        LayoutParams progressParams = new LayoutParams((int) (20 * getSystemDensity()), (int) (20 * getSystemDensity()));
        progressParams.addRule(ALIGN_PARENT_TOP);
        progressParams.addRule(ALIGN_PARENT_RIGHT);
        progressParams.topMargin = (int) (10 * getSystemDensity());
        progressParams.rightMargin = (int) (10 * getSystemDensity());
        addView(progressBar, progressParams);
        coverImage = new CompactImageView(getContext());
        LayoutParams analyzedLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(analyzedLayout);
        if (null != scaleType) {
            coverImage.setScaleType(scaleType);
        }
        coverImage.setImageLoadListener(new ImageLoadAdapter(this));
        addView(coverImage);
        playButton = new ImageView(getContext());
        LayoutParams buttonLayout = new LayoutParams((int) (40 * getSystemDensity()), (int) (40 * getSystemDensity()));
        buttonLayout.addRule(CENTER_IN_PARENT);
        playButton.setLayoutParams(buttonLayout);
        playButton.setScaleType(ScaleType.FIT_XY);
        Bitmap playBit = AssetImages.loadBitmap(getContext(),"video_play.png");
        if (null != playBit) {
            playButton.setImageBitmap(playBit);
        }
        addView(playButton);
        playButton.setOnClickListener(new PlayClickListener(this));

        loadingView = new LoadingView(getContext());
        LayoutParams gifParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gifParams.addRule(CENTER_IN_PARENT);
        loadingView.setLayoutParams(gifParams);
        addView(loadingView);
        // Only the player and cover stay shown until a later state change reveals the overlays.
        hideViews();
    }

    private float getSystemDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Hides the toggle, progress bar, play button and loading view; the cover image and player
     * keep their visibility.
     */
    private void hideViews() {
        if (soundToggle != null) {
            soundToggle.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (player != null) {
            playButton.setVisibility(GONE);
        }
        if (player != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Leaves the loading view started and visible and the play button, toggle and progress bar
     * gone; the earlier settings of the play button and loading view are overridden by the later
     * ones in the same call.
     */
    private void showLoading() {
        if (null != playButton) {
            playButton.setVisibility(VISIBLE);
        }
        if (null != soundToggle) {
            soundToggle.setVisibility(GONE);
        }
        if (null != progressBar) {
            progressBar.setVisibility(GONE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(GONE);
        }
        if (null != loadingView) {
            loadingView.startLoading();
            loadingView.setVisibility(VISIBLE);
        }
        if (null != playButton) {
            playButton.setVisibility(GONE);
        }
    }


    /**
     * Shows a dialog on this view's context whose confirm and cancel buttons are handled by the
     * wifi dialog listeners, each given this view.
     */
    final void showWifiDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setIcon(null);
        builder.setTitle("当前非wifi，继续播放将产生费用");
        builder.setMessage("土豪继续播放");
        builder.setPositiveButton("确定", new WifiDialogPositiveListener(this));
        builder.setNegativeButton("取消", new WifiDialogNegativeListener(this));
        builder.show();
    }


    /**
     * Switches to the playing layout: player shown, spinner stopped and hidden, play button
     * hidden, progress bar and toggle shown. The bar is filled from the current position and
     * duration at once, before the MSG_PROGRESS message posted for one second later is handled.
     */
    final void showPlayingViews() {
        if (player != null) {
            player.setVisibility(VISIBLE);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
        }
        //隐藏
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            loadingView.stopLoading();
        }
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (soundToggle != null) {
            soundToggle.setVisibility(VISIBLE);
        }
        if (player != null && progressBar != null) {
            progressBar.updateProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    /**
     * Switches to the paused layout: cover and play button shown, spinner stopped and hidden,
     * progress bar and toggle hidden.
     */
    private void showCoverViews() {
        if (coverImage != null) {
            if (player != null) {
                // The cover shows the player's current frame when one is available; otherwise it
                // loads sourceUrl, passing 3, the same type dispatchAction needs to act.
                Bitmap bit = player.getBitmap();
                if (bit != null) {
                    coverImage.setImageBitmap(bit);
                } else {
                    coverImage.loadUrl(sourceUrl, 3);
                }
            }
            coverImage.setVisibility(VISIBLE);
        }
        //隐藏
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            loadingView.stopLoading();
        }
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (soundToggle != null) {
            soundToggle.setVisibility(GONE);
        }
    }

    /**
     * Stores the URL and network type, starts the cover load with that type and dispatches a load;
     * a null or empty URL returns before anything changes. For example, setSource(url, 3) hands
     * the URI to the player and shows the spinner, while setSource(url, 4) only hides the
     * overlays.
     */
    public void setSource(String url, int networkType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.networkType = networkType;
        sourceUrl = url;
        if (coverImage != null) {
            coverImage.loadUrl(url, networkType);
        }
        dispatchAction(ACTION_LOAD);
    }

    /**
     * Recomputes and caches whether the view may play: view visible, screen on, window visible and
     * the policy reporting it visible; with no policy the answer is false.
     */
    @Override
    public boolean canAutoPlay() {
        this.canAutoPlay = visibleOnScreen && screenOn && windowVisible
                && policy != null && policy.isVisible(this);
        return canAutoPlay;
    }

    /**
     * Example with playMode 302: mobile data gives 4, which is at most 4, so it returns unless
     * forceAutoPlay is set, while wifi gives 99 and playback goes on. With 301 only a result of 0
     * stops it, and any other playMode skips both checks.
     */
    @Override
    public void tryResume() {
        switch (playMode) {
            case MODE_NETWORK_REQUIRED:
                if (getNetworkType(getContext()) == 0) {
                    return;
                }
                break;
            case MODE_WIFI_PREFERRED:
                if (getNetworkType(getContext()) <= 4 && !forceAutoPlay) {
                    return;
                }
                break;
        }
        this.dispatchAction(ACTION_PLAY);
        // Unless enableSound was called, the player is muted after the play request, and the icon
        // flips to sound-off only if setMuted reports the player as muted.
        if (!soundAllowed && !muted) {
            muted = player.setMuted(true);
            // 设置样式
            if (muted) {
                soundToggle.setImageDrawable(soundOffDrawable);
            }
        }
    }

    /**
     * Stopping also resets the policy, even when the player is not driven because networkType is
     * not 3.
     */
    @Override
    public void pauseAd() {
        this.dispatchAction(ACTION_STOP);
    }

    /**
     * Updates the bar only while the player reports it is playing, so a paused video keeps the
     * last value.
     */
    @Override
    public void refreshProgress() {
        if (player != null && player.isPlaying()) {
            if (progressBar != null) {
                progressBar.updateProgress(player.getCurrentPosition(), player.getDuration());
            }
        }
    }

    public void enableSound() {
        soundAllowed = true;
    }

    public void setNetworkRequired() {
        playMode = MODE_NETWORK_REQUIRED;
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDistance() {
        return policy != null ? policy.getDistance() : Integer.MAX_VALUE;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getSourceHeight() {
        return coverImage != null ? coverImage.getSourceHeight() : 0;
    }

    public int getSourceWidth() {
        return coverImage != null ? coverImage.getSourceWidth() : 0;
    }


    /**
     * Registers the view with the shared PlayerTracker each time it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayerTracker.getInstance().register(this);
    }

    /**
     * The updater is told about the detach before it is dropped and before the player is released;
     * clearing it keeps later hide callbacks from reaching it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (updater != null) {
            updater.onDetached(this);
        }
        updater = null;
        if (player != null) {
            player.release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * A screen-off event sends onHidden only if the cached canAutoPlay was true, then clears it,
     * so repeated screen-off events notify once until canAutoPlay() is recomputed as true.
     */
    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        screenOn = screenState == SCREEN_STATE_ON ? true : false;
        if (!screenOn) {
            if (canAutoPlay) {
                // notify ad hidden
                canAutoPlay = false;
                if (updater != null) {
                    updater.onHidden(this);
                }
            }
        }
        Logger2.log("moveeplayer","movee player on screen change===>"+screenOn);
    }

    /**
     * Records whether this view or an ancestor became VISIBLE, using the same once-per-change
     * onHidden rule as the screen callback.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visibleOnScreen = visibility == VISIBLE ? true : false;
        if (!visibleOnScreen) {
            if (canAutoPlay) {
                // notify ad hidden
                canAutoPlay = false;
                if (updater != null) {
                    updater.onHidden(this);
                }
            }
        }
        Logger2.log("moveeplayer","movee player on visible change===>"+visibleOnScreen);
    }

    /**
     * Same rule for the window's visibility; GONE and INVISIBLE both count as hidden.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        if (!windowVisible) {
            if (canAutoPlay) {
                // notify ad hidden
                canAutoPlay = false;
                if (updater != null) {
                    updater.onHidden(this);
                }
            }
        }
        Logger2.log("moveeplayer","movee player on window visible change===>"+windowVisible);
    }

    public void setForceAutoPlay(boolean enabled) {
        this.forceAutoPlay = enabled;
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    /**
     * A null type is stored but not applied, so the cover and player keep their previous scale
     * type.
     */
    public void setScaleType(ScaleType type) {
        this.scaleType = type;
        if (coverImage != null && scaleType != null) {
            coverImage.setScaleType(scaleType);
        }
        if (player != null && scaleType != null) {
            player.setScaleType(scaleType);
        }
    }

    @Override
    public void setUpdater(Updater updater) {
        this.updater = updater;
    }

    /**
     * Listener set through setUpdater; this view calls onHidden when it leaves a playable state
     * and onDetached when removed from its window, passing itself.
     */
    public interface Updater {
        void onShown(Playable player);
        void onHidden(Playable player);
        void onDetached(Playable player);
    }
}
