/*
 * Plays a VAST ad's video inside a RelativeLayout, with tap handling, playback controls and an end
 * card that is shown while the media is loading or preparing. setVast picks the video source from
 * the media's cache status: a streaming URL, a cached file, a one-shot EventManager subscription
 * that waits for the download, or an immediate error. Callbacks from the player, the controls, the
 * texture surface and the visibility tracker all update one set of flags (paused, wasPlaying,
 * started, muted, fullscreen). These flags decide when playback pauses or resumes and when
 * VastEventTracker and the Listener are notified. Fullscreen works by moving this view out of its
 * parent into the activity's content view and back again. Call setVast after construction; clear
 * and destroy do separate teardown work.
 */
package com.privito.sdk.vast.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.privito.sdk.vast.EventManager;
import com.privito.sdk.vast.EventSubscriber;
import com.privito.sdk.vast.R;
import com.privito.sdk.vast.VastMediaLoadingEventSubscriber;
import com.privito.sdk.vast.domain.CacheStatus;
import com.privito.sdk.vast.domain.VastModel;
import com.privito.sdk.vast.widget.tracking.VastVisibilityOptions;
import com.privito.sdk.vast.widget.tracking.VisibilityTracker2;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the player, controls, surface and visibility listener, so every playback
 * state change passes through the methods below.
 */
