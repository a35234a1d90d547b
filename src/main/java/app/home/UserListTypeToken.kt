/*
 * Captures the generic list type so Gson can deserialize lists of UserBaseModel.
 */
package app.home

import co.valmera.app.data.model.base.UserBaseModel
import com.google.gson.reflect.TypeToken

internal class UserListTypeToken : TypeToken<ArrayList<UserBaseModel>>()
