/*
 * Draws the camera image, which ARCore writes into an external OES texture, as a full-screen quad
 * behind everything else. createOnGlThread must run first on the GL thread. It creates the texture
 * whose id getTextureId returns, builds the vertex buffers and links the shader program. Until
 * then mTextureId stays -1 and draw does nothing. Each draw has the frame remap the quad's texture
 * coordinates for the current display, then draws a four-vertex strip with depth testing and depth
 * writes turned off, and turns both back on afterwards so later drawing is depth-tested as usual.
 */
package cysator.jallelia.com.secondcanvaslibrary.augmentedimages.rendering;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.google.ar.core.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Dibuja la imagen de la cámara (textura externa que ARCore rellena en Session.update) como fondo
 * de toda la superficie.
 */
public class ArBackgroundRenderer {

    private static final String TAG = ArBackgroundRenderer.class.getSimpleName();

    private static final String VERTEX_SHADER =
            "attribute vec4 a_Position;\n"
                    + "attribute vec2 a_TexCoord;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = a_Position;\n"
                    + "  v_TexCoord = a_TexCoord;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, v_TexCoord);\n"
                    + "}\n";

    // Rectángulo que ocupa toda la pantalla (x, y) y sus coordenadas de textura (u, v)
    private static final float[] QUAD_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Each (u, v) pair belongs to the vertex at the same index in QUAD_COORDS, and v runs opposite
     * to y: the first vertex (-1, -1), at the bottom left of the screen, samples (0, 1).
     */
    private static final float[] QUAD_TEXCOORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private FloatBuffer mQuadCoords;
    private FloatBuffer mQuadTexCoords;
    /**
     * Holds the output of transformDisplayUvCoords for every frame; it starts as a copy of
     * QUAD_TEXCOORDS, so the untransformed input in mQuadTexCoords is never overwritten.
     */
    private FloatBuffer mQuadTexCoordsTransformed;
    private int mProgram;
    private int mPositionAttrib;
    private int mTexCoordAttrib;
    /**
     * -1 means createOnGlThread has not run yet; draw checks for it.
     */
    private int mTextureId = -1;

    public int getTextureId() {
        return mTextureId;
    }

    /**
     * Crea la textura y el programa de dibujo; se llama en el hilo de OpenGL (onSurfaceCreated)
     */
    public void createOnGlThread(Context context) throws IOException {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // The texture is bound to GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D because the
        // fragment shader samples it as samplerExternalOES. External textures accept only NEAREST
        // or LINEAR minification, so no mipmap filter can be used here.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        mQuadCoords = toFloatBuffer(QUAD_COORDS);
        mQuadTexCoords = toFloatBuffer(QUAD_TEXCOORDS);
        mQuadTexCoordsTransformed = toFloatBuffer(QUAD_TEXCOORDS);

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        mPositionAttrib = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mTexCoordAttrib = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
    }

    /**
     * Dibuja la imagen de la cámara del frame actual como fondo
     */
    public void draw(Frame frame) {
        if (frame == null || mTextureId == -1) {
            return;
        }

        // Ajusta las coordenadas de textura a la orientación y geometría de la pantalla
        frame.transformDisplayUvCoords(mQuadTexCoords, mQuadTexCoordsTransformed);
        // glVertexAttribPointer reads a Java buffer from its current position, so both buffers are
        // rewound to their first float.
        mQuadTexCoords.position(0);
        mQuadTexCoordsTransformed.position(0);

        // El fondo no se compara con la profundidad ni la escribe
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUseProgram(mProgram);

        // Two floats per vertex, tightly packed (stride 0), so the 8 floats of each array give the
        // 4 vertices.
        GLES20.glVertexAttribPointer(mPositionAttrib, 2, GLES20.GL_FLOAT, false, 0, mQuadCoords);
        GLES20.glVertexAttribPointer(mTexCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, mQuadTexCoordsTransformed);
        GLES20.glEnableVertexAttribArray(mPositionAttrib);
        GLES20.glEnableVertexAttribArray(mTexCoordAttrib);

        // Four vertices drawn as a triangle strip make two triangles that cover the whole
        // viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionAttrib);
        GLES20.glDisableVertexAttribArray(mTexCoordAttrib);

        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    private static int loadShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile is only logged, with the driver's info log; the shader id is returned
        // either way.
        if (compiled[0] == 0) {
            Log.e(TAG, "Error compilando el shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        // Each float takes 4 bytes, so the 8-float arrays become 32-byte direct buffers in native
        // byte order, a layout GL can read outside the Java heap.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
