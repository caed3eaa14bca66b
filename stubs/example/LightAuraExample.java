/*
 * Each step() runs 20 ticks, prints the light blocks and the relight queue, then empties that
 * queue so each report covers one step; the last line shows whether the plant and all 117 floor
 * blocks survived.
 */
package example;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

// Example: plays the game's part. It starts LightAura as Fabric does, then ticks a small client world
// in which the player holds the first item and the other items lie on the floor.
public class LightAuraExample {
    private static final class_2248 FLOOR = new class_2248("stone");
    private static final class_2248 PLANT = new class_2261("short_grass");

    public static void main(String[] args) throws Exception {
        // As Fabric does: create the client entry point that fabric.mod.json names, and initialize it
        String modJson = new String(LightAuraExample.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        Matcher entrypoint = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(modJson);
        if (!entrypoint.find()) {
            throw new IllegalStateException("fabric.mod.json names no client entry point");
        }
        ((ClientModInitializer) Class.forName(entrypoint.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();

        class_310 client = new class_310();
        class_638 world = new class_638();
        class_746 player = new class_746();
        client.field_1687 = world;
        client.field_1724 = player;
        for (int x = -4; x <= 8; x++) {
            for (int z = -4; z <= 4; z++) {
                world.method_8652(new class_2338(x, 63, z), FLOOR.method_9564(), 3);
            }
        }
        class_2338 plant = new class_2338(2, 64, 0);
        world.method_8652(plant, PLANT.method_9564(), 3);
        player.setPosition(0.5, 64, 0.5);
        String held = args.length > 0 ? args[0] : "minecraft:torch";
        player.mainHand = new class_1799(item(held));
        List<class_1542> dropped = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            class_1542 itemEntity = new class_1542(2 * i - 0.5, 64, 3.5, new class_1799(item(args[i])));
            world.addEntity(itemEntity);
            dropped.add(itemEntity);
        }

        step(client, "Standing, holding " + held);
        for (int x = 1; x <= 3; x++) {
            player.setPosition(x + 0.5, 64, 0.5);
            step(client, "Walked east");
        }
        dropped.forEach(class_1542::discard);
        step(client, "Dropped items picked up");
        player.mainHand = class_1799.field_8037;
        step(client, "Item put away");

        int floor = 0;
        for (int x = -4; x <= 8; x++) {
            for (int z = -4; z <= 4; z++) {
                floor += world.method_8320(new class_2338(x, 63, z)).method_27852(FLOOR) ? 1 : 0;
            }
        }
        System.out.println("Plant at " + plant + ": " + world.method_8320(plant) + "; floor: " + floor + " of 117 blocks are " + FLOOR);
    }

    private static class_1792 item(String id) {
        try {
            // An id that is not a valid identifier gives air too, as does an unknown one in the
            // stub registry, so the player then holds nothing.
            return class_7923.field_41178.method_10223(class_2960.method_60654(id));
        } catch (IllegalArgumentException e) {
            return class_1802.field_8162;
        }
    }

    // One second of game time, then what the mod did: the light blocks and the blocks queued for relighting
    private static void step(class_310 client, String step) {
        for (int i = 0; i < 20; i++) {
            client.tick();
        }
        class_638 world = client.field_1687;
        List<String> lights = new ArrayList<>();
        for (int x = -5; x <= 9; x++) {
            for (int y = 62; y <= 67; y++) {
                for (int z = -5; z <= 5; z++) {
                    class_2680 state = world.method_8320(new class_2338(x, y, z));
                    if (state.method_27852(class_2246.field_31037)) {
                        lights.add(new class_2338(x, y, z) + " level " + state.level());
                    }
                }
            }
        }
        System.out.println(step + ", player at " + client.field_1724.method_24515() + ":");
        System.out.println("  light blocks: " + (lights.isEmpty() ? "none" : String.join(", ", lights)));
        System.out.println("  queued for relighting: " + world.method_22336().queued);
        world.method_22336().queued.clear();
    }
}
