package co.valmera.app.data.model.wellenia.revampModels;

import java.io.Serializable;

/** The common (my downloads) card's payload. */
public class DynamicCardCommonDataModel extends co.valmera.app.data.model.wellenia.CardResponseModel implements Serializable {


}
