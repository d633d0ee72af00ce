package com.iz.tizi.royal.princess.dollhouse.life.games.home.design.world.my.wonder.town;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.iz.tizi.royal.princess.dollhouse.life.games.home.design.world.my.wonder.town";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 138;
    public static final String VERSION_NAME = "5.6.9";
}
