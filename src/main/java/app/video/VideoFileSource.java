/*
 * Supplies a video URI as a render source for the recorder pipeline. It reads the video's metadata
 * to report the aspect ratio at which frames are shown, and it builds a VideoPlayerFilter that
 * plays the file. Looping defaults to on and volume to 1, and both are copied, with the two
 * listeners, into the filter when it is created. The same volume goes to the left and right
 * channels.
 */
package app.video;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import cn.ezandroid.ezfilter.environment.IFitView;
import cn.ezandroid.ezfilter.util.NumberUtil;
import cn.ezandroid.ezfilter.video.player.IMediaPlayer;

import pipeline.RecorderBuilder;

import java.util.HashMap;

/**
 * Create VideoFileSource
 *
 * 文件视频源
 */
public class VideoFileSource extends RecorderBuilder.SourceBase {

  /**
   * 视频文件的Uri
   */
  private Uri sourceUri;

  /**
   * 是否循环播放
   */
  private boolean looping = true;
  /**
   * 音量（取左右声道最大值）
   */
  private float volume = 1;

  /**
   * 视频播放完毕的监听
   */
  private IMediaPlayer.OnCompletionListener completionListener;
  /**
   * 视频开始播放的监听
   */
  private IMediaPlayer.OnPreparedListener preparedListener;

  public VideoFileSource(Uri sourceUri) {
    this.sourceUri = sourceUri;
  }

  @Override
  protected float getAspectRatio(IFitView environment) {
    float aspectRatio = 1f;
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    try {
      String scheme = sourceUri.getScheme();
      // http and https URIs go through the URL overload with empty headers; any other scheme, or
      // none, is resolved through the environment's context.
      if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
        mmr.setDataSource(sourceUri.toString(), new HashMap<String, String>());
      } else {
        mmr.setDataSource(environment.getContext(), sourceUri);
      }

      String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
      // Rotation is counted in quarter turns; an odd count (90 or 270) means the frame is stored
      // on its side, so width and height swap: a 1920x1080 video rotated 90 gives 1080 / 1920 =
      // 0.5625.
      int quarterTurns = NumberUtil.parseInt(rotation) / 90;
      if (quarterTurns % 2 != 0) {
        aspectRatio = NumberUtil.parseInt(height) * 1f / NumberUtil.parseInt(width);
      } else {
        aspectRatio = NumberUtil.parseInt(width) * 1f / NumberUtil.parseInt(height);
      }
    } catch (Exception e) {
      // Any failure leaves the ratio at its starting value of 1.
      e.printStackTrace();
    } finally {
      // Released in finally, so the retriever is freed even after a failure. At API 29+ release
      // declares IOException.
      try {
        mmr.release();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }
    return aspectRatio;
  }

  @Override
  protected render.GpuFilter createSource(IFitView environment) {
    VideoPlayerFilter filter = new VideoPlayerFilter(environment.getContext(), environment, sourceUri);
    filter.setLooping(looping);
    filter.setVolume(volume, volume);
    filter.setOnPreparedListener(preparedListener);
    filter.setOnCompletionListener(completionListener);
    // The player isn't prepared yet, so this only marks the start; playback begins from the
    // prepared callback after the GL context sets up a surface.
    filter.start();
    return filter;
  }
}
