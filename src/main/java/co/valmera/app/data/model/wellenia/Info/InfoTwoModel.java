package co.valmera.app.data.model.wellenia.Info;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The info_1 and info_2 cards' payload. */
public class InfoTwoModel extends CardResponseModel implements Serializable {


}
