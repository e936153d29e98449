/*
 * Plays one YouTube video in an embedded player and switches between an inline layout and a
 * fullscreen layout. onCreate reads the video id from the launching intent, initializes the player
 * by hand with control and fullscreen options, and loads the video once the player reports it is
 * ready. A fullscreen listener moves the library's fullscreen view into a separate container and
 * hides the toolbar and the inline player. exitFullScreenMode reverses this when the library
 * reports the exit, which the back handler asks for through the library's exit callback. The
 * isFullscreen flag is the shared state that decides whether back leaves fullscreen or closes the
 * screen.
 */
package com.peltavio.feedHome;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.peltavio.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class YouTubeNewPlayerActivity extends AppCompatActivity {


    private YouTubePlayerView youTubePlayerView;

    /**
     * True from onEnterFullscreen until exitFullScreenMode; the back handler and
     * onConfigurationChanged read it to choose their behaviour.
     */
    private boolean isFullscreen = false;
    private Function0<Unit> exitFullscreenCallback;
    private LinearLayout llToolBar;

    private YouTubePlayer youTubePlayer;
    /**
     * Default video id, kept only when the intent carries no "videoId" extra.
     */
    private String videoId = "e_04ZrNroTo";
    private FrameLayout fullscreenViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player_view);
        llToolBar = findViewById(R.id.llToolBar);
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        fullscreenViewContainer = findViewById(R.id.full_screen_view_container);
        ImageView btnBack = findViewById(R.id.back_btn);
        btnBack.setOnClickListener(view -> finish());


        // The extra replaces the default id; onReady reads the field later, when the player is
        // ready, so the video it loads is whatever this holds at that moment.
        if (getIntent().hasExtra("videoId"))
            videoId = getIntent().getStringExtra("videoId");

        // Automatic initialization is turned off so the view can be initialized explicitly below
        // with custom IFramePlayerOptions, as the library requires when custom options are passed.
        youTubePlayerView.setEnableAutomaticInitialization(false);
        youTubePlayerView.addFullscreenListener(new FullscreenListener() {

            @Override
            public void onEnterFullscreen(@NonNull View fullscreenView, @NonNull Function0<Unit> exitFullscreen) {
                // The library supplies the view to show in fullscreen; it goes into a separate
                // container while the inline player and toolbar are hidden, and setFullscreenMode
                // then hides the system bars and forces landscape.
                isFullscreen = true;
                exitFullscreenCallback = exitFullscreen;
                llToolBar.setVisibility(View.GONE);
                youTubePlayerView.setVisibility(View.GONE);
                fullscreenViewContainer.setVisibility(View.VISIBLE);
                fullscreenViewContainer.addView(fullscreenView);
                setFullscreenMode(true);

            }

            @Override
            public void onExitFullscreen() {
                exitFullScreenMode();
            }
        });

        // controls(1) shows the player controls and fullscreen(1) shows the fullscreen button,
        // whose taps reach the listener above.
        IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                .controls(1)
                .fullscreen(1)
                .build();

        youTubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer player) {
                // The player is usable only from this callback on; loadVideo starts playback at
                // second 0.
                youTubePlayer = player;
                youTubePlayer.loadVideo(videoId, 0);
            }
        }, options);

        // Registers the player view as a lifecycle observer so the library can follow the
        // activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // In fullscreen, back only leaves fullscreen; a second back press then closes the
                // activity.
                if (isFullscreen) {
                    exitFullscreenCallback.invoke();
                } else {
                    finish();
                }
            }
        });
    }

    private void exitFullScreenMode() {
        isFullscreen = false;
        // Removing the fullscreen view detaches it from this container so the library can hand it
        // over again on the next enter.
        fullscreenViewContainer.removeAllViews();
        fullscreenViewContainer.setVisibility(View.GONE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        llToolBar.setVisibility(View.VISIBLE);
        setFullscreenMode(false);

        // 40 dp converted to pixels, e.g. 80 px at density 2.0, then set as the toolbar's top
        // margin.
        int toolbarHeight = (int) (40 * getResources().getDisplayMetrics().density);

        View toolbarView = llToolBar;
        // The margin is written into whichever LayoutParams subclass the toolbar's parent uses,
        // and setLayoutParams is called again so the change causes a relayout.
        if (toolbarView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
            params.topMargin = toolbarHeight;
            toolbarView.setLayoutParams(params);
        } else if (toolbarView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbarView.getLayoutParams();
            params.topMargin = toolbarHeight;
            toolbarView.setLayoutParams(params);
        }
        else if (toolbarView.getLayoutParams() != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarView.getLayoutParams();
            params.topMargin = toolbarHeight;
            toolbarView.setLayoutParams(params);
        }
    }

    private void setFullscreenMode(boolean fullscreen) {
        if (fullscreen) {
            // Immersive sticky mode hides the status and navigation bars, shows them only briefly
            // after a swipe, and lays content out behind them.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Leaving fullscreen drops the hide flags but keeps the layout flags, so the bars come
            // back while content still lays out behind them; orientation returns to portrait.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the toolbar is shown again unless fullscreen is active.
        if (!isFullscreen) llToolBar.setVisibility(View.VISIBLE);
    }
}
