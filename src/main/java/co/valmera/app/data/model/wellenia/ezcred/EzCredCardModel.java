package co.valmera.app.data.model.wellenia.ezcred;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The education-credit promo card's payload; emblem1 is its close icon. */
public class EzCredCardModel extends CardResponseModel implements Serializable {


}
