/*
 * Plays a video through a media player into an external OES texture and draws it as a GPU filter.
 * initGLContext creates the texture, a SurfaceTexture and its Surface, gives the surface to the
 * player and posts prepareAsync to the main thread. The prepared callback then starts playback if
 * start() was called before. Each new frame calls onFrameAvailable, which asks the environment to
 * render. onDrawFrame latches that frame before drawing, and the texture transform goes to the
 * vertex shader as u_Matrix. Volume, looping and listeners are kept in fields so that a player set
 * later gets them too.
 */
package app.video;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.ezandroid.ezfilter.environment.IGLEnvironment;
import cn.ezandroid.ezfilter.video.player.DefaultMediaPlayer;
import cn.ezandroid.ezfilter.video.player.IMediaPlayer;

import java.io.IOException;
import java.nio.Buffer;

/**
 * Create VideoPlayerFilter
 *
 * 视频播放滤镜
 */
public class VideoPlayerFilter extends render.GpuFilter implements SurfaceTexture.OnFrameAvailableListener {

  private Uri videoUri;
  private IMediaPlayer mediaPlayer;
  private SurfaceTexture surfaceTexture;
  /**
   * Refilled on every draw from the SurfaceTexture; it maps the shader's texture coordinates onto
   * the current frame.
   */
  private float[] transformMatrix = new float[16];
  private int matrixLocation;

  private float leftVolume = 1;
  private float rightVolume = 1;
  /**
   * startWhenPrepared records a start() asked for before preparation; prepared is set by the
   * player's callback and cleared by releasePlayer and initGLContext.
   */
  private boolean startWhenPrepared;
  private boolean prepared;
  private boolean looping;
  private IMediaPlayer.OnCompletionListener completionListener;
  private IMediaPlayer.OnPreparedListener preparedListener;
  /**
   * 帧更新监听
   */
  private IGLEnvironment frameListener;

