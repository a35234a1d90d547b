package chart

import android.content.Context
import androidx.core.content.ContextCompat
import co.valmera.app.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Draws a student's tests on a line chart, one point per test in the given order: the marks scored
 * as a percentage of the test's maximum (a test not taken, or without a maximum, is 0).
 */
class ChartRenderer(private val context: Context, private val chart: LineChart) {

    fun plotTests(tests: List<StudentBatchTest>) {
        val entries = tests.mapIndexed { index, test -> Entry(index.toFloat(), percentage(test)) }
        val dataSet = LineDataSet(entries, context.getString(R.string.label_performance))
        dataSet.color = ContextCompat.getColor(context, R.color.chart_line)
        chart.data = LineData(dataSet)
        chart.invalidate()
    }

    fun clearChart() {
        chart.clear()
    }

    private fun percentage(test: StudentBatchTest): Float {
        val max = test.maxMarks ?: 0
        return if (max > 0) (test.scoredMarks ?: 0) * 100f / max else 0f
    }
}
