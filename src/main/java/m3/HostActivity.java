package m3;

/**
 * The activity that hosts the permission dialogs; they cast it to Activity.
 */
public interface HostActivity {
}
