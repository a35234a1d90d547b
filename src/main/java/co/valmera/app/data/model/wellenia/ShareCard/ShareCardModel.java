package co.valmera.app.data.model.wellenia.ShareCard;

import java.io.Serializable;

/** The share cards' payload: emblem1 (and emblem2) are the share buttons. */
public class ShareCardModel extends co.valmera.app.data.model.wellenia.CardResponseModel implements Serializable {


}
