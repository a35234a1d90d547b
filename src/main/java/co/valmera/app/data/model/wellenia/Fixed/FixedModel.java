package co.valmera.app.data.model.wellenia.Fixed;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The fixed card's payload. */
public class FixedModel extends CardResponseModel implements Serializable {


}
