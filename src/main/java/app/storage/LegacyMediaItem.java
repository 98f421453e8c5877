package app.storage;

/**
 * Adds nothing; all behaviour comes from MediaItem.
 */
public class LegacyMediaItem extends app.model.MediaItem { }
