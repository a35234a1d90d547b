/*
 * Draws up to the first ten tests it is given as a line chart in reversed order, creating one
 * ChartRenderer per holder on first bind and reusing it after that.
 */
package app.profile.performance

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import com.github.mikephil.charting.charts.LineChart
import chart.ChartRenderer

class PerformanceGraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val lineChart = itemView.findViewById<LineChart>(R.id.lcPerformance)
    private var chartHelper: ChartRenderer? = null
    private val chartItems = ArrayList<StudentBatchTest>()

    fun bindData(data: ArrayList<StudentBatchTest>) {
        if (chartHelper == null) {
            chartHelper = ChartRenderer(itemView.context, lineChart)
        }
        chartItems.clear()
        // Copying into chartItems keeps reverse() off the adapter's list. With 12 tests, tests 0
        // to 9 are kept and plotted as 9 down to 0.
        chartItems.addAll(
            if (data.size > 10) {
                data.take(10)
            } else {
                data
            }
        )
        if (chartItems.size > 0) {
            chartItems.reverse()
            chartHelper?.plotTests(chartItems)
        } else {
            chartHelper?.clearChart()
        }
    }
}
