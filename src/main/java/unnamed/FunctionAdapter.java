/*
 * A function whose kind chooses its behaviour. Kind 1 settles a future from a completion cause;
 * any other kind hands the value to a ValueTransform target.
 */
package unnamed;

public final class FunctionAdapter implements VoidFunction {
    public final int kind;
    public final Object target;

    public FunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 1: {
                // A job's completion: a null cause completes with null, a cause fails the future.
                FutureCompleter completer = (FutureCompleter) target;
                if (value == null) {
                    completer.set(null);
                } else {
                    completer.setException((Throwable) value);
                }
                // Returning the unit value gives callers that expect a result a non-null answer.
                return UnitValue.INSTANCE;
            }
            default:
                return ((ValueTransform) target).transform(value);
        }
    }
}
