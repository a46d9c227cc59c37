// Stand-in for the Logan logger's upload task (see Logan.java): Logan.s hands it a copy of a day's
// log file; the subclass sends it and calls finish().
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    private File logFile;

    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public abstract void sendLog(File logFile);

    @Override
    public void run() {
        if (logFile != null) {
            sendLog(logFile);
        }
    }

    /** Called by the subclass when its upload is done. */
    public void finish() {
        logFile = null;
    }
}
