package app.dialogs;

/**
 * The activity that hosts the permission dialogs; they cast it to Activity.
 */
public interface HostActivity {
}
