package app.character;

/**
 * The character state indicates whether a character is speaking, thinking, or listening.
 */
public enum CharacterState {
    /**
     * These names are matched against the state text exactly, with no case change.
     */
    CHARACTER_SPEAKING,
    CHARACTER_THINKING,
    CHARACTER_LISTENING
}
