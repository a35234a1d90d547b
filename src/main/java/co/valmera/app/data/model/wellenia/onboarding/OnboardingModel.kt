package co.valmera.app.data.model.wellenia.onboarding

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.EmblemModel
import java.io.Serializable

/** The onboarding card's payload: its title (from [CardResponseModel]) and its steps. */
class OnboardingModel(var tracks: ArrayList<OnboardingTrack>? = null) : CardResponseModel(), Serializable {

    /** One onboarding step: heading, description, their colours, icon, emblem and deeplink. */
    class OnboardingTrack(
        var heading: String? = null,
        var headingColor: String? = null,
        var description: String? = null,
        var descriptionColor: String? = null,
        var icon: String? = null,
        var emblem: EmblemModel? = null,
        var deeplink: DeeplinkModel? = null
    ) : Serializable
}
