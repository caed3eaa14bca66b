package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's LightingProvider (class_3568): it only records the blocks queued for relighting.
public class class_3568 {
    public final List<class_2338> queued = new ArrayList<>();

    // checkBlock(pos)
    public void method_15513(class_2338 pos) {
        queued.add(pos);
    }
}
