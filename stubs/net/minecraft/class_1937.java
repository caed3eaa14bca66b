package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// Stand-in for Minecraft's World (class_1937): blocks kept by position, entities, and the time in ticks.
public class class_1937 {
    // isClient
    public final boolean field_9236;
    long time;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_3568 lightingProvider = new class_3568();

    public class_1937(boolean isClient) {
        field_9236 = isClient;
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }

    // getTime()
    public long method_8510() {
        return time;
    }

    // getBlockState(pos): air where nothing is set
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    // setBlockState(pos, state, flags)
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Flags are ignored, and true is returned even when nothing changes. Minecraft returns
        // false in that case.
        blocks.put(pos, state);
        return true;
    }

    // getEntitiesByClass(type, box, predicate): removed entities have left the world
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> !entity.method_31481() && entity.method_5829().intersects(box) && predicate.test(entity))
                .toList();
    }

    // getLightingProvider()
    public class_3568 method_22336() {
        return lightingProvider;
    }
}
