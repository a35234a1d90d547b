/*
 * Callback base for character events; every method is an empty default, so subclasses override
 * only what they need.
 */
package app.character;

import json.JsonObject;

public abstract class CharacterListener {
    public void onMetaData(JsonObject charData) {
    }

    public void onModeChanged(String newMode) {
    }

    public void onReset() {
    }

    public void onStats(JsonObject charStats) {
    }

    public void onCharacterChanged(RealtimeCharacter character) {
    }

    public void onStateChanged(String newState) {
    }
}
