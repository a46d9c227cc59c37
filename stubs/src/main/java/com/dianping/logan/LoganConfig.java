// Stand-in for the Logan logger's configuration (its native writer can't load on a JVM): the builder
// members this project calls. See Logan.java.
package com.dianping.logan;

public class LoganConfig {
    String cachePath;
    String path;
    long day;
    long maxFile;

    private LoganConfig() {
    }

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        /** Not applied: the stand-in writes plain text. */
        public Builder setEncryptKey16(byte[] key) {
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            return this;
        }

        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        /** Size limit of one day's file, in MB. */
        public Builder setMaxFile(long maxFile) {
            config.maxFile = maxFile;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
