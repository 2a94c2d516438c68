package com.baidu.xenv.system.rom;

/**
 * 支持厂商标识的手机厂商
 */
public enum Manufacturer {
    VIVO("vivo"), OPPO("oppo"), XIAOMI("xiaomi"), HUA_WEI("huawei"), UNSUPPORT("");

    private final String name;

    Manufacturer(String name) {
        this.name = name;
    }

    public static Manufacturer fromName(String manufacturer) {
        for (Manufacturer m : values()) {
            // The match ignores case. UNSUPPORT is skipped, so a null, empty or unknown name falls
            // to it.
            if (m != UNSUPPORT && m.name.equalsIgnoreCase(manufacturer)) {
                return m;
            }
        }
        return UNSUPPORT;
    }
}
