package com.lorberia.iit;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.lorberia.iit";
    public static final String BUILD_TYPE = "debug";
    public static final String OPENAI_API_KEY = "YOUR_OPENAI_API_KEY";
    public static final String OPENAI_HOST = "https://api.chatanywhere.tech";
    public static final int VERSION_CODE = 1201;
    public static final String VERSION_NAME = "1.20.1";
}
