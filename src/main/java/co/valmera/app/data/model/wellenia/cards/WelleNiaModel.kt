package co.valmera.app.data.model.wellenia.cards

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.lang.reflect.Type

/**
 * One card of the home feed as the server sends it: its [type] (a [CardType] key), the
 * [cacheKey] of the list it belongs to, and its payload in `data.data`, read into the payload
 * model that the card type names.
 */
@JsonAdapter(WelleNiaModel.Deserializer::class)
class WelleNiaModel(
    var type: String? = null,
    var cacheKey: String? = null,
    var data: CardData? = null
) : Serializable {

    /** The card's envelope: the payload of its type. */
    class CardData(var data: Any? = null) : Serializable

    /** Reads `data.data` into the payload model of the card's type; an unknown type keeps the JSON. */
    class Deserializer : JsonDeserializer<WelleNiaModel> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WelleNiaModel {
            val card = json.asJsonObject
            val type = card.get("type")?.takeIf { it.isJsonPrimitive }?.asString
            val cacheKey = card.get("cacheKey")?.takeIf { it.isJsonPrimitive }?.asString
            val payload = card.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.get("data")
            val payloadClass: Class<*> = CardType.of(type)?.payloadClass ?: JsonObject::class.java
            val data = payload?.takeIf { !it.isJsonNull }?.let { context.deserialize<Any>(it, payloadClass) }
            return WelleNiaModel(type, cacheKey, CardData(data))
        }
    }
}
