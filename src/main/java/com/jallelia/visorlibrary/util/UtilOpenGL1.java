/*
 * Reads the GL driver's largest texture side through EGL 1.0. It opens the default display and
 * picks one config that can back a pbuffer. It then makes a small pbuffer and context current,
 * reads GL_MAX_TEXTURE_SIZE, and releases the surface, context and display. A missing display, no
 * matching config or a non-positive reading yields NO_GL.
 */
package com.jallelia.visorlibrary.util;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLES10;

/**
 * Largest texture size of the GL implementation, read through EGL 1.0 (API levels below 17).
 */
public class UtilOpenGL1 {

    /** No GL implementation answers (software rendering): pictures are bound by no texture size. */
    private static final int NO_GL = Integer.MAX_VALUE;

    public static int getMaximumTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL10.EGL_NO_DISPLAY) {
            return NO_GL;
        }
        // The two-element array only receives the major and minor versions, which are not read
        // afterwards.
        egl.eglInitialize(display, new int[2]);
        // The attribute list is key/value pairs ended by EGL_NONE: an RGB colour buffer at level 0
        // that supports pbuffer surfaces.
        int[] configAttr = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttr, configs, 1, numConfig);
        // Terminates the display it initialised before giving up, so no EGL state is left open.
        if (numConfig[0] == 0) {
            egl.eglTerminate(display);
            return NO_GL;
        }
        EGLConfig config = configs[0];
        // glGetIntegerv needs a current context, and a context needs a surface to be current; a
        // 64x64 pbuffer is enough because nothing is drawn.
        int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfAttr);
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Unbinds first because EGL defers destroying a surface or context that is still current.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        // The array starts at 0, so a query that writes nothing, or a non-positive value, falls
        // back to NO_GL.
        return maxSize[0] > 0 ? maxSize[0] : NO_GL;
    }
}
