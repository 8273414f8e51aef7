// Stand-in for the download library's configuration (the library is served by no registry here).
package app.download.core;

import android.content.Context;

/**
 * Settings of the process-wide DownloadManager, set once at start through
 * DownloadManager.INSTANCE.setConfig. The namespace names the store that keeps the download list
 * across restarts.
 */
public final class DownloadConfig {
    /** GLOBAL_OFF downloads on any network, WIFI_ONLY waits for Wi-Fi. */
    public enum NetworkType { GLOBAL_OFF, WIFI_ONLY }

    final Context context;
    final String namespace;
    final int concurrentLimit;
    final long progressIntervalMillis;
    final NetworkType networkType;
    /** Unfinished downloads start again when the manager is created; otherwise they wait paused. */
    final boolean autoStart;
    /** Downloads that failed for lack of connection are retried when a network comes back. */
    final boolean autoResume;

    public DownloadConfig(Context context, String namespace, int concurrentLimit, long progressIntervalMillis,
                          NetworkType networkType, boolean autoStart, boolean autoResume) {
        this.context = context.getApplicationContext();
        this.namespace = namespace;
        this.concurrentLimit = concurrentLimit;
        this.progressIntervalMillis = progressIntervalMillis;
        this.networkType = networkType;
        this.autoStart = autoStart;
        this.autoResume = autoResume;
    }
}
