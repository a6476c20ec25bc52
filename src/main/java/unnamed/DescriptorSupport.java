/*
 * Holds a class-keyed property map: withProperty starts a mutable map with one entry, and build
 * freezes a copy of a builder's map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class DescriptorSupport {
    public final Map<Class, Object> properties;

    public DescriptorSupport(Map<Class, Object> properties) {
        this.properties = properties;
    }

    public static DescriptorSupport withProperty(Class type, Object property) {
        // Map.of and Map.copyOf reject null keys and values, so a null type or property throws
        // NullPointerException here or later in build.
        return new DescriptorSupport(new HashMap<>(Map.of(type, property)));
    }

    public static DescriptorSupport build(DescriptorSupport builder) {
        return new DescriptorSupport(Map.copyOf(builder.properties));
    }
}
