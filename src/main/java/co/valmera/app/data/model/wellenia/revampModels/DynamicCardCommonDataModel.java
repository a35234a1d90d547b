package co.valmera.app.data.model.wellenia.revampModels;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** The common (my downloads) card's payload. */
public class DynamicCardCommonDataModel extends CardResponseModel implements Serializable {


}
