package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

/** A parent's sign-in. */
class ParentLoginDetails(accessToken: String? = null, user: UserBaseModel? = null) : UserLoginDetails(accessToken, user)
