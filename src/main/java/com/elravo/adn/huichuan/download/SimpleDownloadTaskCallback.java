/*
 * Relays each downloader callback it overrides to a list of listeners, so one task can drive both
 * a caller's listener and extras such as a notification manager. Listeners are called in the order
 * they were added. Null listeners are refused when added and also skipped inside every loop. Void
 * callbacks reach all listeners, while onInterceptDownloadWorkerRetry returns the answer of the
 * first non-null listener, or false when there is none.
 */
package com.elravo.adn.huichuan.download;

import androidx.annotation.Nullable;

import com.uc.browser.download.downloader.impl.DownloadTask;
import com.uc.browser.download.downloader.impl.DownloadTask.DownloadTaskListener;
import com.uc.browser.download.downloader.impl.Worker2;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleDownloadTaskCallback implements DownloadTaskListener {

    /**
     * Only ever grows; no method removes a listener.
     */
    private ArrayList<DownloadTaskListener> listeners = new ArrayList<>();

    /**
     * A null listener is ignored, leaving the list empty until addDownloadTaskCallback is called.
     */
    public SimpleDownloadTaskCallback(@Nullable DownloadTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Same as passing null: starts with no listeners.
     */
    public SimpleDownloadTaskCallback() {
        this(null);
    }

    /**
     * Appends after any existing listeners, so this one is called after the constructor's
     * listener; null is ignored.
     */
    public void addDownloadTaskCallback(DownloadTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onTargetFileExist(com.uc.browser.download.downloader.DownloadTask config) {
        // With no listeners the event is dropped silently.
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onTargetFileExist(config);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskStarted(DownloadTask task) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskStarted(task);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskResponse(DownloadTask task, boolean b, int i,
                                       HashMap<String, String> map) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskResponse(task, b, i, map);
                }
            }
        }
    }

    /**
     * Subclasses such as DownloadFacade's callback call this first, so listeners see success
     * before the subclass's own file handling runs.
     */
    @Override
    public void onDownloadTaskSuccess(DownloadTask task) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskSuccess(task);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskFailed(DownloadTask task) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskFailed(task);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskSpeedChanged(DownloadTask task, int i) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskSpeedChanged(task, i);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskRetry(DownloadTask task, int code) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskRetry(task, code);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskPause(DownloadTask task) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskPause(task);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskRedirect(DownloadTask task, String s) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskRedirect(task, s);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskResume(DownloadTask task) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskResume(task);
                }
            }
        }
    }

    @Override
    public void onDownloadTaskUpdateSegmentType(DownloadTask task, int type) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadTaskUpdateSegmentType(task, type);
                }
            }
        }
    }

    /**
     * Unlike the other callbacks, this stops at the first non-null listener and returns its
     * decision, so later listeners never see the retry.
     */
    @Override
    public boolean onInterceptDownloadWorkerRetry(DownloadTask task, Worker2 w2, int code) {
        if (listeners.size() > 0) {
            for (DownloadTaskListener listener : listeners) {
                if (listener != null) {
                    return listener.onInterceptDownloadWorkerRetry(task, w2, code);
                }
            }
        }
        // With no listener, the worker retry is not intercepted.
        return false;
    }
}
