package callbacks

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import permissions.PermissionEnum

/** What a dialog asks of the screen that opened it: the organisation, the user and permissions. */
interface OrganizationCallbacks {
    fun getOrganizationDetails(): OrganizationDetails?

    fun isCurrentUserStudent(): Boolean

    fun getPermissions(vararg permissions: String): Array<PermissionEnum>
}
