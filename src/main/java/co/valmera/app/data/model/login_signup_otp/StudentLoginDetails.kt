package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

/** A student's sign-in. */
class StudentLoginDetails(accessToken: String? = null, user: UserBaseModel? = null) : UserLoginDetails(accessToken, user)
