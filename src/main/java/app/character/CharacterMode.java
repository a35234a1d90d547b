package app.character;

/**
 * The modes a character can be in.
 */
public enum CharacterMode {
    /**
     * RealtimeCharacter upper-cases the characterMode text before matching these names.
     */
    TEXT,
    CO_PILOT,
    AUTO_PILOT,
    VISION_PILOT
}
