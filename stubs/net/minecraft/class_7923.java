package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's Registries (class_7923): only the item registry.
public final class class_7923 {
    // ITEM
    public static final ItemRegistry field_41178 = new ItemRegistry();

    public static class ItemRegistry {
        private final Map<class_2960, class_1792> items = new HashMap<>();

        class_1792 register(String path, class_1792 item) {
            items.put(new class_2960("minecraft", path), item);
            return item;
        }

        // get(id): AIR for an unknown id; reading class_1802 first registers the items
        public class_1792 method_10223(class_2960 id) {
            class_1792 air = class_1802.field_8162;
            return items.getOrDefault(id, air);
        }
    }
}
