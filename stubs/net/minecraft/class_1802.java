package net.minecraft;

// Stand-in for Minecraft's Items (class_1802): air and the light items, each registered under minecraft:<name>.
public class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8810 = register("torch");
    public static final class_1792 field_16539 = register("lantern");
    public static final class_1792 field_8801 = register("glowstone");
    public static final class_1792 field_8601 = register("glowstone_dust");
    public static final class_1792 field_8305 = register("sea_lantern");
    public static final class_1792 field_22017 = register("shroomlight");
    public static final class_1792 field_17346 = register("campfire");
    public static final class_1792 field_23842 = register("soul_campfire");
    public static final class_1792 field_22016 = register("soul_lantern");
    public static final class_1792 field_22001 = register("soul_torch");
    public static final class_1792 field_8530 = register("redstone_torch");
    public static final class_1792 field_8693 = register("jack_o_lantern");
    public static final class_1792 field_8056 = register("end_rod");
    public static final class_1792 field_8668 = register("beacon");
    public static final class_1792 field_8354 = register("magma_block");
    public static final class_1792 field_8894 = register("blaze_rod");
    public static final class_1792 field_8183 = register("blaze_powder");
    public static final class_1792 field_27069 = register("amethyst_cluster");
    public static final class_1792 field_8187 = register("lava_bucket");
    public static final class_1792 field_28410 = register("glow_ink_sac");
    public static final class_1792 field_28659 = register("glow_berries");
    public static final class_1792 field_37539 = register("ochre_froglight");
    public static final class_1792 field_37540 = register("verdant_froglight");
    public static final class_1792 field_37541 = register("pearlescent_froglight");
    public static final class_1792 field_22421 = register("crying_obsidian");
    public static final class_1792 field_23141 = register("respawn_anchor");

    /**
     * Lookups in the stub registry find only the ids listed here, any other giving air;
     * Minecraft's item registry holds every vanilla item.
     */
    private static class_1792 register(String path) {
        return class_7923.field_41178.register(path, new class_1792());
    }
}
