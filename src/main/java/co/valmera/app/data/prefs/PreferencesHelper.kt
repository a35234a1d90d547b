package co.valmera.app.data.prefs

/**
 * Everything the app keeps in its SharedPreferences. Each part of the app declares its own keys in
 * an interface of its own; this one joins them.
 */
interface PreferencesHelper : StartPreferences, CommercePreferences, BatchworkPreferences, ProfilePreferences, LibraryPreferences, HomePreferences, LiveChatPreferences, LivePeoplePreferences, ChatV2Preferences