  public VideoPlayerFilter(Context context, IGLEnvironment environment, Uri uri) {
    // The environment is stored first so frame callbacks can ask it to render.
    this.frameListener = environment;
    initShaders();
    try {
      // An IOException is printed and not rethrown; the new player is already stored by then, but
      // looping, volume and listeners aren't applied to it.
      setDataSource(context, uri);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void initShaders() {
    // The vertex shader multiplies each texture coordinate, padded with z = 1 and w = 1, by
    // u_Matrix, and passes positions through unchanged.
    String vertex = "uniform mat4 u_Matrix;\n" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n" +
            "   textureCoordinate = texPos.xy;\n" +
            "   gl_Position = position;\n" +
            "}\n";
    setVertexShader(vertex);

    // The sampler is samplerExternalOES because the texture is bound to GL_TEXTURE_EXTERNAL_OES,
    // which needs the extension line at the top.
    String fragment = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";
    setFragmentShader(fragment);
  }

  /**
   * Clears the URI and frees the player; prepared is reset only when a player existed.
   */
  public void releasePlayer() {
    videoUri = null;
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
      prepared = false;
    }
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
    if (mediaPlayer != null) {
      mediaPlayer.setLooping(looping);
    }
  }

  public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
    this.completionListener = completionListener;
  }

  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
    this.preparedListener = preparedListener;
  }

  public void setDataSource(Context context, Uri uri) throws IOException {
    setDataSource(context, uri, new DefaultMediaPlayer());
  }

  public void setDataSource(Context context, Uri uri, IMediaPlayer mediaPlayer) throws IOException {
    // A null URI returns at once and keeps the current player and URI.
    if (uri == null) {
      return;
    }
    releasePlayer();
    this.videoUri = uri;
    this.mediaPlayer = mediaPlayer;
    mediaPlayer.setDataSource(context, uri);
    mediaPlayer.setLooping(looping);
    mediaPlayer.setVolume(leftVolume, rightVolume);
    // Reads this.mediaPlayer rather than mp, so it acts on whichever player the filter holds when
    // preparation ends.
    mediaPlayer.setOnPreparedListener(mp -> {
      prepared = true;
      if (startWhenPrepared) {
        this.mediaPlayer.start();
      }
      if (preparedListener != null) {
        preparedListener.onPrepared(this.mediaPlayer);
      }
    });
    mediaPlayer.setOnCompletionListener(mp -> {
      if (completionListener != null) {
        completionListener.onCompletion(mp);
      }
    });
    // Preparation isn't started here; prepareAsync is only called from initGLContext, after the
    // player has a surface.
    reInit();
  }

  public void setVolume(float leftVolume, float rightVolume) {
    // Stored so a player set later gets the same volume; it is applied at once only when a player
    // exists.
    this.leftVolume = leftVolume;
    this.rightVolume = rightVolume;
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(leftVolume, rightVolume);
    }
  }

  /**
   * Before preparation this only sets a flag, and the prepared callback starts playback. initGLContext()
   * clears prepared, so a start after re-initialising is deferred again.
   */
  public void start() {
    if (prepared && mediaPlayer != null) {
      mediaPlayer.start();
    } else {
      startWhenPrepared = true;
    }
  }

  @Override
  protected void bindShaderValues() {
    // 顶点坐标
    ((Buffer) renderVertices).position(0);
    // A stride of 8 bytes is two floats per vertex, which matches the size of 2.
    glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 8, renderVertices);
    glEnableVertexAttribArray(positionHandle);
    // 纹理坐标
    ((Buffer) textureVertices[currentRotation]).position(0);
    // textureVertices is indexed by currentRotation to pick the coordinate set for the current
    // rotation.
    glVertexAttribPointer(textureCoordHandle, 2, GL_FLOAT, false, 8, textureVertices[currentRotation]);
    glEnableVertexAttribArray(textureCoordHandle);

    // 激活指定纹理单元
    glActiveTexture(GL_TEXTURE0);
    // 绑定纹理ID到纹理单元
    glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    // 将此纹理单元位置传递给GLSL
    glUniform1i(textureHandle, 0);

    // 1. 先获取SurfaceTexture变换矩阵
    surfaceTexture.getTransformMatrix(transformMatrix);
    // Read on every draw, because the transform can change with each frame that updateTexImage
    // latches.
    glUniformMatrix4fv(matrixLocation, 1, false, transformMatrix, 0);
  }

  @Override
  public void destroy() {
    // The base filter is destroyed first; then the SurfaceTexture, the texture and the player are
    // freed in that order.
    super.destroy();
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
    // Zeroing textureId after deletion stops a later pass from deleting the same texture again.
    if (textureId != 0) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = 0;
    }
    releasePlayer();
  }

  @Override
  protected void onDrawFrame() {
    try {
      // Latches the newest video frame before super.onDrawFrame() draws. It must run on the thread that owns
      // the GL context. Failures are printed and drawing continues.
      surfaceTexture.updateTexImage();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDrawFrame();
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    // SurfaceTexture may call this on any thread; it only requests a render, and the frame is
    // latched later on the GL thread.
    frameListener.requestRender();
  }

  @Override
  protected void initGLContext() {
    super.initGLContext();
    // Cleared because the player gets a new surface and is prepared again; start() calls made
    // until then are deferred.
    prepared = false;

    // A texture from an earlier setup is deleted before a new one is made.
    if (textureId != 0) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = 0;
    }
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);

    // 针对SurfaceTexture生成纹理
    glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
    // External textures allow only CLAMP_TO_EDGE wrapping; linear filtering smooths scaled frames.
    glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
    glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
    glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
    glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    textureId = textures[0];

    // The old SurfaceTexture wraps the texture just deleted, so it is released before a new one is
    // built.
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
    surfaceTexture = new SurfaceTexture(textureId);
    surfaceTexture.setOnFrameAvailableListener(this);
    Surface surface = new Surface(surfaceTexture);
    // The surface is attached before preparation is posted. The player keeps its own hold on it,
    // so this one is released.
    mediaPlayer.setSurface(surface);
    surface.release();
    // prepareAsync runs on the main looper; a failure is printed and prepared stays false, so a
    // deferred start never happens.
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        mediaPlayer.prepareAsync();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  @Override
  protected void initShaderHandles() {
    super.initShaderHandles();
    // u_Matrix is looked up after the base class sets programHandle and its own handles.
    matrixLocation = glGetUniformLocation(programHandle, "u_Matrix");
  }
}
