package android.databinding;

/**
 * What the data-binding processor generates for the app: the layouts use no binding adapters, so
 * the component has no members.
 */
public interface DataBindingComponent {
}
