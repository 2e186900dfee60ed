package com.talredex;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int bonus=0x7f040000;
        public static final int bonus1=0x7f040001;
        public static final int cannon=0x7f040002;
        public static final int electro=0x7f040003;
        public static final int music1=0x7f040004;
        public static final int music2=0x7f040005;
        public static final int music3=0x7f040006;
        public static final int rat=0x7f040007;
        public static final int startfly=0x7f040008;
        public static final int takebonus=0x7f040009;
        public static final int takebonus2=0x7f04000a;
        public static final int takebonus3=0x7f04000b;
        public static final int takebonus4=0x7f04000c;
        public static final int takebonus5=0x7f04000d;
        public static final int wind=0x7f04000e;
        public static final int wow=0x7f04000f;
        public static final int wow2=0x7f040010;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
