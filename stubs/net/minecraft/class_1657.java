package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's PlayerEntity (class_1657), with the LivingEntity members the mod calls.
public class class_1657 extends class_1297 {
    public class_1799 mainHand = class_1799.field_8037;
    public class_1799 offHand = class_1799.field_8037;
    public final class_1799[] armor = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    /**
     * isUsingItem just reads this field; Minecraft derives it from tracked living-entity flags.
     */
    public boolean usingItem;

    public class_1657() {
        super(0.6, 1.8, 1.62);
    }

    // getMainHandStack()
    public class_1799 method_6047() {
        return mainHand;
    }

    // getOffHandStack()
    public class_1799 method_6079() {
        return offHand;
    }

    // getArmorItems()
    public Iterable<class_1799> method_5661() {
        return Arrays.asList(armor);
    }

    // isUsingItem()
    public boolean method_6115() {
        return usingItem;
    }
}