@RequiresApi(api = 14)
public class NativeVastView
    extends RelativeLayout
    implements TextureView.SurfaceTextureListener, PlayerTextureView.PlayerListener, PlayerControlsView.ControlsListener,
               VisibilityTracker2.VisibilityListener {

  @NonNull
  private final VastEventTracker eventTracker;
  @NonNull private final RelativeLayout overlayView;
  @NonNull private PlayerTextureView playerView;
  @NonNull private final PlayerControlsView controlsView;
  @NonNull
  private final EndCardView endCardView;
  @Nullable private Listener listener;
  @Nullable private VisibilityTracker2 visibilityTracker;

  /**
   * True only between pausePlayback and the next resumePlayback, which makes repeated pauses
   * harmless.
   */
  private boolean paused;
  /**
   * Records whether the video was actually playing when paused, so resumePlayback restarts only
   * what was running; setVast resets it to false.
   */
  private boolean wasPlaying;
  /**
   * Lets resumePlayback report a start the player reached without calling onVideoStarted.
   */
  private boolean started;
  /**
   * The user's inline mute choice. It starts true because setVideoUri mutes every new player, and
   * restoreInlineState reapplies it after fullscreen.
   */
  private boolean muted = true;
  /**
   * Also switches off the custom 16:9 measuring in onMeasure.
   */
  private boolean fullscreen;

  /**
   * Kept so the surface callbacks can rebuild the player for the same source when its media player
   * is null.
   */
  @Nullable private Uri videoUri;
  /**
   * Saved on entering fullscreen so that leaving it can reattach the view with its old size.
   */
  private ViewGroup.LayoutParams originalLayoutParams;
  private ViewGroup originalParent;

  protected int savedWidth;
  protected int savedHeight;
  /**
   * Filled from the player's content size in onVideoPrepared, or 0 when unknown; resize does
   * nothing until both are positive.
   */
  protected int videoWidth;
  protected int videoHeight;

  public NativeVastView(@NonNull Context context) {
    super(context);

    setId(R.id.amp_vast_native_view);
    setPadding(0, 0, 0, 0);
    setBackgroundColor(Color.BLACK);

    // Children are added in drawing order: the video at the bottom, the tap overlay above it, the
    // controls along the bottom edge and the end card centred on top.
    playerView = new PlayerTextureView(context);
    playerView.setId(R.id.amp_vast_surface);
    playerView.setListener(this);
    playerView.setSurfaceTextureListener(this);
    addView(playerView, new LayoutParamsBuilder().height(ViewGroup.LayoutParams.MATCH_PARENT)
        .width(ViewGroup.LayoutParams.MATCH_PARENT).build());

    overlayView = new RelativeLayout(context);
    overlayView.setId(R.id.amp_vast_overlay_view);
    // Fully transparent, so the overlay catches taps without hiding the video.
    overlayView.setBackgroundColor(0x0);
    addView(overlayView, new LayoutParamsBuilder().height(ViewGroup.LayoutParams.MATCH_PARENT)
        .width(ViewGroup.LayoutParams.MATCH_PARENT).build());

    controlsView = new PlayerControlsView(context);
    controlsView.setListener(this);
    // Stays invisible until onVideoPrepared calls show.
    controlsView.setVisibility(INVISIBLE);
    addView(controlsView,
            new LayoutParamsBuilder().width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT).addRule(ALIGN_PARENT_BOTTOM).build());

    endCardView = new EndCardView(context);
    addView(endCardView,
            new LayoutParamsBuilder().width(ViewGroup.LayoutParams.WRAP_CONTENT)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT).addRule(CENTER_IN_PARENT).build());

    eventTracker = new VastEventTracker();
  }

  @NonNull
  private EventSubscriber createSubscriber(@NonNull final String url) {
    final VastMediaLoadingEventSubscriber subscriber = new VastMediaLoadingEventSubscriber(url);
    subscriber.setListener(new VastMediaLoadingEventSubscriber.Listener() {

      @Override
      public void onError(@NonNull String eventUrl, @Nullable String errorMessage) {
        EventManager.getInstance().unsubscribe(subscriber);
        NativeVastView.this.onError();
      }

      @Override
      public void onLoaded(@NonNull String eventUrl, @NonNull String filePath) {
        EventManager.getInstance().unsubscribe(subscriber);
        NativeVastView.this.setVideoUri(Uri.fromFile(new File(filePath)));
      }
    });
    return subscriber;
  }

  /**
   * Detaches the visibility listener so the view's move into the content view cannot pause
   * playback, then always unmutes; the muted field is left untouched for restoreInlineState.
   */
  private void applyFullscreenState() {
    if (visibilityTracker != null) {
      visibilityTracker.setListener(null);
    }
    playerView.unmute();
    controlsView.showUnmuted();
    controlsView.showFullscreen();
  }

  /**
   * Reapplies the inline mute choice and reattaches the visibility listener that
   * applyFullscreenState removed.
   */
  private void restoreInlineState() {
    if (muted) {
      playerView.mute();
      controlsView.showMuted();
    } else {
      playerView.unmute();
      controlsView.showUnmuted();
    }
    controlsView.showInline();
    if (visibilityTracker != null) {
      visibilityTracker.setListener(this);
    }
  }

  /**
   * Progress tracking stops even when the player is not ready; in that case wasPlaying keeps its
   * previous value.
   */
  void pausePlayback() {
    if (!paused) {
      paused = true;
      if (playerView.isReady()) {
        wasPlaying = playerView.isPlaying();
        if (wasPlaying) {
          playerView.pause();
        }
      }
      eventTracker.stopProgressTracking();
    }
  }

  @VisibleForTesting
  void setMeasuredSize(int width, int height) {
    setMeasuredDimension(width, height);
  }

  void resumePlayback() {
    // Catches a start that has not been reported while the player is already playing, so the start
    // event and onStarted still fire once.
    if (!started) {
      if (playerView.isPlaying()) {
        onVideoStarted();
      }
    }
    if (paused) {
      paused = false;
      if (wasPlaying) {
        // Progress tracking restarts only when the player reports a successful resume.
        if (playerView.resume()) {
          eventTracker.startProgressTracking();
        }
      }
    }
  }

  /**
   * Stops visibility tracking, releases the player and drops the listener. It sends no tracking
   * events; destroy does that and does not call this method.
   */
  public void clear() {
    if (visibilityTracker != null) {
      visibilityTracker.destroy();
    }
    visibilityTracker = null;
    playerView.release();
    this.listener = null;
  }

  public void destroy() {
    // Close events are sent and the tracker is released only if preparation did not fail.
    if (!playerView.isPrepareFailed()) {
      eventTracker.trackCloseLinear();
      eventTracker.trackClose();
      eventTracker.release();
    }
    if (visibilityTracker != null) {
      visibilityTracker.destroy();
    }
  }

  @Override
  public void onError() {
    eventTracker.trackError();
    if (listener != null) {
      listener.onError();
    }
  }

  /**
   * Toggles fullscreen. Entering removes this view from its parent and adds it to the activity's
   * content view at match-parent size; leaving removes it from there and puts it back under the
   * remembered parent.
   */
  @Override
  public void onFullscreenClicked() {
    if (!fullscreen) {
      // turn fullscreen on
      fullscreen = true;
      // android.R.id.content is the activity's content frame, which becomes the fullscreen host.
      final View rootContent = getRootView().findViewById(android.R.id.content);
      final ViewParent parentView = getParent();
      if (parentView instanceof ViewGroup) {
        // detach view from container
        if (originalParent == null) {
          originalParent = (ViewGroup) parentView;
        }
        // hide player before reattaching
        playerView.setDetachedByFullscreen(true);
        originalLayoutParams = getLayoutParams();
        savedWidth = originalLayoutParams.width;
        savedHeight = originalLayoutParams.height;
        originalParent.removeView(NativeVastView.this);
      }
      if (rootContent instanceof ViewGroup) {
        setBackgroundColor(getResources().getColor(R.color.amp_vast_fullscreen_background));
        final ViewGroup parent = (ViewGroup) rootContent;
        final ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(NativeVastView.this, layoutParams);
        // Refits the player inside the new full-size parent, keeping the video's aspect ratio.
        resize();
      }
      applyFullscreenState();
    } else {
      // turn fullscreen off
      fullscreen = false;
      final ViewParent parentView = getParent();
      if (parentView instanceof ViewGroup) {
        boolean reattach = false;
        if (originalParent != null) {
          // Reattaches only when the original container is itself still in a hierarchy; otherwise
          // the view is simply removed.
          if (originalParent.getParent() != null) {
            // hide player before reattaching
            playerView.setDetachedByFullscreen(true);
            reattach = true;
          }
        }
        final ViewGroup parent = (ViewGroup) parentView;
        setBackgroundColor(0x0);
        parent.removeView(NativeVastView.this);
        if (reattach) {
          // Added without params first, then given the saved params, which restores the inline
          // size.
          originalParent.addView(NativeVastView.this);
          setLayoutParams(originalLayoutParams);
        }
      }
      restoreInlineState();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!fullscreen) {
      // custom measuring
      final int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
      final int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
      final int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
      // This is 0 before the first measure, so the AT_MOST and UNSPECIFIED modes give a width of 0
      // on that pass.
      final int currentMeasuredWidth = getMeasuredWidth();
      final int currentMeasuredHeight = getMeasuredHeight();

      int preferredWidth;
      switch (specWidthMode) {
        case MeasureSpec.EXACTLY:
          preferredWidth = specWidthSize;
          break;
        case MeasureSpec.AT_MOST:
          preferredWidth = Math.min(specWidthSize, currentMeasuredWidth);
          break;
        case MeasureSpec.UNSPECIFIED:
        default:
          preferredWidth = currentMeasuredWidth;
          break;
      }

      int preferredHeight = (int) ((float) preferredWidth * (9f / 16f));

      // Only the height spec's size is compared here; its mode is not consulted.
      if (specHeightSize < preferredHeight) {
        // specified height is less than preferred => decrease width
        preferredHeight = specHeightSize;
        preferredWidth = (int) ((float) preferredHeight * (16f / 9f));
      }

      // Layout params are rewritten only when the size changes by 2 px or more, so rounding jitter
      // does not keep changing them.
      if (Math.abs(preferredHeight - currentMeasuredHeight) >= 2 ||
          Math.abs(preferredWidth - currentMeasuredWidth) >= 2) {
        getLayoutParams().width = preferredWidth;
        getLayoutParams().height = preferredHeight;
      }
      setMeasuredSize(preferredWidth, preferredHeight);
    }
    // Still runs with the incoming specs; it measures the children and sets the measured size
    // again.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onMediaPlayerCreated(@NonNull MediaPlayerWrapper mediaPlayer) {
    // Hands the new player to the tracker.
    eventTracker.setMediaPlayer(mediaPlayer);
  }

  @Override
  public void onMuteClicked(boolean mute) {
    if (mute) {
      playerView.mute();
    } else {
      playerView.unmute();
    }
    // Remembers the choice so that leaving fullscreen restores it.
    this.muted = mute;
  }

  /**
   * Host lifecycle hook. The visibility listener is detached first so a visibility change cannot
   * resume playback while the host is paused.
   */
  public void onPause() {
    if (visibilityTracker != null) {
      visibilityTracker.setListener(null);
    }
    pausePlayback();
  }

  @Override
  public void onPlaybackCompleted() {
    eventTracker.stopProgressTracking();
    endCardView.hide();
    controlsView.showReplayButton();

    if (!playerView.isPrepareFailed()) {
      eventTracker.trackComplete();
      if (listener != null) {
        listener.onCompleted();
      }
    }
  }

  @Override
  public void onReplayClicked() {
    playerView.start();
    controlsView.show();
    controlsView.hideReplayButton();
    eventTracker.startProgressTracking();
  }

  public void onResume() {
    if (visibilityTracker != null) {
      visibilityTracker.setListener(this);
    }
    resumePlayback();
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    if (videoUri != null && playerView.mediaPlayer == null) {
      setVideoUri(videoUri); // reassign video uri as mediaPlayer was destroyed
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    if (videoUri != null && playerView.mediaPlayer == null) {
      setVideoUri(videoUri); // reassign video uri as mediaPlayer was destroyed
    } else if (listener != null) {
      listener.onError();
    }

    return false;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    // pass
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    // pass
  }

  @Override
  public void onVideoPrepare() {
    endCardView.show();
    if (playerView.isPaused()) {
      if (playerView.resume()) {
        eventTracker.startProgressTracking();
      }
    }
  }

  @Override
  public void onVideoPrepared() {
    endCardView.hide();
    controlsView.show();
    if (visibilityTracker != null) {
      visibilityTracker.destroy();
    }
    visibilityTracker =
        new VisibilityTracker2(this, VastVisibilityOptions.getVastVisibilityOptions().minVisiblePercent);
    visibilityTracker.setListener(this);
    // A null content size becomes 0, which makes resize a no-op.
    videoHeight = playerView.getContentHeight() == null ? 0 : playerView.getContentHeight();
    videoWidth = playerView.getContentWidth() == null ? 0 : playerView.getContentWidth();
    playerView.updateTextureViewSize(); // update surface scale types and size
  }

  @Override
  public void onVideoStarted() {
    started = true;
    eventTracker.trackStart();
    eventTracker.startProgressTracking();
    if (listener != null) {
      listener.onStarted();
    }
  }

  @Override
  public void onVisibilityChanged(@NonNull View view, boolean isVisible) {
    if (isVisible) {
      resumePlayback();
    } else {
      pausePlayback();
    }
  }

  /**
   * Resizes (w + h) view to fit inside of parent view, maintaining the original aspect ratios.
   */
  public void resize() {
    // before any width/height is set
    if (videoHeight <= 0 || videoWidth <= 0) {
      return;
    }

    // get the parent view
    View parent = (View) getParent();
    if (parent != null) {
      // calc new aspect ratio
      float aspectRatio = (float) videoWidth / (float) videoHeight;
      // get parent w + h
      float parentWidth = (float) parent.getWidth();
      // A parent not yet laid out has size 0, so the ratio is Infinity or NaN, the else branch
      // runs and the player gets width 0.
      float parentHeight = (float) parent.getHeight();

      // calc new height
      float parentAspectRatio = parentWidth / parentHeight;

      // Example: video 1920x1080 (ratio 1.78) in a parent of 1080x1920 (ratio 0.56) fits the
      // width, giving 1080x607.
      if (aspectRatio > parentAspectRatio) { // larger aspect ratio video than parent
        parentHeight = (int) (parentWidth / aspectRatio); // fit width
      } else { // parent narrower than video
        parentWidth = (int) (parentHeight * aspectRatio); // fit height
      }

      // set the player view w + h
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();

      // Applies the new size only when it changed, so repeated calls do not trigger another
      // layout.
      if (params.width != (int) parentWidth || params.height != (int) parentHeight) {
        params.width = (int) parentWidth;
        params.height = (int) parentHeight;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerView.setLayoutParams(params);
        playerView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
        playerView.updateTextureViewSize();
      }
    }
  }

  /**
   * Set vast ads listener
   */
  public void setListener(@Nullable Listener listener) {
    this.listener = listener;
  }

  /**
   * Resets the pause memory, hands the model to the tracker, wires the tap overlay and then
   * chooses a video source based on the cache status.
   */
  public void setVast(@NonNull VastModel vast) {
    wasPlaying = false;
    eventTracker.setVastModel(vast);
    overlayView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(@NonNull View v) {
        // The listener hears every tap; controls toggle only once the surface is available, the
        // player exists and the duration is known.
        if (listener != null) {
          listener.onClick();
        }
        if (playerView.isAvailable() && playerView.mediaPlayer != null) {
          if (playerView.getDuration() > 0) {
            controlsView.handleTap();
            controlsView.show();
          }
        }
      }
    });

    // With no video, both the player and the end card are hidden.
    if (!vast.hasVideo()) {
      playerView.hide();
      endCardView.hide();
    } else if(vast.mediaModel != null) {
      final CacheStatus cacheStatus = vast.mediaModel.cacheStatus;
      switch (cacheStatus.status) {
        case STREAMING:
          setVideoUri(Uri.parse(vast.mediaModel.mediaUrl));
          break;
        case LOADED:
          if (!TextUtils.isEmpty(cacheStatus.url)) {
            setVideoUri(Uri.fromFile(new File(cacheStatus.url)));
          } else {
            // A LOADED status must come with a cache path; otherwise this throws.
            throw new IllegalStateException("Cache url is empty for status LOADED");
          }
          break;
        case IS_LOADING:
          // The end card stays up until the subscriber delivers the file or an error.
          endCardView.show();
          final EventSubscriber subscriber = createSubscriber(vast.mediaModel.mediaUrl);
          EventManager.getInstance().subscribe(subscriber, VastMediaLoadingEventSubscriber.getEventActions());
          break;
        case ERROR:
          eventTracker.trackError();
          if (listener != null) {
            listener.onError();
          }
          break;
      }
    }
  }

  @VisibleForTesting
  void setVideoUri(@NonNull Uri uri) {
    try {
      this.videoUri = uri;
      playerView.setVideoUri(this.videoUri);
      playerView.mute();
    } catch (IOException e) {
      // file not exist or just can't be obtained file descriptor
      videoUri = null;
      onError();
    }
  }

  /**
   * Host callbacks, each called only while a listener is set; clear removes it.
   */
  public interface Listener {

    /**
     * Called when an error occurred
     */
    void onError();

    /**
     * Called when video started playback
     */
    void onStarted();

    /**
     * Called when video completed
     */
    void onCompleted();

    /**
     * Called when a user clicked on tappable screen area
     */
    void onClick();
  }
}
