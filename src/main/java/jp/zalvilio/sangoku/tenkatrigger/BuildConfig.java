package jp.zalvilio.sangoku.tenkatrigger;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
