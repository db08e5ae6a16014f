package com.android.merlin;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int car_red=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int merlin_splash=0x7f020002;
    }
    public static final class id {
        public static final int TextView=0x7f050003;
        public static final int debugger_off=0x7f050007;
        public static final int debugger_on=0x7f050006;
        public static final int exit=0x7f050008;
        public static final int imageview=0x7f05000b;
        public static final int inbound=0x7f050009;
        public static final int m_config=0x7f050004;
        public static final int save=0x7f050002;
        public static final int server_ip=0x7f050005;
        public static final int server_port=0x7f05000a;
        public static final int update_int=0x7f050001;
        public static final int veh_id=0x7f050000;
    }
    public static final class layout {
        public static final int m_settings=0x7f030000;
        public static final int main=0x7f030001;
        public static final int menu=0x7f030002;
        public static final int s_settings=0x7f030003;
        public static final int splash=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
