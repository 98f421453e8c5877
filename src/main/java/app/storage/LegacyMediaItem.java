package app.storage;

/**
 * Adds nothing; all behaviour comes from BaseComponent.
 */
public class LegacyMediaItem extends BaseComponent { }
