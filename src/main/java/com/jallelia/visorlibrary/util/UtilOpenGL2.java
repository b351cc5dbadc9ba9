/*
 * Reads the GL driver's largest texture side through EGL 1.4 with an OpenGL ES 2.0 context. The
 * steps match the EGL 1.0 variant: initialise the default display, choose one pbuffer-capable
 * config, make a 64x64 pbuffer and context current, query GL_MAX_TEXTURE_SIZE, then unbind,
 * destroy and terminate. It returns NO_GL whenever a display, initialisation, config or a positive
 * reading is missing.
 */
package com.jallelia.visorlibrary.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Largest texture size of the GL implementation, read through EGL 1.4 (API level 17 and up).
 */
public class UtilOpenGL2 {

    /** No GL implementation answers (software rendering): pictures are bound by no texture size. */
    private static final int NO_GL = Integer.MAX_VALUE;

    public static int getMaximumTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return NO_GL;
        }
        int[] version = new int[2];
        // A failed initialise returns before any config or surface is made; the versions land in
        // version[0] and version[1] and are not used.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return NO_GL;
        }
        // Also requires an ES 2.0-renderable config, so the value read is the limit for ES 2.0
        // textures.
        int[] configAttr = {EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER, EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        EGL14.eglChooseConfig(display, configAttr, 0, configs, 0, 1, numConfig, 0);
        if (numConfig[0] == 0) {
            EGL14.eglTerminate(display);
            return NO_GL;
        }
        EGLConfig config = configs[0];
        int[] surfAttr = {EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfAttr, 0);
        // Asks for a client version 2 context to match the ES 2.0 config and the GLES20 query
        // below.
        int[] ctxAttrib = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, ctxAttrib, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Unbinding before the destroy calls lets the surface and context be freed at once instead
        // of when they stop being current.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
        return maxSize[0] > 0 ? maxSize[0] : NO_GL;
    }
}
