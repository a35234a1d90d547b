package co.valmera.app.data.model.wellenia.ezcred;

import java.io.Serializable;

/** The education-credit promo card's payload; emblem1 is its close icon. */
public class EzCredCardModel extends co.valmera.app.data.model.wellenia.CardResponseModel implements Serializable {


}
