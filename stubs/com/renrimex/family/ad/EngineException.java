// Stand-in for the video-cache library's proxy exception (no registry serves it).
package com.renrimex.family.ad;

public class EngineException extends Exception {
    public EngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
