/*
 * Shared immutable empty list.
 */
package unnamed;

import java.util.List;

public final class EmptyListHolder {
    public static final List INSTANCE = List.of();
}
