package com.zenriria.plumber.resources;

public final class R {

    public static final class xml {
        public static int network_security_config = 0x7f100001;
        private xml() {}
    }
    private R() {

    }
}
