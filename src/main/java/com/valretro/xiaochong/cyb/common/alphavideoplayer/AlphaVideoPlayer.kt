/*
 * Plays a video bundled in the app's assets and draws it on a GLSurfaceView with a transparent
 * background. The init block sets up the renderer and the player on the caller's thread. The
 * decoder gets its output Surface only in onSurfaceCreated, on the GL thread, so mediaPlayer is
 * shared between the two threads. Each decoded frame asks for one render, and onDrawFrame copies
 * that frame into the texture and draws it. stopPlayer drops the player first, then hands the
 * texture release to the GL thread.
 */
package com.valretro.xiaochong.cyb.common.alphavideoplayer

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Plays the asset filePath with a MediaPlayer and draws its frames on glSurfaceView: the renderer
 * makes a SurfaceTexture for the decoder and draws each new frame across the whole view.
 * Playback starts as soon as the player is prepared; the frames reach the view once its GL
 * surface exists.
 */
class AlphaVideoPlayer(
    private val glSurfaceView: GLSurfaceView,
    private val listener: IPlayerListener,
    filePath: String
) {
    /**
     * Set to null by stopPlayer on the caller's thread and read by onSurfaceCreated on the GL
     * thread; if the surface is created after a stop, setSurface is skipped.
     */
    @Volatile
    private var mediaPlayer: MediaPlayer? = MediaPlayer()
    private val renderer = VideoRenderer()

    init {
        // The caller has already chosen the EGL config; the renderer needs GLES 2.
        glSurfaceView.setEGLContextClientVersion(2)
        // The client version has to be set before setRenderer, and setRenderer has to run before
        // the render mode is set, because setRenderer starts the GL thread that the mode is handed
        // to.
        glSurfaceView.setRenderer(renderer)
        // Draws happen only when requestRender is called, which the frame listener does once per
        // decoded frame.
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        val player = mediaPlayer!!
        // openFd works only for assets stored uncompressed; startOffset and length pick the file
        // out of the package.
        val afd = glSurfaceView.context.assets.openFd(filePath)
        player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        // setDataSource has already taken what it needs, so the descriptor can be closed as soon
        // as it returns.
        afd.close()
        player.setOnPreparedListener {
            it.start()
            listener.onPlayStart()
        }
        player.setOnCompletionListener { listener.onPlayFinish() }
        // Returns at once; playback is started by the prepared listener above, which may run
        // before the GL surface exists.
        player.prepareAsync()
    }

    /**
     * Stops and releases the player and the renderer's surface; the player cannot be restarted.
     */
    fun stopPlayer() {
        mediaPlayer?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        mediaPlayer = null
        // Runs on the GL thread, where onDrawFrame also reads surfaceTexture, so a draw and the
        // release never overlap.
        glSurfaceView.queueEvent { renderer.release() }
    }

    private inner class VideoRenderer : GLSurfaceView.Renderer {
        /**
         * Null before onSurfaceCreated and after release; onDrawFrame draws nothing then.
         */
        private var surfaceTexture: SurfaceTexture? = null
        private var surface: Surface? = null
        private var program = 0
        private var textureId = 0
        /**
         * Refilled every frame from the SurfaceTexture; the vertex shader applies it to s,t to map
         * the quad onto the frame's texture coordinates.
         */
        private val texMatrix = FloatArray(16)

        // x, y, s, t for a quad over the whole view.
        private val quad: FloatBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply {
                // Bottom-left, bottom-right, top-left, top-right, which is the order a triangle
                // strip needs to cover the view with two triangles.
                put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))
                position(0)
            }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            program = buildProgram()
            val tex = IntArray(1)
            GLES20.glGenTextures(1, tex, 0)
            textureId = tex[0]
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            surfaceTexture = SurfaceTexture(textureId).apply {
                // Can be called on any thread when the decoder has a new frame; requestRender only
                // schedules a draw.
                setOnFrameAvailableListener { glSurfaceView.requestRender() }
            }
            surface = Surface(surfaceTexture)
            mediaPlayer?.setSurface(surface)
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
        }

        override fun onDrawFrame(gl: GL10?) {
            val texture = surfaceTexture ?: return
            // Takes the newest decoded frame into the texture; this must run on the GL thread with
            // the context current.
            texture.updateTexImage()
            texture.getTransformMatrix(texMatrix)
            // Transparent clear, so where no frame is drawn the screen behind shows through.
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(program)
            val position = GLES20.glGetAttribLocation(program, "aPosition")
            val texCoord = GLES20.glGetAttribLocation(program, "aTexCoord")
            quad.position(0)
            // Stride 16 bytes is four floats, so vertex 1 reads x,y from floats 4 and 5.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
            GLES20.glEnableVertexAttribArray(position)
            quad.position(2)
            // Starting at float 2 with the same stride, vertex 1 reads s,t from floats 6 and 7; as
            // a vec4 they get z 0 and w 1, so the matrix translation applies.
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad)
            GLES20.glEnableVertexAttribArray(texCoord)
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            // External OES texture, the only kind a SurfaceTexture fills, read by
            // samplerExternalOES in the fragment shader.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        fun release() {
            surface?.release()
            surface = null
            surfaceTexture?.release()
            surfaceTexture = null
        }

        private fun buildProgram(): Int {
            val vertex = loadShader(GLES20.GL_VERTEX_SHADER,
                "attribute vec4 aPosition; attribute vec4 aTexCoord; uniform mat4 uTexMatrix; varying vec2 vTexCoord;" +
                        " void main() { gl_Position = aPosition; vTexCoord = (uTexMatrix * aTexCoord).xy; }")
            // The #extension directive needs a line of its own, hence the newline after it.
            val fragment = loadShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float; varying vec2 vTexCoord; uniform samplerExternalOES sTexture;" +
                        " void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }")
            val id = GLES20.glCreateProgram()
            GLES20.glAttachShader(id, vertex)
            GLES20.glAttachShader(id, fragment)
            GLES20.glLinkProgram(id)
            return id
        }

        private fun loadShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            return shader
        }
    }
}
