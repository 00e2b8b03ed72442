package android.databinding;

/**
 * Instance binding adapters of the app. The layouts use only static adapters, so it has none.
 */
public interface DataBindingComponent {
}
