package android.viewbinding;

/**
 * Stand-in for com.android.databinding:viewbinding, which no registry here serves: the one
 * interface that data binding 9.5.0's ViewDataBinding implements.
 */
public interface ViewBinding {
    /** @return the root view of the bound layout */
    android.view.View getRoot();
}
