/*
 * Creates one WebRTC EglBase when the class loads and exposes its context. getEglContext returns
 * null until getInstance has run once, because only getInstance fills eglContext.
 */
package app.meeting2;

import org.webrtc.EglBase;

public class EglContextHolder {

    public static EglContextHolder instance;
    public static final EglBase eglBase;
    public static EglBase.Context eglContext;

    static {
        eglBase = EglBase.create();
    }


    public static EglBase.Context getEglContext() {
        return eglContext;
    }

    public static EglContextHolder getInstance() {
        if (instance == null) {
            instance = new EglContextHolder();
            eglContext = eglBase.getEglBaseContext();
        }
        return instance;
    }
}
