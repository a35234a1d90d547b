package co.valmera.app.data.model.wellenia.StatsCard;

import co.valmera.app.data.model.wellenia.CardResponseModel;
import java.io.Serializable;

/** One stat of the stats card; its footer carries the change and tag. */
public class StatsCardItemModel extends CardResponseModel implements Serializable {


}
