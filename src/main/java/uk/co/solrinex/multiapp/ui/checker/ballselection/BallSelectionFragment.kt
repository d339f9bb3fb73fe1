/*
 * Lets the user pick a lottery from a carousel, choose main balls, special balls and draw days,
 * then save a new ticket, update an edited one or run a quick check. The view model's config list
 * drives the screen: its observer builds the carousel, stores configs and calls
 * initialiseBallSelection and initialiseDayFilters, which rebuild the adapters for whichever
 * lottery is selectedLottery. Adapters report whether a selection is complete through listener,
 * and setSaveTicketState combines mainBallsValid, specialBallsValid and the config's selected days
 * to enable the save button. When the arguments carry a ticket id, loadExistingTicket marks the
 * stored balls and days into the matching config before the adapters are rebuilt.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gtomato.android.ui.widget.CarouselView

import kotlin.math.min

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.LotteryCarouselItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedEditText
import uk.co.solrinex.multiapp.util.startFadeAnimation
import uk.co.solrinex.multiapp.util.toDp
import uk.co.solrinex.multiapp.util.toPx

class BallSelectionFragment : BaseFragment<BallSelectionViewModel>(R.layout.fragment_ball_selection) {

    /**
     * Read once from the arguments in onCreateView. When true, the name field is hidden, the save
     * button becomes a quick-check action and saving opens the detail screen instead of storing a
     * ticket.
     */
    private var quickCheck: Boolean = false
    /**
     * True when the special-ball section needs no more picks: there are no special balls, the
     * lottery has a bonus, or exactly specialBallQuantity are picked.
     */
    private var specialBallsValid: Boolean = false
    /**
     * True when exactly mainBallQuantity main balls are selected, either as counted in
     * initialiseBallSelection or as reported by the adapter.
     */
    private var mainBallsValid: Boolean = false
    var retry = 0
    /**
     * Holds one config per lottery. Every lookup matches selectedLottery by identity, so
     * selectedLottery must be an object taken from these configs.
     */
    private lateinit var configs: List<BallSelectionViewModel.SelectionConfig>
    private lateinit var selectedLottery: Lottery
    /**
     * Carousel items in display order; the positions passed to lotterySelected index into this
     * list.
     */
    private lateinit var items: List<LotteryCarouselItem>

    var previouslySelected = 0

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Requests the configs; the result reaches the config observer registered just below.
        vm.loadData()

        // A missing argument bundle or key yields false, so the screen defaults to saving a
        // ticket.
        quickCheck = this.arguments?.getBoolean(getString(R.string.argument_quick_check)) ?: false
        observeVm()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun observeVm() {
        // LiveData delivers to this observer only once the view lifecycle is started, which is
        // after onViewCreated has set editing, ticketId and editedLottery.
        vm.config.observe(viewLifecycleOwner, Observer {
            items = it.map { it.lottery }.map { LotteryCarouselItem(it) }
            // When editing, the edited lottery is placed first
            if (editing) items = items.sortedByDescending { it.lottery.id == editedLottery?.id }
            // The sort above is stable and puts the true key first, so the edited lottery becomes
            // selectedLottery and the rest keep their order; first() throws if the config list is
            // empty.
            selectedLottery =
                items.first()
                    .lottery
            // While editing, the title is set later by loadExistingTicket from the ticket name.
            if (!editing) setTitleText(
                selectedLottery.displayName
            )

            // Init carousel
            val lotteriesCarousel =
                requireView().findViewById<CarouselView>(R.id.lotteriesCarousel)
            lotteriesCarousel.adapter =
                LotteriesCarouselAdapter(
                    items
                )
            // With two or fewer lotteries the carousel stays finite; with more than two it wraps
            // around.
            if (items.size > 2) lotteriesCarousel.isInfinite = true
            lotteriesCarousel.setOnScrollListener(onScroll)
            lotteriesCarousel.setOnItemSelectedListener(onItemSelect)

            // configs is assigned only after the carousel exists. The initialise calls below and
            // setSaveTicketState return early until both configs and configsInitialised are set.
            configs = it
            configsInitialised = true
            initialiseBallSelection()
            initialiseDayFilters()
            // Requests the ticket again now that configs exist, because a ticket delivered earlier
            // is dropped by the guard in loadExistingTicket.
            if (ticketId > 0) vm.loadTicket(ticketId)

            val view = requireView().findViewById<NestedScrollView>(R.id.rootScroll)
            view?.let {
                // Resets the scroll position 20 ms later through the current thread's looper
                // rather than immediately.
                android.os.Handler().postDelayed({ view.scrollTo(0, 0) }, 20)
            }
        })

        // Each loaded ticket goes through loadExistingTicket, which does nothing until configs are
        // available.
        vm.editTicket.observe(viewLifecycleOwner, Observer<UserTicketItem.Checker> {
            loadExistingTicket(it)
        })
    }

    /**
     * Set together with configs by the config observer; the guarded methods check both this flag
     * and the lateinit state.
     */
    private var configsInitialised = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Carousel behaviour is fixed here, before the config observer sets its adapter and
        // listeners.
        requireView().findViewById<CarouselView>(R.id.lotteriesCarousel).apply {
            enableFling = true
            clipChildren = false
            extraVisibleChilds = 4
            scrollingAlignToViews = true
        }

        // Determine padding of view to get count of items maximum per row
        val childHeight = 40.toPx()

        val screenSize = Point()
        this.requireActivity().windowManager.defaultDisplay.getSize(screenSize)
        // Columns per row for both ball grids: the screen width minus twice 25.toDp(),
        // integer-divided by childHeight and capped at 8. For example, if that width came to 1000
        // and childHeight to 120, 1000 / 120 gives 8 columns; a width of 700 gives 5.
        val size = min(8, (screenSize.x - 25.toDp() * 2) / childHeight)
        requireView().findViewById<RecyclerView>(R.id.mainBallRecycler).apply {
            layoutManager = GridLayoutManager(requireContext(), size)
            // The main and special grids share the column count and the same margin decoration.
            addItemDecoration(MarginItemDecoration(10, 5, 50, 50, true))
        }

        requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).apply {
            layoutManager = GridLayoutManager(requireContext(), size)
            addItemDecoration(MarginItemDecoration(10, 5, 50, 50, true))
        }


        requireView().findViewById<RoundedButton>(R.id.saveTicket).setOnClickListener { saveTicket() }
        requireView().findViewById<RoundedButton>(R.id.resetTicket).setOnClickListener { resetTicket() }

        // The day-filter grid gets its two-column layout only outside quick check.
        if (!quickCheck) {
            requireView().findViewById<RecyclerView>(R.id.dayFiltersRecyclerView).apply {
                layoutManager = GridLayoutManager(requireContext(), 2)
                addItemDecoration(MarginItemDecoration(5, 5, 5, 5, true))
            }
        }

        requireView().findViewById<NestedScrollView>(R.id.rootScroll).smoothScrollTo(0, 0)

        // A ticket id above zero means an existing ticket is being edited. The lottery argument
        // must then be present, since the cast to Lottery fails on null.
        ticketId = arguments?.getLong((getString(R.string.argument_ticket_id)), 0) ?: 0
        if (ticketId > 0) {
            editing = true
            editedLottery =
                arguments?.getSerializable(getString(R.string.argument_lottery)) as Lottery
            // This first request can arrive before configs exist; the config observer repeats it.
            vm.loadTicket(ticketId)
        }
    }

    /**
     * When set, the carousel is hidden, the title uses the editing format and saveTicket updates
     * ticketId instead of creating a ticket.
     */
    private var editing: Boolean = false
    private var ticketId: Long = 0
    private var editedLottery: Lottery? = null

    /**
     * Marks the ticket's balls as selected in the edited lottery's config, matching on both value
     * and ballId, and disables the rest. single throws unless exactly one config has
     * editedLottery's id.
     */
    private fun loadExistingTicket(ticket: UserTicketItem.Checker) {
        if (!configsInitialised) return
        if (!this::configs.isInitialized) return

        configs.let {
            val config = it.single { it.lottery.id == editedLottery?.id }
            config.mainBallItems
                .forEach { ticketball ->
                    val matchingBall = ticket.balls.any {
                        it.value == ticketball.value && it.ballId == ticketball.ballId
                    }

                    if (matchingBall) {
                        ticketball.selected = true
                    } else {
                        // For hotpicks, unmatched main balls stay enabled while the ticket holds
                        // fewer balls than mainBallQuantity. For example, with a quantity of 5, a
                        // 3-ball ticket leaves the others pickable, while a 5-ball ticket disables
                        // them; ticket.balls here counts special balls too.
                        if (this.editedLottery?.isHotpicks == true) {
                            if (ticket.balls.size == config.mainBallQuantity)
                                ticketball.disabled = true
                        } else {
                            ticketball.disabled = true
                        }
                    }
                }
            // Special balls have no hotpicks case: every unmatched one is disabled.
            config.specialBallItems?.forEach { ticketball ->
                val matchingBall = ticket.balls.any {
                    it.value == ticketball.value && it.ballId == ticketball.ballId
                }
                if (matchingBall) {
                    ticketball.selected = true
                } else {
                    ticketball.disabled = true
                }
            }
            // Copies the days into a new list, so later day toggles change the config's list
            // rather than the ticket's.
            config.selectedDays = ArrayList(ticket.days)

            // The adapters are rebuilt so the newly set selected and disabled flags are shown.
            initialiseBallSelection()
            initialiseDayFilters()

            requireView().findViewById<RoundedEditText>(R.id.ticketName)
                .setText(ticket.name ?: "")
            // Without a ticket name, the title falls back to the default name format filled with
            // the lottery's display name.
            setTitleText(
                ticket.name ?: String.format(
                    getString(R.string.screens_ballSelection_editingTicketDefaultName),
                    editedLottery?.displayName
                )
            )
        }
    }

    /**
     * Takes carousel positions. The identity check stops repeated selection events for the same
     * lottery from rebuilding the screen.
     */
    fun lotterySelected(position: Int) {
        val item = items[position]
        if (selectedLottery === item.lottery) return

        selectedLottery =
            item.lottery

        // Fade the title over to the newly selected lottery
        val view = requireView().findViewById<TextView>(R.id.title)
        // The title text is swapped inside the fade callback, with 250 passed as the animation
        // length.
        view.startFadeAnimation(250) {
            setTitleText(
                item.lottery.displayName
            )
        }

        initialiseBallSelection()
        initialiseDayFilters()
        // requireView throws once the view is gone, so the delayed scroll swallows that failure if
        // the fragment left the screen within 20 ms.
        android.os.Handler().postDelayed({
            try {
                requireView().findViewById<NestedScrollView>(R.id.rootScroll).scrollTo(0, 0)
            } catch (e: Exception) {
            }
        }, 20)
    }

    /**
     * Replaces the day-filter adapter with one built from the selected lottery's draw days and
     * that config's own selectedDays list, so each lottery keeps its own chosen days.
     */
    private fun initialiseDayFilters() {
        if (!configsInitialised) return
        if (!this::configs.isInitialized) return

        val config = configs.single { it.lottery === selectedLottery }

        requireView().findViewById<RecyclerView>(R.id.dayFiltersRecyclerView).apply {
            this.adapter =
                DayFilterAdapter(
                    selectedLottery.drawDays,
                    dayFilterListener,
                    config.selectedDays
                )
        }
        requireView().findViewById<RecyclerView>(R.id.dayFiltersRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * Adds a day when it is selected and not yet listed, and removes it in every other case. It
     * then re-evaluates the save button, which needs at least one day.
     */
    private val dayFilterListener = object : onDayFilterChange {
        override fun onChange(day: Int, selected: Boolean) {
            if (!this@BallSelectionFragment::configs.isInitialized) return

            val config = configs.single { it.lottery === selectedLottery }
            if (selected && !config.selectedDays.contains(day)) {
                config.selectedDays.add(day)
            } else {
                config.selectedDays.remove(day)
            }
            setSaveTicketState()
        }
    }

    /**
     * Rebuilds both ball grids for selectedLottery and recomputes validity from the items'
     * selected flags, rather than keeping the previous lottery's values.
     */
    private fun initialiseBallSelection() {
        if (!configsInitialised) return
        if (!this::configs.isInitialized) return

        if (quickCheck) {
            requireView().findViewById<RoundedEditText>(R.id.ticketName).visibility = View.GONE
            requireView().findViewById<RoundedButton>(R.id.saveTicket)
                .setText(R.string.screens_ballSelection_quickCheck)
        } else {
            requireView().findViewById<RoundedButton>(R.id.saveTicket)
                .setText(R.string.screens_ballSelection_saveTicket)
        }

        // Editing locks the lottery, so the carousel is hidden.
        if (editing) {
            requireView().findViewById<LinearLayout>(R.id.lotteryCarouselLayout).visibility =
                View.GONE
        }

        val config =
            configs.single { it.lottery === selectedLottery }
        if (config.mainBallItems.isEmpty() && retry < 10) Log.d("WRD", "Retry config check")

        requireView().findViewById<RecyclerView>(R.id.mainBallRecycler).apply {
            adapter =
                BallSelectionAdapter(
                    config.mainBallItems,
                    listener,
                    config.mainBallQuantity
                )
        }

        // Hotpicks lets the user pick up to mainBallQuantity, so its label uses the up-to wording;
        // other lotteries reuse the special-balls string with Main Ball.
        if (selectedLottery.isHotpicks) {
            requireView().findViewById<TextView>(R.id.selectMain).text =
                String.format(
                    getString(R.string.select_up_to, "Main Ball", config.mainBallQuantity)
                )
        } else {
            requireView().findViewById<TextView>(R.id.selectMain).text =
                String.format(
                    getString(
                        R.string.screens_ballSelection_selectSpecialBalls,
                        "Main Ball",
                        config.mainBallQuantity
                    )
                )
        }

        // Valid only at the exact count: with a quantity of 6, five or seven selected balls give
        // false.
        mainBallsValid = config.mainBallItems.count { it.selected } == config.mainBallQuantity
        // Special balls count as valid when there are none or the lottery has a bonus; otherwise
        // they are valid only at exactly specialBallQuantity.
        specialBallsValid = if (config.specialBallItems.isNullOrEmpty()) {
            true
        } else {
            if (selectedLottery.hasBonus) true else config.specialBallItems.count { it.selected } == config.specialBallQuantity
        }
        setSaveTicketState()

        // && binds tighter than ||, so the section hides when there are no special items, or when
        // a bonus lottery needs at most one special ball; a bonus lottery with specialBallQuantity
        // 2 still shows it.
        if (config.specialBallItems.isNullOrEmpty() || selectedLottery.hasBonus && config.specialBallQuantity <= 1) {
            requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).visibility =
                View.GONE
            // The adapter goes too, so another lottery's special balls are not saved with this one.
            requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).adapter = null
            requireView().findViewById<TextView>(R.id.selectSpecial).visibility = View.GONE
        } else {
            // The label is named after the first special item, which exists because the branch
            // above catches an empty list.
            requireView().findViewById<TextView>(R.id.selectSpecial).text = String.format(
                getString(
                    R.string.screens_ballSelection_selectSpecialBalls,
                    config.specialBallItems.first().name,
                    config.specialBallQuantity
                )
            )
            requireView().findViewById<TextView>(R.id.selectSpecial).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).apply {
                adapter =
                    BallSelectionAdapter(
                        config.specialBallItems,
                        listener,
                        config.specialBallQuantity
                    )
            }
            requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).visibility =
                View.VISIBLE
        }
        retry = 0
    }

    /**
     * Wraps the name in the editing or add-ticket format, depending on editing, and writes it to
     * the title view.
     */
    private fun setTitleText(name: String) {
        val title = String.format(
            getString(if (editing) R.string.screens_ballSelection_editingTicket else R.string.screens_ballSelection_addTicket),
            name
        )
        Log.i("SET TITLE", "setting to $title")
        requireView().findViewById<TextView>(R.id.title).text = title
    }

    private val onScroll = ScrollListener(this)
    private val onItemSelect = ItemSelectListener(this)

    /**
     * Adapters call this when a grid becomes complete or incomplete. With doScroll, a main-ball
     * change scrolls to the special grid if it is visible, or otherwise to the scroll view's
     * height.
     */
    private val listener = object : OnDisabilityStateChange {
        override fun onChange(
            valid: Boolean,
            type: BallSelectionAdapter.SelectionType,
            doScroll: Boolean
        ) {
            when (type) {
                BallSelectionAdapter.SelectionType.MAIN -> {
                    if (doScroll && requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).visibility == View.VISIBLE) {
                        requireView().findViewById<NestedScrollView>(R.id.rootScroll)
                            .smoothScrollTo(
                                0,
                                requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).y.toInt()
                            )
                    } else if (doScroll) {
                        requireView().findViewById<NestedScrollView>(R.id.rootScroll)
                            .smoothScrollTo(
                                0,
                                requireView().findViewById<NestedScrollView>(R.id.rootScroll).height
                            )
                    }
                    // The adapter's reported validity is stored as given, not recounted.
                    mainBallsValid = valid
                }
                BallSelectionAdapter.SelectionType.SPECIAL -> {
                    if (doScroll) {
                        requireView().findViewById<NestedScrollView>(R.id.rootScroll)
                            .smoothScrollTo(
                                0,
                                requireView().findViewById<NestedScrollView>(R.id.rootScroll).height
                            )
                    }
                    specialBallsValid = valid
                }
            }
            setSaveTicketState()
        }
    }

    /**
     * Enabled only with at least one draw day and valid main balls, plus valid special balls
     * unless the lottery is hotpicks. For example, a non-hotpicks lottery with full main balls but
     * one of two special balls has specialBallsValid false, so the button stays disabled.
     */
    private fun setSaveTicketState() {
        if (!configsInitialised) return
        if (!this::configs.isInitialized) return
        configs.let {
            val config = it.single { it.lottery === selectedLottery }
            requireView().findViewById<RoundedButton>(R.id.saveTicket).toggleEnabled(
                ((mainBallsValid && specialBallsValid) || (selectedLottery.isHotpicks && mainBallsValid)) && config.selectedDays.isNotEmpty(),
                R.color.colorPrimary
            )

        }
    }

    /**
     * Clears selected and disabled on both grids' items. The special adapter is cast only when its
     * grid is visible, since a hidden special grid has its adapter removed.
     */
    private fun resetTicket() {
        val mainBallSelector = requireView().findViewById<RecyclerView>(R.id.mainBallRecycler)
        mainBallSelector.adapter?.let {
            val adapter = it as BallSelectionAdapter
            adapter.items.forEach {
                it.disabled = false
                it.selected = false
            }
            adapter.notifyDataSetChanged()
        }

        if (requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).visibility == View.VISIBLE) {
            val adapter =
                requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).adapter as BallSelectionAdapter
            adapter.items.forEach {
                it.disabled = false
                it.selected = false
            }
            adapter.notifyDataSetChanged()
        }

        mainBallsValid = false
        // A hidden special section has nothing to pick, so it counts as valid right after a reset.
        specialBallsValid =
            requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).visibility != View.VISIBLE
        setSaveTicketState()
        requireView().findViewById<NestedScrollView>(R.id.rootScroll).smoothScrollTo(0, 0)
    }

    /**
     * Closes the soft keyboard for the window that holds view.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Collects selected items from the grids' adapters, so it relies on initialiseBallSelection
     * having set the main adapter; the cast fails when that adapter is null.
     */
    private fun saveTicket() {
        val mainBalls = requireView().findViewById<RecyclerView>(R.id.mainBallRecycler)
        val mainBallAdapter = mainBalls.adapter as BallSelectionAdapter
        val selectedMainBalls = mainBallAdapter.items.filter { it.selected }
        // The special recycler has no adapter while the special section is hidden, so no special
        // balls are added.
        val selectedSpecialBalls =
            if (requireView().findViewById<RecyclerView>(R.id.specialBallRecycler).adapter != null) {
                val specialBalls =
                    requireView().findViewById<RecyclerView>(R.id.specialBallRecycler)
                val ballAdapter = specialBalls.adapter as BallSelectionAdapter
                ballAdapter.items.filter { it.selected }
            } else listOf<BallItem.UserTicket>()
        hideKeyboardFrom(requireActivity(), requireView().findViewById(R.id.saveTicket))
        // Uses the same identity match as the other lookups; first throws if no config holds
        // selectedLottery.
        val selectedConfig = configs.first { it.lottery === selectedLottery }
        val days = selectedConfig.selectedDays
        // A quick check stores no ticket. It hands the view model a ticket with the default name
        // and no day list, then opens the detail screen on the back stack with the lottery and the
        // quick-check flag.
        if (quickCheck) {
            vm.setQuickCheckTicket(
                selectedLottery,
                String.format(
                    getString(R.string.screens_ballSelection_editingTicketDefaultName),
                    selectedLottery.displayName
                ),
                selectedMainBalls + selectedSpecialBalls
            )
            val fragment = CheckerDetailFragment()
            val args = Bundle()
            args.putBoolean(getString(R.string.argument_quick_check), true)
            args.putSerializable(resources.getString(R.string.argument_lottery), selectedLottery)
            fragment.arguments = args
            requireFragmentManager().beginTransaction()
                .replace(R.id.fragmentFrame, fragment)
                .addToBackStack(null).commit()
        } else {
            // An empty name field is passed on as null rather than as an empty string.
            val name = if (requireView().findViewById<RoundedEditText>(R.id.ticketName)
                    .text.isEmpty()
            ) null else requireView().findViewById<RoundedEditText>(R.id.ticketName).text.toString()
            Log.i("TICKET", "Saving with name $name")
            if (editing) {
                vm.updateTicket(ticketId, name, selectedMainBalls + selectedSpecialBalls, days)
            } else {
                vm.saveTicket(selectedLottery.id, name, selectedMainBalls + selectedSpecialBalls, days)
            }
            // Returns to the previous screen right after the update or save call.
            requireFragmentManager().popBackStack()
        }
    }

    /**
     * Implemented by listener and handed to BallSelectionAdapter for the MAIN or SPECIAL grid;
     * doScroll defaults to false.
     */
    interface OnDisabilityStateChange {
        fun onChange(
            valid: Boolean,
            type: BallSelectionAdapter.SelectionType,
            doScroll: Boolean = false
        )
    }

    /**
     * Handed to DayFilterAdapter, and called with a draw day and its new checked state.
     */
    interface onDayFilterChange {
        fun onChange(day: Int, selected: Boolean)
    }
}
