package co.valmera.app.data.model.wellenia.Info;

import java.io.Serializable;

/** The info_1 and info_2 cards' payload. */
public class InfoTwoModel extends co.valmera.app.data.model.wellenia.CardResponseModel implements Serializable {


}
