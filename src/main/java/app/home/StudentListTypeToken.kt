/*
 * Captures the generic list type so Gson can deserialize lists of StudentBaseModel.
 */
package app.home

import co.valmera.app.data.model.base.StudentBaseModel
import com.google.gson.reflect.TypeToken

internal class StudentListTypeToken : TypeToken<ArrayList<StudentBaseModel>>()
