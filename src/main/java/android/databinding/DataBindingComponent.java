package android.databinding;

/**
 * Stands in for the interface that the data-binding compiler generates for each app. It would
 * hold one getter per class with instance binding adapters; BindingExtensions and the library's
 * adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
