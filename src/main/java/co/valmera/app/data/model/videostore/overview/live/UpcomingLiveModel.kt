package co.valmera.app.data.model.videostore.overview.live

import co.valmera.app.data.model.wellenia.CTAModel
import java.io.Serializable

/**
 * An upcoming live class: its title and course, when it starts (epoch millis), until when it may
 * be edited, whether it is a trial class or the user is its assignee, what the tutor may do
 * (metadata, or the dot menu in a course's list), its labels (emblem: time icon, emblem1: live,
 * emblem2: scheduled, emblem3: trial, emblem4: assignee), its card (faculty line and join CTA),
 * its background and the courses it belongs to.
 */
class UpcomingLiveModel(
    var title: String? = null,
    var courseText: String? = null,
    var scheduleTime: Long? = null,
    var maxEditTime: Long? = null,
    var isTrial: Boolean? = null,
    var isAssignee: Boolean? = null,
    var metadata: EditPermission? = null,
    var upcomingDotMenu: EditPermission? = null,
    var emblem: LiveEmblem? = null,
    var emblem1: LiveEmblem? = null,
    var emblem2: LiveEmblem? = null,
    var emblem3: LiveEmblem? = null,
    var emblem4: LiveEmblem? = null,
    var liveCard: LiveCard? = null,
    var bgImageModel: BgImageModel? = null,
    var liveCourseListModel: ArrayList<LiveCourse>? = null
) : Serializable {

    class EditPermission(var canEdit: Boolean? = null) : Serializable

    class LiveEmblem(
        var text: String? = null,
        var color: String? = null,
        var bgColor: String? = null,
        var iconUrl: String? = null
    ) : Serializable

    class LiveCard(var text2: String? = null, var cta: CTAModel? = null) : Serializable

    class BgImageModel(var imgUrl: String? = null, var bgColor: String? = null) : Serializable

    /** A course the (trial) class belongs to. */
    class LiveCourse(var courseId: Int? = null, var name: String? = null) : Serializable
}
