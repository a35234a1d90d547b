package co.valmera.app.data.model.wellenia.ShareCard;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The share cards' payload: emblem1 (and emblem2) are the share buttons. */
public class ShareCardModel extends CardResponseModel implements Serializable {


}
