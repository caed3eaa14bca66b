package net.minecraft;

// Stand-in for Minecraft's ItemStack (class_1799).
public class class_1799 {
    // EMPTY
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);
    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    // isEmpty()
    public boolean method_7960() {
        // With no count, only air is empty; Minecraft also counts a stack of zero or fewer items
        // as empty.
        return item == class_1802.field_8162;
    }

    // getItem()
    public class_1792 method_7909() {
        return item;
    }
}
