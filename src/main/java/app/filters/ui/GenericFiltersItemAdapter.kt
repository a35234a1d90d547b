/*
 * Lists the options of one filter section as checkboxes, radio buttons or a range slider;
 * filterType picks one of these for the whole adapter. The adapter keeps its own selectedItems,
 * rangeMin and rangeMax, which the parent seeds before attaching it. On each user change it
 * updates that state and reports it through ItemInteractionListener, tagged with the section index
 * held in position. The checkbox and radio binds remove the old checked listener before setting
 * the checked state, so rebinding a recycled row does not report a change that never happened.
 */
package app.filters.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.PriceFormatter
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

/**
 * position is the index of the parent section, not the row position that RecyclerView passes to
 * onBindViewHolder; every callback sends this value.
 */
class GenericFiltersItemAdapter(
    var position: Int,
    var selectable: Boolean,
    var filterType: AppConstants.FilterType,
    var items: ArrayList<NameId>,
    var interaction : ItemInteractionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The chosen range. The parent sets it before attaching the adapter, and the slider listener
     * overwrites it.
     */
    var rangeMin = 0
    var rangeMax = 0
    /**
     * A row shows as selected when its NameId.id is a key here.
     */
    var selectedItems = HashMap<Int,NameId>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (filterType) {
            AppConstants.FilterType.CHECK -> {
                bindCheckBox(holder, position)
            }

            AppConstants.FilterType.RADIO -> {
                bindRadio(holder, position)
            }

            AppConstants.FilterType.RANGE -> {
                bindRange(holder, position)
            }
        }
    }

    /**
     * getItemViewType isn't overridden, so all rows share one holder type decided by filterType,
     * and the casts in the bind methods depend on that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (filterType) {
            AppConstants.FilterType.CHECK -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_checkbox, parent,false)
                CheckBoxViewHolder(view)
            }

            AppConstants.FilterType.RADIO -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radio, parent,false)
                RadioViewHolder(view)
            }

            AppConstants.FilterType.RANGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_range, parent,false)
                RangeViewHolder(view)
            }
        }
    }

    /**
     * Appends data, or replaces the contents when clear is true. items is the list passed to the
     * constructor, so this also changes that list for its owner.
     */
    fun updateItems(clear : Boolean, data: ArrayList<NameId>) {
        if (clear) {
            items.clear()
        }
        items.addAll(data)
        notifyDataSetChanged()
    }
    fun bindCheckBox(holder: RecyclerView.ViewHolder, index: Int) {
        val checkBoxViewHolder = holder as CheckBoxViewHolder
        val t : NameId = items[index]
        val selected : Boolean = selectedItems.containsKey(t.id)
        checkBoxViewHolder.title.text = t.name
        // Flipping the box here also fires the checked listener set below.
        checkBoxViewHolder.container.setOnClickListener {
            checkBoxViewHolder.checkBox.isChecked = !checkBoxViewHolder.checkBox.isChecked
            interaction.onSelectionChanged(position, t,checkBoxViewHolder.checkBox.isChecked)
        }
        // Detaching first means that setting the bound state does not run the listener of the item
        // this holder showed before.
        checkBoxViewHolder.checkBox.setOnCheckedChangeListener(null)
        checkBoxViewHolder.checkBox.isChecked = selected
        checkBoxViewHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                selectedItems[t.id] = t
            }else{
                selectedItems.remove(t.id)
            }
            interaction.onSelectionChanged(position, t,isChecked)
        }
    }

    fun bindRadio(holder: RecyclerView.ViewHolder, index: Int) {
        val radioViewHolder = holder as RadioViewHolder
        val t : NameId = items[index]
        radioViewHolder.title.text = t.name
        // Setting isChecked to true fires the listener below when the button was not already
        // checked, and that listener rebinds the other rows.
        radioViewHolder.container.setOnClickListener {
            selectedItems.clear()
            selectedItems[t.id] = t
            radioViewHolder.radioButton.isChecked = true
            interaction.onSelectionChanged(position, t,radioViewHolder.radioButton.isChecked)
        }
        radioViewHolder.radioButton.setOnCheckedChangeListener(null)
        // The checked state comes from the map, so after a rebind only the single stored id shows
        // as checked.
        radioViewHolder.radioButton.isChecked = selectedItems.containsKey(t.id)
        radioViewHolder.radioButton.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                selectedItems.clear()
                selectedItems[t.id] = t
                interaction.onSelectionChanged(position, t,radioViewHolder.radioButton.isChecked)
                // The other rows are rebound, so the earlier choice is unchecked.
                notifyDataSetChanged()
            }
        }
    }

    fun bindRange(holder: RecyclerView.ViewHolder, index: Int) {
        val rangeViewHolder = holder as RangeViewHolder
        val t : NameId = items[index]
        var minAvailable = 0
        var maxAvailable = 0
        // The item name carries the available bounds as "min,max"
        if(t.name.contains(",")){
            // For example, the name "10,500" gives bounds 10 and 500, and a name without a comma
            // leaves both at 0. A part that isn't an integer makes toInt throw
            // NumberFormatException.
            val split = t.name.split(",")
            minAvailable = split[0].toInt()
            maxAvailable = split[1].toInt()
        }

        rangeViewHolder.seekbar.setMinValue(minAvailable.toFloat())
        rangeViewHolder.seekbar.setMaxValue(maxAvailable.toFloat())
        // The thumbs start at rangeMin and rangeMax, so the slider reopens at the section's saved
        // range.
        rangeViewHolder.seekbar.setMinStartValue(rangeMin.toFloat())
        rangeViewHolder.seekbar.setMaxStartValue(rangeMax.toFloat())
        // apply() commits the bounds and start values set above to the slider.
        rangeViewHolder.seekbar.apply()
        rangeViewHolder.seekbar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            if(minValue != null && maxValue != null) {
                rangeMin = minValue.toInt()
                rangeMax = maxValue.toInt()
                // For example, rangeMin 10 and rangeMax 500 show as two formatted prices joined by
                // a dash.
                rangeViewHolder.title.text = "${PriceFormatter.instance.format(rangeMin.toString(), 0)} - ${PriceFormatter.instance.format(rangeMax.toString(), 0)}"
                // The bounds parsed from the name are sent as well, so the section records what
                // the slider allowed.
                interaction.onRangeChanged(position, rangeMin, rangeMax,minAvailable,maxAvailable)
            }
        }
    }

    /**
     * Copies entries into this adapter's own map, so later changes here leave the caller's map
     * alone. A null map adds nothing, and existing keys are overwritten.
     */
    fun addSelectedItems(map: HashMap<Int, NameId>?) {
        if(map != null) {
            for ((key, value) in map) {
                selectedItems[key] = value
            }
        }
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each holder looks up its row views once when it is created.
     */
    inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val radioButton: RadioButton
        val container : LinearLayout
        init {
            title = itemView.findViewById(R.id.tv_option_select)
            radioButton = itemView.findViewById(R.id.rb_option_select)
            container = itemView.findViewById(R.id.ll_option_select)
        }
    }
    inner class CheckBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val checkBox: CheckBox
        val container : LinearLayout
        init {
            title = itemView.findViewById(R.id.tvItemName)
            checkBox = itemView.findViewById(R.id.cbItem)
            container = itemView.findViewById(R.id.llItem)
        }
    }
    inner class RangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val seekbar: CrystalRangeSeekbar
        init {
            title = itemView.findViewById(R.id.tvHeader)
            seekbar = itemView.findViewById(R.id.rangeSlider)
        }
    }

    /**
     * The parent adapter implements this, and position in both methods is the section index given
     * to the constructor.
     */
    interface ItemInteractionListener {
        fun onSelectionChanged(position : Int, selectedItem : NameId, selected : Boolean)
        fun onRangeChanged(position : Int, min : Int, max : Int,availableMin : Int,availableMax : Int)
    }
}
