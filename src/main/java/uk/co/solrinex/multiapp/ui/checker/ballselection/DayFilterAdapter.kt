/*
 * Shows one checkbox per draw day, titled with the locale's weekday name and checked when the day
 * is in selectedDays. Every change the user makes is passed to the listener.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormatSymbols
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider

/**
 * A named toggle per draw day (Calendar day numbers); each change is reported to the listener.
 */
class DayFilterAdapter(
    private val drawDays: List<Int>,
    private val listener: BallSelectionFragment.onDayFilterChange,
    private val selectedDays: List<Int>
) : RecyclerView.Adapter<DayFilterAdapter.DayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DayViewHolder(CheckBox(parent.context))

    override fun getItemCount() = drawDays.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) = holder.bind(drawDays[position])

    inner class DayViewHolder(private val toggle: CheckBox) : RecyclerView.ViewHolder(toggle), ViewHolderProvider<Int> {
        override fun bind(model: Int) {
            // The old listener is removed before isChecked is set, so binding a recycled holder
            // does not report a change for its previous day.
            toggle.setOnCheckedChangeListener(null)
            // weekdays is indexed by Calendar day numbers, 1 for Sunday to 7 for Saturday, so
            // model must lie in that range.
            toggle.text = DateFormatSymbols.getInstance().weekdays[model]
            toggle.isChecked = model in selectedDays
            toggle.setOnCheckedChangeListener { _, checked -> listener.onChange(model, checked) }
        }
    }
}
