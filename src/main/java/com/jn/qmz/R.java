package com.jn.qmz;

public final class R {
    public static final class attr {
    }

    // aapt resource value: 0x7f020000
    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }

    // aapt resource value: 0x7f030000
    public static final class layout {
        public static final int main = 2130903040;
    }

    // aapt resource value: 0x7f040000
    public static final class string {
        public static final int app_name = 2130968576;
    }
}
