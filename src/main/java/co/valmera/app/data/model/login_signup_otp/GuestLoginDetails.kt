package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

/** A guest's sign-in. */
class GuestLoginDetails(accessToken: String? = null, user: UserBaseModel? = null) : UserLoginDetails(accessToken, user)
