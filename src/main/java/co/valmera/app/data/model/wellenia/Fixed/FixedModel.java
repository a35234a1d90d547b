package co.valmera.app.data.model.wellenia.Fixed;

import java.io.Serializable;

/** The fixed card's payload. */
public class FixedModel extends co.valmera.app.data.model.wellenia.CardResponseModel implements Serializable {


}
