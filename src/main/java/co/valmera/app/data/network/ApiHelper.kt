package co.valmera.app.data.network

/**
 * The app's REST API. Each part of the app declares its own calls in a Retrofit interface of its
 * own; this one joins them, and ApiHelperImpl serves them all through one Retrofit.
 */
interface ApiHelper : StartApi, HomeApi, CommerceApi, TestsApi, BatchworkApi, ProfileApi, LiveApi, MeetingPartApi, LibraryApi, StudyMaterialApi, CourseStoreApi, ChatV2Api
