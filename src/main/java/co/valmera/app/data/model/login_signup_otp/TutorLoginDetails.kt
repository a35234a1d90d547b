package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

/** A tutor's sign-in. */
class TutorLoginDetails(accessToken: String? = null, user: UserBaseModel? = null) : UserLoginDetails(accessToken, user)
