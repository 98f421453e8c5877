package app.contract;

/**
 * Empty marker interface.
 */
public interface Marker {
}
